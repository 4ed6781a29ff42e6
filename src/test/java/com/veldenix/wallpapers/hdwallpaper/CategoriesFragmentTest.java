/*
 * Checks the categories tab: its four categories are shown and saved, the search box filters
 * titles without regard to case, a tap on a filtered row opens that category's wallpapers, and
 * offline the list from the last good load is shown. The helpers switch the main pager to page 1,
 * wait for the load to end, then type into the search view and wait for the adapter's count.
 */
package com.veldenix.wallpapers.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.utils.DbHelper;
import com.veldenix.wallpapers.wallpaperdownload.R;

import app.wallpaper.core.model.CategoryItem;
import app.wallpaper.core.model.Wallpaper;

import org.junit.Test;

public class CategoriesFragmentTest extends AppTest {

    static CategoriesFragment openCategories() {
        MainActivity main = openMain();
        ((ViewPager) main.findViewById(R.id.container_main)).setCurrentItem(1);
        CategoriesFragment categories = (CategoriesFragment) main.getSupportFragmentManager().getFragments().get(1);
        waitFor(() -> categories.searchView != null && categories.progressBar.getVisibility() != View.VISIBLE);
        return categories;
    }

    static void search(CategoriesFragment categories, String text, int shown) {
        categories.searchView.setIconified(false);
        // Passing false sets the text without submitting it, so filtering comes from the
        // text-change callback.
        categories.searchView.setQuery(text, false);
        waitFor(() -> categories.categoryAdapter.getItemCount() == shown);
    }

    /**
     * A finger's tap on the row at the position, as RecyclerItemClickListener sees it.
     */
    static void tap(RecyclerView list, int position) {
        // The events go to the list rather than to the row, so they pass through
        // RecyclerItemClickListener's intercept. The row's centre in list coordinates is what
        // findChildViewUnder looks up.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // 50 ms between DOWN and UP is short enough for the gesture detector to see a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void filteredTapOpensThatCategorysWallpapers() {
        CategoriesFragment categories = openCategories();
        assertEquals(4, categories.categoryAdapter.getItemCount());
        assertEquals(4, new DbHelper(context).getCategories().size());
        View row = categories.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("City", ((TextView) row.findViewById(R.id.tv_cat_title)).getText().toString());
        // Row 1 is City with six wallpapers, and the category screen below must list the same six.
        assertEquals("Items (6)", ((TextView) row.findViewById(R.id.tv_cat_number)).getText().toString());

        search(categories, "cit", 1);
        // Filtering rebinds the list, so the test waits for the new row 0 before tapping it.
        waitFor(() -> categories.recyclerView.findViewHolderForAdapterPosition(0) != null);
        tap(categories.recyclerView, 0);
        WallpaperByCatActivity city = next(categories.getActivity(), WallpaperByCatActivity.class);
        // City's id arriving as cid shows that the tap used the filtered position, not the
        // unfiltered row 0.
        assertEquals("2", city.getIntent().getStringExtra("cid"));
        assertEquals("City", city.getSupportActionBar().getTitle().toString());
        waitFor(() -> city.wallItems.size() == 6);
        for (Wallpaper w : city.wallItems) {
            assertEquals("City", w.getCategoryName());
        }
        row(city.wallList, 2, R.id.iv_wall).performClick();
        WallPaperDetailsActivity details = next(city, WallPaperDetailsActivity.class);
        assertEquals(city.wallItems.get(2).getTags(), details.tagsText.getText().toString());
    }

    @Test
    public void filterMatchesTitlesIgnoringCaseAndClearingShowsAll() {
        CategoriesFragment categories = openCategories();
        search(categories, "A", 3);
        // With "A", three of the four titles match; an empty query restores all four in their
        // first order, with Nature first.
        assertTrue(categories.categoryAdapter.getCategoryTitle(0).toLowerCase().contains("a"));
        search(categories, "", 4);
        assertEquals("Nature", categories.categoryAdapter.getCategoryTitle(0));
    }

    @Test
    public void narrowingTheFilterWhileImagesLoadKeepsTheGrid() {
        CategoriesFragment categories = openCategories();
        for (CategoryItem category : categories.categories) {
            // Invalidating drops Picasso's cached images, so the rows bound next must load them
            // again.
            Picasso.get().invalidate(category.getImageUrl());
        }
        search(categories, "a", 3);
        waitFor(() -> categories.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // The rows just bound are still loading their images when the filter drops them.
        search(categories, "cit", 1);
        // Runs 1.5 s more of looper time so late image loads finish on rows the filter removed;
        // the grid must still show City.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("City", categories.categoryAdapter.getCategoryTitle(0));
    }

    @Test
    public void offlineShowsTheCategoriesOfTheLastGoodLoad() {
        openCategories();
        String categoryUrl = AppConstants.categoryUrl;
        // Pointing at a path the server lacks makes the next load fail. The failure must show the
        // empty text while keeping the saved categories.
        AppConstants.categoryUrl = AppConstants.serverUrl + "missing";
        try {
            assertEquals(View.VISIBLE, openCategories().emptyView.getVisibility());
        } finally {
            // Restored in finally because the field is static and shared by every later test.
            AppConstants.categoryUrl = categoryUrl;
        }
        goOffline();
        CategoriesFragment categories = openCategories();
        assertEquals(4, categories.categoryAdapter.getItemCount());
        assertEquals(View.VISIBLE, categories.recyclerView.getVisibility());
    }

    @Test
    public void offlineWithNoneSavedShowsTheEmptyText() {
        goOffline();
        CategoriesFragment categories = openCategories();
        assertEquals(View.VISIBLE, categories.emptyView.getVisibility());
        assertEquals(View.GONE, categories.recyclerView.getVisibility());
    }
}
