/*
 * Checks the favourites screen. A wallpaper hearted on the home screen and a GIF hearted on the
 * GIF screen appear in its two tabs, open their details screens, and the GIF removed there leaves
 * the database. The tab helper finds a page's fragment by the tag built from the pager's id and
 * the page index.
 */
package com.veldenix.wallpapers.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.utils.DbHelper;
import com.veldenix.wallpapers.wallpaperdownload.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FavouriteActivityTest extends AppTest {

    static Fragment tab(FavouriteActivity activity, int tab) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container_fav + ":" + tab);
    }

    @Test
    public void heartedWallpapersAndGifsAreListedOpenedAndRemoved() {
        HomeFragment home = HomeFragmentTest.openHome();
        row(home.latestList, 0, R.id.button_home_fav).performClick();
        // Waits for the confirmation text, which shows the click was handled before the id is
        // read.
        waitFor(() -> shows(home.getActivity().getWindow().getDecorView(), "Added to favourites"));
        String wallpaperId = home.latestItems.get(0).getId();

        GIFActivity gifs = Robolectric.buildActivity(GIFActivity.class).setup().get();
        GifFragment latestGifs = (GifFragment) gifs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container_gifs + ":0");
        // Waits for the adapter before touching rows, since row needs a bound list it can scroll.
        waitFor(() -> latestGifs.gifAdapter != null);
        row(latestGifs.gifList, 1, R.id.button_wall_fav).performClick();
        String gifId = latestGifs.gifItems.get(1).getId();

        shadowOf(home.getActivity()).clickMenuItem(R.id.menu_fav);
        FavouriteActivity favourites = next(home.getActivity(), FavouriteActivity.class);
        FavouritesFragment wallpapers = (FavouritesFragment) tab(favourites, 0);
        WallpapersFragment favouriteGifs = (WallpapersFragment) tab(favourites, 1);
        // Exactly one of each shows that nothing else was stored as a favourite.
        assertEquals(1, wallpapers.favourites.size());
        assertEquals(wallpaperId, wallpapers.favourites.get(0).getId());
        assertEquals(1, favouriteGifs.gifs.size());
        assertEquals(gifId, favouriteGifs.gifs.get(0).getId());

        row(wallpapers.recyclerView, 0, R.id.iv_wall).performClick();
        WallPaperDetailsActivity details = next(favourites, WallPaperDetailsActivity.class);
        // The details screen pages through AppConstants.wallpaperList, so the item at its current
        // page must be the tapped one.
        assertEquals(wallpaperId, AppConstants.wallpaperList.get(details.viewPager.getCurrentItem()).getId());
        row(favouriteGifs.recyclerView, 0, R.id.iv_wall).performClick();
        next(favourites, GIFsDetailsActivity.class);
        // Opening the GIF details leaves gifList starting with the favourite GIF.
        assertEquals(gifId, AppConstants.gifList.get(0).getId());

        row(favouriteGifs.recyclerView, 0, R.id.button_wall_fav).performClick();
        waitFor(() -> shows(favourites.getWindow().getDecorView(), "Removed from favourites"));
        // Checks the database itself, not only the message shown.
        assertFalse(new DbHelper(context).isGifFavourite(gifId));
    }

    @Test
    public void withNoFavouritesBothTabsShowTheirEmptyText() {
        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        // Tab 0 holds wallpapers and tab 1 holds GIFs; both use the same empty-text and list view
        // ids.
        for (int tab = 0; tab < 2; tab++) {
            View page = tab(favourites, tab).getView();
            assertEquals(View.VISIBLE, page.findViewById(R.id.tv_empty_wall).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.rv_wall).getVisibility());
        }
    }
}
