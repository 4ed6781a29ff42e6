/*
 * Hosts a three-page swiping screen with matching tabs, a banner ad, an up button and a search
 * field. onCreate styles the window and reads the starting page from the "pos" extra. It then
 * wires TabsAdapter into the ViewPager and links the pager and TabLayout in both directions, so
 * moving either one moves the other. Submitting a search stores the query before opening the
 * search screen.
 */
package com.veldenix.wallpapers.hdwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.utils.WallpaperPageTransformer;
import com.veldenix.wallpapers.wallpaperdownload.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WallpaperActivity extends AppCompatActivity {

    ApiHelper apiHelper;
    int startPosition;
    LinearLayout adContainer;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        apiHelper = new ApiHelper(this);
        apiHelper.styleWindow(getWindow());
        apiHelper.configureWindow(getWindow());

        // Defaults to page 0 when the caller sends no "pos"; valid pages are 0 to 2, since
        // TabsAdapter has three.
        startPosition = getIntent().getIntExtra("pos", 0);

        adContainer = findViewById(R.id.ll_ad_wall);
        apiHelper.showBannerAd(adContainer);

        Toolbar toolbar = findViewById(R.id.toolbar_wallpaper);
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WallpaperActivity.TabsAdapter tabsAdapter = new WallpaperActivity.TabsAdapter(getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.container);
        // With three pages and a limit of 3, every page stays alive once built, so swiping does
        // not recreate them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new WallpaperPageTransformer());
        viewPager.setAdapter(tabsAdapter);

        viewPager.setCurrentItem(startPosition);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // These two listeners keep the tab selection and the pager page in step both ways. They
        // are added after setCurrentItem, so the tab strip never heard about that first move.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // The tab strip starts at the page the pager opened at.
        tabLayout.getTabAt(startPosition).select();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // searchView is local here. Only submit acts; onQueryTextChange returns false so the
        // SearchView keeps its default behaviour.
        searchView.setOnQueryTextListener(searchListener);


        return super.onCreateOptionsMenu(menu);
    }

    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {

            // The search screen reads the query from AppConstants
            AppConstants.searchQuery = query;
            Intent intent = new Intent(WallpaperActivity.this, SearchWallActivity.class);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow, so tapping it closes this screen like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fixed at three pages. FragmentPagerAdapter calls getItem only when the FragmentManager does
     * not already hold that page's fragment, so newInstance usually runs once per position.
     */
    public class TabsAdapter extends FragmentPagerAdapter {
        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            return WallpaperFragment.newInstance(position);
        }
    }
}
