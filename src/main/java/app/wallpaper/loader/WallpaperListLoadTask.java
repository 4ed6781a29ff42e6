/*
 * Runs one GET on strings[0] off the main thread and turns each HD_WALLPAPER entry into a
 * Wallpaper. The list and the outcome go to the callback on the main thread.
 */
package app.wallpaper.loader;

import android.os.AsyncTask;

import com.veldenix.wallpapers.utils.ApiHelper;

import app.wallpaper.core.listener.WallpaperLoadCallback;
import app.wallpaper.core.model.Wallpaper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one list of wallpapers, such as a page of a tab, a category or a search, from the
 * HD_WALLPAPER array. Nothing is written to the database.
 */
public class WallpaperListLoadTask extends AsyncTask<String, String, Boolean> {
    private WallpaperLoadCallback listener;
    /**
     * Filled on the background thread and only read after that work ends, in onPostExecute.
     */
    private ArrayList<Wallpaper> wallpapers;

    public WallpaperListLoadTask(WallpaperLoadCallback callBack) {
        listener = callBack;
        wallpapers = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // A failed request gives "", which the JSONObject constructor rejects, so network
            // errors become false.
            JSONArray jsonArray = new JSONObject(ApiHelper.getJSONString(strings[0])).getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                // Every key is read with getString, so an entry missing any key stops the loop and
                // reports false, with the earlier entries still in the list. Spaces in image
                // addresses become %20 so they can be requested, and the download count is left
                // "".
                wallpapers.add(new Wallpaper(o.getString("id"), o.getString("cid"), o.getString("category_name"),
                        o.getString("wallpaper_image").replace(" ", "%20"), o.getString("wallpaper_image_thumb").replace(" ", "%20"),
                        o.getString("total_views"), o.getString("total_rate"), o.getString("rate_avg"), "", o.getString("wall_tags")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The list is handed over in both outcomes, so on failure it may be partial or empty.
        listener.onEnd(String.valueOf(result), wallpapers);
        super.onPostExecute(result);
    }
}
