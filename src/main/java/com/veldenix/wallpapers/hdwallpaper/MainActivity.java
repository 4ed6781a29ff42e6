/*
 * Sets up the main screen: a toolbar with the options menu and a ViewPager of two fragment pages.
 * The pager is linked to the TabLayout in both directions, so swiping selects the tab and tapping
 * a tab moves the pager. The menu opens the GIF list, the favourites or About as new activities on
 * top of this one.
 */
package com.veldenix.wallpapers.hdwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.wallpaperdownload.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The screen after the splash: tabs Home and Categories, and a menu that opens the GIFs, the
 * favourites and About.
 */
public class MainActivity extends AppCompatActivity {

    ApiHelper apiHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy's wrapper applies its fonts to the views inflated here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        apiHelper = new ApiHelper(this);
        apiHelper.configureWindow(getWindow());
        // styleWindow colours the status bar from the theme; configureWindow changes only the
        // layout direction, and only for right-to-left locales.
        apiHelper.styleWindow(getWindow());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        ViewPager viewPager = (ViewPager) findViewById(R.id.container_main);
        // FragmentPagerAdapter calls getItem only for pages that have no fragment yet, so
        // fragments survive page changes and are found again in the activity's manager after
        // recreation.
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_main);
        // Both listeners are needed: each one keeps tabs and pages in step in one direction only.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning the inherited result shows the menu, because Activity's default is true.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_gif:
                startActivity(new Intent(this, GIFActivity.class));
                return true;
            case R.id.menu_fav:
                startActivity(new Intent(this, FavouriteActivity.class));
                return true;
            case R.id.menu_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            default:
                // Items not handled here, including the up arrow, go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Page 0 is the home screen, page 1 the categories; getCount() matches the tabs in the layout.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives CategoriesFragment, so getCount limits the pages to
            // these two.
            return position == 0 ? new HomeFragment() : new CategoriesFragment();
        }

        @Override
        public int getCount() {
            // Must equal the number of tabs in tabs_main; a larger value would add a page that no
            // tab can select.
            return 2;
        }
    }
}
