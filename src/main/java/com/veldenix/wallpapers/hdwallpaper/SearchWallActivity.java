/*
 * Reuses the category grid screen, replacing only its title and address with the search query.
 */
package com.veldenix.wallpapers.hdwallpaper;

import android.net.Uri;

import com.veldenix.wallpapers.utils.AppConstants;

/**
 * The wallpapers whose tags or category match AppConstants.searchQuery, in the category screen's
 * grid.
 */
public class SearchWallActivity extends WallpaperByCatActivity {

    @Override
    protected String getListTitle() {
        return AppConstants.searchQuery;
    }

    @Override
    protected String getListUrl() {
        // Uri.encode keeps spaces and reserved characters in the query from breaking the address.
        return AppConstants.wallpaperSearchUrl + Uri.encode(AppConstants.searchQuery);
    }
}
