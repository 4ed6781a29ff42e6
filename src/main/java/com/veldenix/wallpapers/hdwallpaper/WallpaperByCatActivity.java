/*
 * Builds the wallpaper grid screen and loads its list once, in onCreate. The title and the address
 * come from getListTitle and getListUrl, which subclasses such as SearchWallActivity override.
 * WallpaperListLoadTask fetches that address, and its results are appended to wallItems and shown
 * through CategoryWallAdapter, or the empty text appears instead. A tap travels through
 * ApiHelper.performItemClick to the listener set in onCreate, which copies wallItems into the
 * shared AppConstants.wallpaperList and opens WallPaperDetailsActivity at that position.
 */
package com.veldenix.wallpapers.hdwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CategoryWallAdapter;
import app.wallpaper.core.listener.ItemClickListener;
import app.wallpaper.core.listener.PositionClickListener;
import app.wallpaper.core.listener.WallpaperLoadCallback;
import app.wallpaper.core.model.Wallpaper;
import app.wallpaper.loader.WallpaperListLoadTask;
import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.wallpaperdownload.R;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Two-column grid of one category's wallpapers, named by the "cid" and "cname" extras. A tap opens
 * the details screen on that wallpaper.
 */
public class WallpaperByCatActivity extends AppCompatActivity {

    ApiHelper apiHelper;
    RecyclerView wallList;
    ProgressBar loadingBar;
    TextView emptyText;
    /**
     * Filled once, by the load's onEnd; the adapter holds this same list object.
     */
    ArrayList<Wallpaper> wallItems = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The toolbar's title.
     */
    protected String getListTitle() {
        // getStringExtra gives null when the opener left out "cname".
        return getIntent().getStringExtra("cname");
    }

    /**
     * The address the list is loaded from.
     */
    protected String getListUrl() {
        // With no "cid" extra, string concatenation appends the text "null" to the address.
        return AppConstants.categoryWallpaperUrl + getIntent().getStringExtra("cid");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        apiHelper = new ApiHelper(this, new ItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                // Clearing and then copying makes the shared list match this grid, so the position
                // picks the same wallpaper on the details screen. Whatever another screen put
                // there before is replaced on every tap.
                AppConstants.wallpaperList.clear();
                AppConstants.wallpaperList.addAll(wallItems);
                Intent intent = new Intent(WallpaperByCatActivity.this, WallPaperDetailsActivity.class);
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
        apiHelper.configureWindow(getWindow());
        apiHelper.styleWindow(getWindow());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_list);
        // A subclass override runs here during onCreate, so it can use the intent and static state
        // but nothing set up later.
        toolbar.setTitle(getListTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingBar = findViewById(R.id.pb_wall);
        emptyText = findViewById(R.id.tv_empty_wall);
        wallList = findViewById(R.id.rv_wall);
        // Two columns; the adapter's position still indexes wallItems directly.
        wallList.setLayoutManager(new GridLayoutManager(this, 2));

        // Runs the task once per creation, so a recreated activity, after rotation for example,
        // loads the list again.
        new WallpaperListLoadTask(new WallpaperLoadCallback() {
            @Override
            public void onStart() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd(String success, ArrayList<Wallpaper> wallpapers) {
                loadingBar.setVisibility(View.GONE);
                // The list is appended as delivered; the task passes its list in both outcomes.
                wallItems.addAll(wallpapers);
                // A new adapter is made for each load. It holds wallItems itself, so later changes
                // to that list need a notify call to show.
                wallList.setAdapter(new CategoryWallAdapter(WallpaperByCatActivity.this, wallItems, new PositionClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        apiHelper.performItemClick(position, "");
                    }
                }));
                // After a load, exactly one of the empty text and the grid is visible.
                emptyText.setVisibility(wallItems.isEmpty() ? View.VISIBLE : View.GONE);
                wallList.setVisibility(wallItems.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }).execute(getListUrl());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
