/*
 * Tests of wallpaper search. submit types into the options-menu search view of the given screen,
 * waits for the results screen to hold the expected number of matches and checks that its title is
 * the query as typed. Matches come from tags ("leaf") and from category names, whatever the case
 * ("SPACE" finds Space).
 */
package com.veldenix.wallpapers.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.veldenix.wallpapers.wallpaperdownload.R;

import app.wallpaper.core.model.Wallpaper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchWallActivityTest extends AppTest {

    static SearchWallActivity submit(Activity from, String text, int found) {
        // The wait covers a menu that doesn't exist yet right after the screen is set up.
        waitFor(() -> shadowOf(from).getOptionsMenu() != null);
        ((SearchView) shadowOf(from).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery(text, true);
        SearchWallActivity search = next(from, SearchWallActivity.class);
        waitFor(() -> search.wallItems.size() == found);
        assertEquals(text, search.getSupportActionBar().getTitle().toString());
        return search;
    }

    @Test
    public void homeToolbarSearchListsTheTagMatchesAndOpensTheTappedOne() {
        // "leaf" matches two wallpapers: id 17 first, then the one tagged "forest, leaf".
        SearchWallActivity search = submit(openMain(), "leaf", 2);
        assertEquals("17", search.wallItems.get(0).getId());
        row(search.wallList, 1, R.id.iv_wall).performClick();
        WallPaperDetailsActivity details = next(search, WallPaperDetailsActivity.class);
        assertEquals("forest, leaf", details.tagsText.getText().toString());
    }

    @Test
    public void wallpaperListSearchMatchesCategoryNames() {
        // The list screen is built from an Intent with no extras, and the search is run from its
        // menu.
        WallpaperActivity wallpapers = Robolectric.buildActivity(WallpaperActivity.class, new Intent(context, WallpaperActivity.class)).setup().get();
        SearchWallActivity search = submit(wallpapers, "SPACE", 6);
        for (Wallpaper w : search.wallItems) {
            assertEquals("Space", w.getCategoryName());
        }
    }

    @Test
    public void noMatchShowsTheEmptyText() {
        // A count of zero is reached at once, so the empty text needs a wait of its own.
        SearchWallActivity search = submit(openMain(), "zzz", 0);
        waitFor(() -> search.emptyText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.wallList.getVisibility());
    }
}
