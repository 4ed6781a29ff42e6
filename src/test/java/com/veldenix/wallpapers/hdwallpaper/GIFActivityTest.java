/*
 * Robolectric tests for the GIF screens: tabs of GIFs that page on scroll, a details pager opened
 * on the tapped GIF, and the search screen with its empty state. Each test opens activities from
 * the main menu or builds them directly, then waits on GifFragment or SearchGIFActivity fields
 * that the loads fill. The expected counts (10 per page, 12 in all, 2 matches for "STARS") and ids
 * come from the data behind AppConstants' URLs. Where a test changes a static AppConstants value
 * it restores it in finally, because other tests share those values.
 */
package com.veldenix.wallpapers.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.wallpaperdownload.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GIFActivityTest extends AppTest {

    /**
     * FragmentPagerAdapter tags each page it adds as "android:switcher:<container id>:<position>".
     * setCurrentItem must run first so that the page exists before the lookup. The wait then holds
     * until that fragment's first load has created its adapter.
     */
    static GifFragment tab(GIFActivity gifs, int tab) {
        ((ViewPager) gifs.findViewById(R.id.container_gifs)).setCurrentItem(tab);
        GifFragment fragment = (GifFragment) gifs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container_gifs + ":" + tab);
        waitFor(() -> fragment.gifAdapter != null);
        return fragment;
    }

    @Test
    public void tabsPageAndOpenTheTappedGifAndSearchOpensTheMatches() {
        MainActivity main = openMain();
        shadowOf(main).clickMenuItem(R.id.menu_gif);
        GIFActivity gifs = next(main, GIFActivity.class);
        GifFragment latest = tab(gifs, 0);
        assertEquals(10, latest.gifItems.size());
        assertEquals("12", latest.gifItems.get(0).getId());
        // Reaching the last row asks for the next page, which brings the total from 10 to 12.
        WallpaperActivityTest.scrollToEnd(latest.gifList);
        waitFor(() -> latest.gifItems.size() == 12);

        row(latest.gifList, 3, R.id.iv_wall).performClick();
        GIFsDetailsActivity details = next(gifs, GIFsDetailsActivity.class);
        ViewPager pager = details.findViewById(R.id.vp_gif_details);
        assertEquals(3, pager.getCurrentItem());
        // The tapped list is handed to the details screen through the static AppConstants.gifList,
        // so position 3 in the pager must be the same GIF as row 3.
        assertEquals(latest.gifItems.get(3).getId(), AppConstants.gifList.get(3).getId());
        // The page checked is the pager's last child, and the progress bar turning GONE marks the
        // end of its image load.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        waitFor(() -> page.findViewById(R.id.pb_wall_details).getVisibility() == View.GONE);
        assertNotNull(((ImageView) page.findViewById(R.id.iv_wall_details)).getDrawable());
        // The home item finishes the details screen, and the search below then runs from the GIF
        // screen.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());

        // setQuery with submit set to true fires the search view's submit, which is what opens
        // SearchGIFActivity.
        SearchView search = (SearchView) shadowOf(gifs).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery("STARS", true);
        SearchGIFActivity found = next(gifs, SearchGIFActivity.class);
        waitFor(() -> found.gifItems.size() == 2);
        assertEquals("12", found.gifItems.get(0).getId());
        row(found.gifList, 1, R.id.iv_wall).performClick();
        next(found, GIFsDetailsActivity.class);
        // Tapping a search result replaces AppConstants.gifList with the results, so index 1 is
        // now the second match, id "4".
        assertEquals("4", AppConstants.gifList.get(1).getId());
    }

    @Test
    public void anEmptyPageEndsPaging() {
        // On tab 2 the first scroll brings 12 items, and the second asks for a page that comes
        // back empty; that sets endReached and leaves the count at 12.
        GifFragment rated = tab(Robolectric.buildActivity(GIFActivity.class).setup().get(), 2);
        WallpaperActivityTest.scrollToEnd(rated.gifList);
        waitFor(() -> rated.gifItems.size() == 12);
        WallpaperActivityTest.scrollToEnd(rated.gifList);
        waitFor(() -> rated.endReached);
        assertEquals(12, rated.gifItems.size());
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyText() {
        String latestGifUrl = AppConstants.latestGifUrl;
        // The page number is appended to this URL, so the search URL with a query that matches
        // nothing makes the very first page empty.
        AppConstants.latestGifUrl = AppConstants.gifSearchUrl + "nothing&page=";
        try {
            GifFragment latest = tab(Robolectric.buildActivity(GIFActivity.class).setup().get(), 0);
            waitFor(() -> latest.emptyText.getVisibility() == View.VISIBLE);
            // Once the empty text shows, the loading bar must be INVISIBLE, not left spinning.
            assertEquals(View.INVISIBLE, latest.loadingBar.getVisibility());
        } finally {
            AppConstants.latestGifUrl = latestGifUrl;
        }
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyText() {
        // The query reaches the activity only through the static AppConstants.searchQuery, so it
        // is set before the build.
        AppConstants.searchQuery = "zzz";
        SearchGIFActivity found = Robolectric.buildActivity(SearchGIFActivity.class).setup().get();
        waitFor(() -> found.emptyText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, found.gifList.getVisibility());
    }
}
