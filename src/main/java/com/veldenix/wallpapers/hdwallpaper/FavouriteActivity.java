/*
 * Shows the favourites screen as a two-page ViewPager with linked tabs and a banner ad strip.
 * onCreate styles the window through ApiHelper, sets up the toolbar with an up arrow, and hands
 * ll_ad_fav to ApiHelper.showBannerAd. It then connects the pager and the TabLayout with a
 * listener in each direction, so swiping moves the tab and tapping a tab moves the page.
 * FavouritePagerAdapter builds the page fragments on demand.
 */
package com.veldenix.wallpapers.hdwallpaper;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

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

public class FavouriteActivity extends AppCompatActivity {

    ApiHelper apiHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);

        apiHelper = new ApiHelper(this);
        apiHelper.configureWindow(getWindow());
        apiHelper.styleWindow(getWindow());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_fav);
        toolbar.setTitle(getString(R.string.favourite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FavouritePagerAdapter adapter = new FavouritePagerAdapter(getSupportFragmentManager());

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ll_ad_fav);
        apiHelper.showBannerAd(adLayout);

        ViewPager viewPager = (ViewPager) findViewById(R.id.container_fav);
        viewPager.setAdapter(adapter);
        // A limit of 3 exceeds the two pages, so both pages stay alive while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(3);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_fav);
        // Both listeners are needed: the first moves the tab indicator on swipes, and the second
        // moves the pager on tab taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }


    /**
     * The up arrow goes back and the event is consumed; other items fall through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * getCount returns 2, so the pager only asks for positions 0 and 1. Position 0 gives a
     * FavouritesFragment and position 1 gives a WallpapersFragment, each receiving its position.
     */
    public class FavouritePagerAdapter extends FragmentPagerAdapter {

        FavouritePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position)
            {
                case 0:
                    return FavouritesFragment.newInstance(position);
                case 1:
                    return WallpapersFragment.newInstance(position);
                default:
                    return FavouritesFragment.newInstance(position);

            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
