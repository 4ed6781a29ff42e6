/*
 * Robolectric tests of the home screen's three rows: latest, most viewed and top rated. openHome
 * builds MainActivity and waits until the latest row has an adapter. The helpers check a
 * descending order and compare rows by their ids. The offline test loads once to leave data
 * behind, then loads from a missing URL to show that a failure doesn't replace it, then goes
 * offline and expects each row rebuilt from that data, sorted by views or by rating.
 */
package com.veldenix.wallpapers.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.wallpaperdownload.R;

import app.wallpaper.core.model.Wallpaper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

import org.junit.Test;

public class HomeFragmentTest extends AppTest {

    /**
     * HomeFragment is taken to be the first fragment of MainActivity, and an adapter on the latest
     * list means its data has been delivered.
     */
    static HomeFragment openHome() {
        MainActivity main = openMain();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> home.latestList.getAdapter() != null);
        return home;
    }

    /**
     * Each neighbouring pair must be non-increasing, so equal values pass: 30, 30, 12 passes and
     * 12, 30 fails. Lists of 0 or 1 items pass trivially.
     */
    static void assertDescending(List<Wallpaper> items, ToDoubleFunction<Wallpaper> value) {
        for (int i = 1; i < items.size(); i++) {
            assertTrue(value.applyAsDouble(items.get(i - 1)) >= value.applyAsDouble(items.get(i)));
        }
    }

    /**
     * The ids keep list order, so two rows compare equal only when their order matches too.
     */
    static List<String> ids(List<Wallpaper> items) {
        List<String> ids = new ArrayList<>();
        items.forEach(w -> ids.add(w.getId()));
        return ids;
    }

    @Test
    public void rowsShowTheServersListsAndOpenWhatIsTapped() {
        HomeFragment home = openHome();
        assertEquals(10, home.latestItems.size());
        assertEquals("25", home.latestItems.get(0).getId());
        assertEquals(10, home.mostviewItems.size());
        assertDescending(home.mostviewItems, w -> Double.parseDouble(w.getTotalViews()));
        assertDescending(home.ratedItems, w -> Double.parseDouble(w.getAverageRating()));
        // Row 0 must already be laid out; otherwise findViewHolderForAdapterPosition gives null
        // and this line throws.
        View firstRow = home.latestList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Nature", ((TextView) firstRow.findViewById(R.id.tv_home_cat)).getText().toString());

        row(home.ratedList, 1, R.id.iv_home_latest).performClick();
        WallPaperDetailsActivity details = next(home.getActivity(), WallPaperDetailsActivity.class);
        assertEquals(home.ratedItems.get(1).getTags(), details.tagsText.getText().toString());

        // Each "all" link must open WallpaperActivity with "pos" set to its row's tab: 0 latest, 1
        // most viewed, 2 top rated.
        int tab = 0;
        for (View all : new View[]{home.latestAll, home.mostviewAll, home.ratedAll}) {
            all.performClick();
            Intent list = shadowOf(home.getActivity()).getNextStartedActivity();
            assertEquals(WallpaperActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(tab++, list.getIntExtra("pos", -1));
        }
    }

    @Test
    public void offlineRowsComeFromTheLastGoodLoadInTheirOrders() {
        // This first load succeeds and leaves behind the data that the offline load reads later.
        List<String> saved = ids(openHome().latestItems);
        String homeUrl = AppConstants.homeUrl;
        // The rows come up empty from this URL, and the static URL is restored afterwards for the
        // other tests.
        AppConstants.homeUrl = AppConstants.serverUrl + "missing";
        try {
            assertTrue(openHome().latestItems.isEmpty());
        } finally {
            AppConstants.homeUrl = homeUrl;
        }
        goOffline();
        HomeFragment home = openHome();
        assertEquals(saved, ids(home.latestItems));
        // Offline, the most-viewed row must include every saved latest id. It must also differ
        // from the rated row, because each row is sorted by its own field.
        assertTrue(ids(home.mostviewItems).containsAll(saved));
        assertDescending(home.mostviewItems, w -> Double.parseDouble(w.getTotalViews()));
        assertDescending(home.ratedItems, w -> Double.parseDouble(w.getAverageRating()));
        assertNotEquals(ids(home.mostviewItems), ids(home.ratedItems));
    }

    @Test
    public void offlineWithNothingSavedShowsEachRowsEmptyText() {
        // Nothing was loaded in this test before going offline, so each row shows its empty text
        // and hides its list.
        goOffline();
        HomeFragment home = openHome();
        for (TextView empty : new TextView[]{home.latestTextEmpty, home.mostViewTextEmpty, home.ratedTextEmpty}) {
            assertEquals(View.VISIBLE, empty.getVisibility());
        }
        assertEquals(View.GONE, home.latestList.getVisibility());
    }
}
