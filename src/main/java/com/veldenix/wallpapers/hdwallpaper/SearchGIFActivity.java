/*
 * Loads the GIFs matching AppConstants.searchQuery into a two-column grid. When GifLoadTask ends,
 * its results are appended to gifItems and a WallAdapter is built over that list; then either the
 * grid or the empty text is shown. A tap goes from the adapter's PositionClickListener through
 * ApiHelper.performItemClick to the ItemClickListener given at construction. That listener copies
 * gifItems into the shared gifList and opens GIFsDetailsActivity at the tapped position.
 */
package com.veldenix.wallpapers.hdwallpaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.WallAdapter;
import app.wallpaper.core.listener.GifListener;
import app.wallpaper.core.listener.ItemClickListener;
import app.wallpaper.core.listener.PositionClickListener;
import app.wallpaper.core.model.Gif;
import app.wallpaper.loader.GifLoadTask;
import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.wallpaperdownload.R;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Two-column grid of the GIFs whose tags match AppConstants.searchQuery. A tap opens the GIF
 * details screen on that GIF.
 */
public class SearchGIFActivity extends AppCompatActivity {

    ApiHelper apiHelper;
    RecyclerView gifList;
    ProgressBar loadingBar;
    TextView emptyText;
    /**
     * Owned by this screen and filled by its single load; the shared list is rebuilt from it on
     * every tap.
     */
    ArrayList<Gif> gifItems = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        apiHelper = new ApiHelper(this, new ItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                // Clearing and then copying makes the shared list exactly this screen's results in
                // grid order, so the position picks the same GIF on the details screen.
                AppConstants.gifList.clear();
                AppConstants.gifList.addAll(gifItems);
                Intent intent = new Intent(SearchGIFActivity.this, GIFsDetailsActivity.class);
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
        apiHelper.configureWindow(getWindow());
        apiHelper.styleWindow(getWindow());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_list);
        // The query itself becomes the title, read once when the screen is created.
        toolbar.setTitle(AppConstants.searchQuery);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingBar = findViewById(R.id.pb_wall);
        emptyText = findViewById(R.id.tv_empty_wall);
        gifList = findViewById(R.id.rv_wall);
        // Two columns; the adapter's position is the index into gifItems whatever the column.
        gifList.setLayoutManager(new GridLayoutManager(this, 2));

        // Starts the single load with gifSearchUrl plus the query. Uri.encode escapes spaces and
        // reserved characters so the query fits in the address.
        new GifLoadTask(new GifListener() {
            @Override
            public void onStart() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd(String success, ArrayList<Gif> gifs) {
                loadingBar.setVisibility(View.GONE);
                // Whatever list arrives is appended; an empty one brings up the empty text below.
                gifItems.addAll(gifs);
                gifList.setAdapter(new WallAdapter(SearchGIFActivity.this, gifItems, new PositionClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The tag is empty because the listener above ignores it.
                        apiHelper.performItemClick(position, "");
                    }
                }));
                emptyText.setVisibility(gifItems.isEmpty() ? View.VISIBLE : View.GONE);
                gifList.setVisibility(gifItems.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }).execute(AppConstants.gifSearchUrl + Uri.encode(AppConstants.searchQuery));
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
