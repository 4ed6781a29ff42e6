/*
 * Loads the home screen data in one request. The "HD_WALLPAPER" object holds three arrays (latest,
 * most viewed and most rated), and each is parsed into its own list of Wallpaper. Only the latest
 * group is written to the database, under the "latest" key, after that group's stored rows are
 * removed. Parsing runs on the worker thread in the order latest, most viewed, most rated. onStart
 * fires before it, and onEnd receives the success text with all three lists afterwards.
 */
package app.wallpaper.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.DbHelper;

import app.wallpaper.core.listener.HomeLoadCallback;
import app.wallpaper.core.model.Wallpaper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperLoadTask extends AsyncTask<String, String, Boolean> {
    private HomeLoadCallback listener;
    private ArrayList<Wallpaper> latestList;
    private ArrayList<Wallpaper> mostViewedList;
    private ArrayList<Wallpaper> mostRatedList;
    /**
     * Created with the caller's context in the constructor and used only from doInBackground.
     */
    private DbHelper dbHelper;

    public WallpaperLoadTask(Context ctx, HomeLoadCallback callBack) {
        dbHelper = new DbHelper(ctx);
        listener = callBack;
        latestList = new ArrayList<>();
        mostViewedList = new ArrayList<>();
        mostRatedList = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // The first argument is the request address and must be present. This line is outside the
        // try, so a call with no arguments throws instead of returning false.
        String responseBody = ApiHelper.getJSONString(strings[0]);
        try {
            JSONObject mainJson = new JSONObject(responseBody);
            // Here "HD_WALLPAPER" is an object, not the array the other loaders read. An answer
            // shaped like theirs makes getJSONObject throw, and the task returns false before
            // anything is cleared.
            JSONObject objJson = mainJson.getJSONObject("HD_WALLPAPER");
            JSONArray latestArray = objJson.getJSONArray("latest_wallpaper");
            // only the "latest" rows are cleared, matching the only group saved below.
            // They are cleared once the answer holds that list, so a failed load keeps them.
            dbHelper.removeAllWallpapers("latest");
            for (int i = 0; i < latestArray.length(); i++) {
                JSONObject jsonObject = latestArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                String cid = jsonObject.getString("cid");
                String category_name = jsonObject.getString("category_name");
                String wallpaper_image = jsonObject.getString("wallpaper_image").replace(" ", "%20");
                String wallpaper_image_thumb = jsonObject.getString("wallpaper_image_thumb").replace(" ", "%20");
                String total_views = jsonObject.getString("total_views");
                String total_rate = jsonObject.getString("total_rate");
                String rate_avg = jsonObject.getString("rate_avg");
                String wall_tags = jsonObject.getString("wall_tags");
                // The ninth argument has no key in the answer and is always an empty string; the
                // same holds in the two loops below.
                Wallpaper wallpaper = new Wallpaper(id, cid, category_name, wallpaper_image, wallpaper_image_thumb, total_views, total_rate, rate_avg,"", wall_tags);
                latestList.add(wallpaper);
                // Rows are saved one by one during parsing, so a bad entry later in this array
                // leaves the earlier ones stored.
                dbHelper.addWallpaper(wallpaper, "latest");
            }

            // Read only after the latest group has been stored. If this key is missing, the
            // database already holds the new latest rows, yet the result is false.
            JSONArray mostViewedArray = objJson.getJSONArray("most_viewed_wallpaper");
            for (int i = 0; i < mostViewedArray.length(); i++) {
                JSONObject jsonObject = mostViewedArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                String cid = jsonObject.getString("cid");
                String category_name = jsonObject.getString("category_name");
                String wallpaper_image = jsonObject.getString("wallpaper_image").replace(" ", "%20");
                String wallpaper_image_thumb = jsonObject.getString("wallpaper_image_thumb").replace(" ", "%20");
                String total_views = jsonObject.getString("total_views");
                String total_rate = jsonObject.getString("total_rate");
                String rate_avg = jsonObject.getString("rate_avg");
                String wall_tags = jsonObject.getString("wall_tags");
                Wallpaper wallpaper = new Wallpaper(id, cid, category_name, wallpaper_image, wallpaper_image_thumb, total_views, total_rate, rate_avg,"", wall_tags);
                // Most viewed entries stay in memory only; nothing from this group reaches
                // DbHelper.
                mostViewedList.add(wallpaper);
            }

            // If this key is missing, latestList and mostViewedList keep their full contents and
            // still go to onEnd, while the result is false.
            JSONArray mostRatedArray = objJson.getJSONArray("most_rated_wallpaper");
            for (int i = 0; i < mostRatedArray.length(); i++) {
                JSONObject jsonObject = mostRatedArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                String cid = jsonObject.getString("cid");
                String category_name = jsonObject.getString("category_name");
                String wallpaper_image = jsonObject.getString("wallpaper_image").replace(" ", "%20");
                String wallpaper_image_thumb = jsonObject.getString("wallpaper_image_thumb").replace(" ", "%20");
                String total_views = jsonObject.getString("total_views");
                String total_rate = jsonObject.getString("total_rate");
                String rate_avg = jsonObject.getString("rate_avg");
                String wall_tags = jsonObject.getString("wall_tags");
                Wallpaper wallpaper = new Wallpaper(id, cid, category_name, wallpaper_image, wallpaper_image_thumb, total_views, total_rate, rate_avg,"", wall_tags);
                mostRatedList.add(wallpaper);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // All three lists are passed whatever the result, so after a failure each may be full,
        // partly filled or empty.
        listener.onEnd(String.valueOf(result), latestList, mostViewedList, mostRatedList);
        super.onPostExecute(result);
    }
}
