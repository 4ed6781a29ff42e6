/*
 * Keeps categories, wallpapers, favourite GIFs and the About data in SQLite, with every column
 * declared TEXT, so all values go in and come out as strings. The column arrays below fix each
 * table's column order: the same array builds the CREATE statement, the insert values and the read
 * projection, and the readers build model objects from a row by position. The wallpapers table
 * adds a type column so that one table holds both the cache and the favourites.
 */
package com.veldenix.wallpapers.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.wallpaper.core.model.AboutInfo;
import app.wallpaper.core.model.CategoryItem;
import app.wallpaper.core.model.Gif;
import app.wallpaper.core.model.Wallpaper;

import java.util.ArrayList;

/**
 * The app's local store: categories, wallpapers kept under a type ("latest" for the cache of what
 * was loaded, "fav" for favourites), favourite GIFs and the About data.
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * This order must match the argument order of the model constructors in getWallpapers, getGifs
     * and loadAbout, because rows are read by index. onCreate, which uses these arrays, runs only
     * when the database file is first created.
     */
    private static final String[] WALLPAPER_COLUMNS = {"id", "cid", "category_name", "image", "thumb", "views", "rate_total", "rate_avg", "downloads", "tags"};
    private static final String[] GIF_COLUMNS = {"id", "image", "views", "rate_total", "rate_avg", "category", "tags"};
    private static final String[] ABOUT_COLUMNS = {"name", "logo", "description", "version", "company", "contact", "email", "website", "no_ads", "developer"};

    public DbHelper(Context context) {
        // Opens version 1 of wallpapers.db. SQLiteOpenHelper opens the file on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, "wallpapers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE categories (cid TEXT, name TEXT, image TEXT, thumb TEXT, total TEXT)");
        // The type column comes first, so readers of this table pass WALLPAPER_COLUMNS as the
        // projection to keep type out of the positional read.
        db.execSQL("CREATE TABLE wallpapers (type TEXT, " + columnsSql(WALLPAPER_COLUMNS) + ")");
        db.execSQL("CREATE TABLE gifs (" + columnsSql(GIF_COLUMNS) + ")");
        db.execSQL("CREATE TABLE about (" + columnsSql(ABOUT_COLUMNS) + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String columnsSql(String[] columns) {
        // Gives each name a TEXT type: {"id","image"} becomes "id TEXT, image TEXT".
        return String.join(" TEXT, ", columns) + " TEXT";
    }

    /**
     * Pairs columns with values by index. values needs at least as many entries as columns, or the
     * loop throws ArrayIndexOutOfBoundsException; any extra values are ignored.
     */
    private static ContentValues values(String[] columns, String... values) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            contentValues.put(columns[i], values[i]);
        }
        return contentValues;
    }

    /**
     * Reads every column of the current row as a string, in the cursor's column order, which is
     * the projection's order when one is given.
     */
    private static String[] row(Cursor cursor) {
        String[] values = new String[cursor.getColumnCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = cursor.getString(i);
        }
        return values;
    }

    public void clearCategories() {
        getWritableDatabase().delete("categories", null, null);
    }

    public void addCategory(CategoryItem item) {
        getWritableDatabase().insert("categories", null, values(new String[]{"cid", "name", "image", "thumb", "total"},
                item.getId(), item.getName(), item.getImageUrl(), item.getThumbUrl(), item.getCount()));
    }

    public ArrayList<CategoryItem> getCategories() {
        ArrayList<CategoryItem> categories = new ArrayList<>();
        // A null projection returns all five columns in table order, and ordering by rowid returns
        // the categories in the order they were added.
        try (Cursor cursor = getReadableDatabase().query("categories", null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                String[] v = row(cursor);
                categories.add(new CategoryItem(v[0], v[1], v[2], v[3], v[4]));
            }
        }
        return categories;
    }

    /**
     * Stores the wallpaper under the type, replacing the values of one already there but keeping
     * its place in the list.
     */
    public void addWallpaper(Wallpaper w, String type) {
        // The same id stored under "latest" and under "fav" is two separate rows, because the
        // match below uses both id and type.
        ContentValues contentValues = values(WALLPAPER_COLUMNS, w.getId(), w.getCid(), w.getCategoryName(), w.getImage(), w.getThumbUrl(),
                w.getTotalViews(), w.getTotalRate(), w.getAverageRating(), w.getTotalDownloads(), w.getTags());
        contentValues.put("type", type);
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed, so a new row is inserted only when none with
        // this id and type exists. The first insert's rowid, and with it the position in rowid
        // order, is kept.
        if (db.update("wallpapers", contentValues, "id=? AND type=?", new String[]{w.getId(), type}) == 0) {
            db.insert("wallpapers", null, contentValues);
        }
    }

    public void removeAllWallpapers(String type) {
        getWritableDatabase().delete("wallpapers", "type=?", new String[]{type});
    }

    /**
     * The wallpapers stored under the type: "views" orders them by views, "rate" by average
     * rating, both highest first; anything else keeps the order they were stored in.
     */
    public ArrayList<Wallpaper> getWallpapers(String type, String order) {
        // Values are TEXT, so the CAST makes the sort numeric; without it, "9" would sort above
        // "10" in descending order.
        String orderBy = order.equals("views") ? "CAST(views AS INTEGER) DESC" : order.equals("rate") ? "CAST(rate_avg AS REAL) DESC" : "rowid";
        ArrayList<Wallpaper> wallpapers = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("wallpapers", WALLPAPER_COLUMNS, "type=?", new String[]{type}, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                String[] v = row(cursor);
                wallpapers.add(new Wallpaper(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9]));
            }
        }
        return wallpapers;
    }

    public void updateCounts(String id, String views, String downloads) {
        // Matches on id alone, so the counts change in every row of that wallpaper, whatever its
        // type.
        getWritableDatabase().update("wallpapers", values(new String[]{"views", "downloads"}, views, downloads), "id=?", new String[]{id});
    }

    public boolean isWallpaperFavourite(String id) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "wallpapers", "id=? AND type=?", new String[]{id, "fav"}) > 0;
    }

    public void addWallpaperFavourite(Wallpaper wallpaper) {
        addWallpaper(wallpaper, "fav");
    }

    public void removeWallpaperFavourite(String id) {
        getWritableDatabase().delete("wallpapers", "id=? AND type=?", new String[]{id, "fav"});
    }

    public boolean isGifFavourite(String id) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "gifs", "id=?", new String[]{id}) > 0;
    }

    public void addGifFavourite(Gif g) {
        // The gifs table has no unique key, so this check is what keeps one row per id.
        if (!isGifFavourite(g.getId())) {
            getWritableDatabase().insert("gifs", null, values(GIF_COLUMNS, g.getId(), g.getImageUrl(), g.getTotalViews(), g.getTotalRate(),
                    g.getAverageRating(), g.getCategory(), g.getTags()));
        }
    }

    public void removeGifFavourite(String id) {
        getWritableDatabase().delete("gifs", "id=?", new String[]{id});
    }

    /**
     * The favourite GIFs, in the order they were added.
     */
    public ArrayList<Gif> getGifs() {
        ArrayList<Gif> gifs = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("gifs", GIF_COLUMNS, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                String[] v = row(cursor);
                gifs.add(new Gif(v[0], v[1], v[2], v[3], v[4], v[5], v[6]));
            }
        }
        return gifs;
    }

    /**
     * Keeps AppConstants.AppInfo as the one stored copy of the About data.
     */
    public void saveAbout() {
        AboutInfo a = AppConstants.AppInfo;
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first leaves exactly one row after the insert, and that is the row loadAbout
        // reads with moveToFirst.
        db.delete("about", null, null);
        db.insert("about", null, values(ABOUT_COLUMNS, a.getAppName(), a.getLogo(), a.getDescription(), a.getVersion(), a.getCompany(),
                a.getContact(), a.getEmail(), a.getWebsite(), a.getNoAds(), a.getDeveloper()));
    }

    /**
     * Puts the stored About data into AppConstants.AppInfo; false when none is stored.
     */
    public boolean loadAbout() {
        try (Cursor cursor = getReadableDatabase().query("about", ABOUT_COLUMNS, null, null, null, null, null)) {
            // An empty table leaves AppInfo untouched and returns false; try-with-resources closes
            // the cursor on both returns.
            if (!cursor.moveToFirst()) {
                return false;
            }
            String[] v = row(cursor);
            AppConstants.AppInfo = new AboutInfo(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9]);
            return true;
        }
    }
}
