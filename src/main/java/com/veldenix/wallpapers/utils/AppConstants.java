/*
 * Holds the server endpoint strings and the static state that screens pass to each other: the
 * lists a details screen pages through, the grid cell size, search state and the About data. Each
 * URL is a prefix that a caller completes by appending a page number, an id, a category id or
 * search text. Because every field is static, a value one screen writes stays there for every
 * later reader in the process.
 */
package com.veldenix.wallpapers.utils;

import app.wallpaper.core.model.AboutInfo;
import app.wallpaper.core.model.Gif;
import app.wallpaper.core.model.Wallpaper;

import java.util.ArrayList;

/**
 * The server's addresses and the state the screens share. Every URL is built on serverUrl, the
 * one setting that says where the server runs.
 */
public class AppConstants {

    public static String serverUrl = "http://localhost:8089/";

    /**
     * Each URL is built once, when the class loads, so assigning serverUrl later leaves these
     * values as they were. A single field such as categoryUrl can therefore be reassigned on its
     * own.
     */
    public static String imageBaseUrl = serverUrl + "images/";
    public static String homeUrl = serverUrl + "home";
    public static String latestWallpaperUrl = serverUrl + "wallpapers?order=latest&page=";
    public static String mostViewedWallpaperUrl = serverUrl + "wallpapers?order=views&page=";
    public static String ratedWallpaperUrl = serverUrl + "wallpapers?order=rate&page=";
    public static String categoryWallpaperUrl = serverUrl + "category_wallpapers?cid=";
    public static String wallpaperSearchUrl = serverUrl + "search?text=";
    public static String latestGifUrl = serverUrl + "gifs?order=latest&page=";
    public static String mostViewedGifUrl = serverUrl + "gifs?order=views&page=";
    public static String ratedGifUrl = serverUrl + "gifs?order=rate&page=";
    public static String gifSearchUrl = serverUrl + "gif_search?text=";
    public static String categoryUrl = serverUrl + "categories";
    public static String downloadCountUrl = serverUrl + "view?id=";
    public static String downloadRecordUrl = serverUrl + "download?id=";
    public static String rateStatusUrl = serverUrl + "rate_status?id=";
    public static String rateSubmitUrl = serverUrl + "rate?id=";
    public static String aboutUrl = serverUrl + "about";

    /**
     * The list the details screens page through, filled by the screen that opens them.
     */
    public static ArrayList<Wallpaper> wallpaperList = new ArrayList<>();
    /**
     * The GIF counterpart of wallpaperList, read by the GIF details screen.
     */
    public static ArrayList<Gif> gifList = new ArrayList<>();

    /**
     * Size of one cell of the two-column grids, computed by SplashActivity.
     */
    public static int itemWidth, itemHeight;

    public static String searchQuery = "";
    public static boolean isFromSearch = false;

    /**
     * Null until something assigns it, such as DbHelper.loadAbout. DbHelper.saveAbout dereferences
     * it, so it must be set before that call.
     */
    public static AboutInfo AppInfo;
}
