/*
 * Shows GIFs in a three-page ViewPager with linked tabs, a banner ad and a search box in the
 * toolbar. onCreate styles the window through ApiHelper, shows the banner in ll_ad_gif, and ties
 * the pager and the TabLayout together in both directions. Submitting a search stores the query in
 * the static AppConstants.searchQuery and opens SearchGIFActivity. The query therefore reaches
 * that screen through shared state rather than through the Intent.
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
import com.veldenix.wallpapers.wallpaperdownload.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GIFActivity extends AppCompatActivity {

    ApiHelper apiHelper;
    LinearLayout adLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);

        apiHelper = new ApiHelper(this);
        apiHelper.configureWindow(getWindow());
        apiHelper.styleWindow(getWindow());

        adLayout = (LinearLayout) findViewById(R.id.ll_ad_gif);
        apiHelper.showBannerAd(adLayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_gifs);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        GifPagerAdapter gifPagerAdapter = new GifPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.container_gifs);
        viewPager.setAdapter(gifPagerAdapter);
        // With three pages and a limit of 3, every page stays alive once it has been created.
        viewPager.setOffscreenPageLimit(3);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_gifs);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search,menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Collapse-action-view keeps the SearchView folded into its icon until it is tapped.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The listener is created as a field initializer, so it exists before onCreateOptionsMenu
     * attaches it.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // The static field is written before startActivity, so it holds this query when the
            // search screen starts; a later submit overwrites it.
            AppConstants.searchQuery = query;
            Intent i = new Intent(GIFActivity.this, SearchGIFActivity.class);
            startActivity(i);
            // Returning true marks the submit as handled, so SearchView takes no default action of
            // its own.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves typing to SearchView's default behaviour; only a submit
            // triggers a search.
            return false;
        }
    };

    /**
     * Every position gets a GifFragment built with its own index, 0 to 2, since getCount returns
     * 3.
     */
    public class GifPagerAdapter extends FragmentPagerAdapter {

        GifPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return GifFragment.newInstance(position);

        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
