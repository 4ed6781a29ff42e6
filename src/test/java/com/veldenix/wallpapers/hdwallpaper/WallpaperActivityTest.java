/*
 * Tests of the wallpaper list screen and its three tabs: latest, most viewed and top rated. They
 * cover which tab opens from "pos", the page scale effect, cell sizes taken from AppConstants,
 * paging on scroll, the end of paging, and the offline data each tab keeps. openTab runs
 * SplashActivity first, then opens WallpaperActivity on the tab and waits for that fragment's
 * adapter.
 */
package com.veldenix.wallpapers.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.like.LikeButton;
import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.utils.DbHelper;
import com.veldenix.wallpapers.wallpaperdownload.R;

import app.wallpaper.core.model.Wallpaper;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WallpaperActivityTest extends AppTest {

    WallpaperFragment openTab(int tab) {
        // Run for its side effect of setting AppConstants.itemWidth and itemHeight, which the
        // cells are sized from.
        Robolectric.buildActivity(SplashActivity.class).setup();
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class,
                new Intent(context, WallpaperActivity.class).putExtra("pos", tab)).setup().get();
        WallpaperFragment fragment = tab(activity, tab);
        waitFor(() -> fragment.wallAdapter != null);
        return fragment;
    }

    static WallpaperFragment tab(WallpaperActivity activity, int tab) {
        // Uses the same FragmentPagerAdapter tag as GIFActivityTest.tab, but doesn't move the
        // pager, so it gives null for a page not yet created.
        return (WallpaperFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + tab);
    }

    /**
     * Scrolls to the adapter's last position, and reaching the end is what makes the fragments
     * load their next page.
     */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void tabOpensAtItsPageLoadsMoreOnScrollAndOpensTheTappedWallpaper() {
        // A favourite stored before opening makes the heart selected only if the first cell is id
        // 11.
        new DbHelper(context).addWallpaperFavourite(new Wallpaper("11", "3", "Space", "", "", "0", "0", "0", "", ""));
        WallpaperFragment mostViewed = openTab(1);
        ViewPager pager = mostViewed.getActivity().findViewById(R.id.container);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, ((TabLayout) mostViewed.getActivity().findViewById(R.id.tabs)).getSelectedTabPosition());
        // The current page is drawn at full scale and its neighbour at 0.85.
        assertEquals(1f, mostViewed.getView().getScaleX(), 0.001f);
        assertEquals(0.85f, tab((WallpaperActivity) mostViewed.getActivity(), 0).getView().getScaleX(), 0.001f);
        assertEquals(10, mostViewed.wallItems.size());
        HomeFragmentTest.assertDescending(mostViewed.wallItems, w -> Double.parseDouble(w.getTotalViews()));

        View cell = mostViewed.wallList.findViewHolderForAdapterPosition(0).itemView;
        RelativeLayout.LayoutParams image = (RelativeLayout.LayoutParams) cell.findViewById(R.id.iv_wall).getLayoutParams();
        assertTrue(AppConstants.itemWidth > 0);
        // The image takes the constants' size. The overlay is 30% of that height, so an itemHeight
        // of 720 gives 216, aligned to the bottom.
        assertEquals(AppConstants.itemWidth, image.width);
        assertEquals(AppConstants.itemHeight, image.height);
        RelativeLayout.LayoutParams overlay = (RelativeLayout.LayoutParams) cell.findViewById(R.id.view_wall).getLayoutParams();
        assertEquals((int) (AppConstants.itemHeight * 0.3), overlay.height);
        assertEquals(RelativeLayout.TRUE, overlay.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(mostViewed.wallItems.get(0).getCategoryName(), ((TextView) cell.findViewById(R.id.tv_wall_cat)).getText().toString());
        assertEquals(mostViewed.wallItems.get(0).getId().equals("11"), ((LikeButton) cell.findViewById(R.id.button_wall_fav)).isSelected());

        scrollToEnd(mostViewed.wallList);
        // Pages hold 10, so one scroll gives 20, and row 12 is on the second page.
        waitFor(() -> mostViewed.wallItems.size() == 20);
        row(mostViewed.wallList, 12, R.id.iv_wall).performClick();
        WallPaperDetailsActivity details = next(mostViewed.getActivity(), WallPaperDetailsActivity.class);
        assertEquals(mostViewed.wallItems.get(12).getTags(), details.tagsText.getText().toString());
    }

    @Test
    public void anEmptyPageEndsPagingAndHidesTheFooter() {
        WallpaperFragment rated = openTab(2);
        // The rated tab goes from 10 to 20, then to 25 with a short page. The next scroll gets an
        // empty page and sets endReached.
        for (int size : new int[]{20, 25}) {
            scrollToEnd(rated.wallList);
            waitFor(() -> rated.wallItems.size() == size);
        }
        scrollToEnd(rated.wallList);
        waitFor(() -> rated.endReached);
        // Scrolled to the end, the footer without its spinner takes no row.
        waitFor(() -> rated.layoutManager.findViewByPosition(25) == null);
        // The last visible position is 24, the last wallpaper, because the footer at 25 takes no
        // row.
        assertEquals(24, rated.layoutManager.findLastVisibleItemPosition());
        assertEquals(25, rated.wallItems.size());
    }

    @Test
    public void offlineEachTabShowsTheCacheOfTheLastGoodLoadInItsOwnOrder() {
        // This first load leaves behind the data that the latest tab reads offline.
        List<String> latest = HomeFragmentTest.ids(openTab(0).wallItems);
        String latestUrl = AppConstants.latestWallpaperUrl;
        // A URL that gives nothing; the static value is restored in finally.
        AppConstants.latestWallpaperUrl = AppConstants.serverUrl + "missing";
        try {
            // A failed or empty first page shows the empty text.
            WallpaperFragment failed = openTab(0);
            waitFor(() -> failed.emptyText.getVisibility() == View.VISIBLE);
            assertEquals(View.INVISIBLE, failed.loadingBar.getVisibility());
        } finally {
            AppConstants.latestWallpaperUrl = latestUrl;
        }
        goOffline();
        // Offline, the latest tab keeps its order from the saved load. Most viewed and top rated
        // are that same data re-sorted by views and by rating.
        assertEquals(latest, HomeFragmentTest.ids(openTab(0).wallItems));
        List<Wallpaper> byViews = openTab(1).wallItems;
        assertTrue(HomeFragmentTest.ids(byViews).containsAll(latest));
        HomeFragmentTest.assertDescending(byViews, w -> Double.parseDouble(w.getTotalViews()));
        List<Wallpaper> byRating = openTab(2).wallItems;
        assertEquals(latest.size(), byRating.size());
        HomeFragmentTest.assertDescending(byRating, w -> Double.parseDouble(w.getAverageRating()));
    }
}
