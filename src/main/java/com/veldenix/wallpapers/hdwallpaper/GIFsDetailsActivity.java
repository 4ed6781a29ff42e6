/*
 * Shows the GIFs of AppConstants.gifList one per page, starting at the page named by the "pos"
 * extra. The screen that opens it fills gifList first. The pager reads that list live for its
 * count and for each page's image, so the list must stay unchanged while this screen is up. Each
 * page is inflated from layout_vp_wall, loaded by Picasso and added to the pager's container, and
 * its progress bar is hidden once the image loads or fails.
 */
package com.veldenix.wallpapers.hdwallpaper;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.wallpaperdownload.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Full-screen pager over the shared AppConstants.gifList, opened at the "pos" extra.
 */
public class GIFsDetailsActivity extends AppCompatActivity {

    ApiHelper apiHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_details);

        apiHelper = new ApiHelper(this);
        apiHelper.configureWindow(getWindow());
        // This screen uses adjustWindow rather than styleWindow, making the navigation bar
        // transparent behind the full-screen image.
        apiHelper.adjustWindow(getWindow());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_gif_details);
        // An empty title leaves only the up arrow on the toolbar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_gif_details);
        viewPager.setAdapter(new GifPagerAdapter());
        // The default of 0 opens the first page; ViewPager clamps a position past the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as back, returning to whichever screen opened this one.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class GifPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Read fresh on each call; ViewPager expects the count to match the pages it has
            // built.
            return AppConstants.gifList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is its own key, because instantiateItem returns the view it added.
            return view.equals(o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = getLayoutInflater().inflate(R.layout.layout_vp_wall, container, false);
            final ProgressBar progressBar = itemView.findViewById(R.id.pb_wall_details);
            // Both outcomes hide the spinner, so a failed load leaves the placeholder showing
            // without a spinner.
            Callback hideProgress = new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    progressBar.setVisibility(View.GONE);
                }
            };
            Picasso.get().load(AppConstants.gifList.get(position).getImageUrl()).placeholder(R.drawable.placeholder_wall)
                    .into((ImageView) itemView.findViewById(R.id.iv_wall_details), hideProgress);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem; ViewPager calls this for pages that leave
            // its offscreen range.
            container.removeView((View) object);
        }
    }
}
