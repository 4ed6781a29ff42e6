/*
 * Fetches GIF entries in the background, turns each element of the "HD_WALLPAPER" array into a
 * Gif, and passes the list to the listener. Unlike the category and wallpaper loaders, this task
 * writes nothing to the database.
 */
package app.wallpaper.loader;

import android.os.AsyncTask;

import com.veldenix.wallpapers.utils.ApiHelper;

import app.wallpaper.core.listener.GifListener;
import app.wallpaper.core.model.Gif;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GifLoadTask extends AsyncTask<String, String, Boolean> {
    private GifListener listener;
    private ArrayList<Gif> gifs;

    public GifLoadTask(GifListener callBack) {
        listener = callBack;
        gifs = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // strings[0] must be present. It is read before the try, so a missing argument throws
        // instead of becoming a false result.
        String responseBody = ApiHelper.getJSONString(strings[0]);
        try {
            JSONObject object = new JSONObject(responseBody);
            JSONArray jsonArray = object.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                String gif_image = jsonObject.getString("gif_image").replace(" ", "%20");
                String total_views = jsonObject.getString("total_views");
                String total_rate = jsonObject.getString("total_rate");
                String rate_avg = jsonObject.getString("rate_avg");
                String gif_tags = jsonObject.getString("gif_tags");
                // The sixth constructor argument has no matching key in the answer and is always
                // passed as an empty string.
                Gif obj = new Gif(id, gif_image,  total_views, total_rate, rate_avg, "",gif_tags);
                gifs.add(obj);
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
        // The result reaches the listener as the text "true" or "false". After a failure, gifs may
        // still hold the entries parsed before it.
        listener.onEnd(String.valueOf(result), gifs);
        super.onPostExecute(result);
    }
}
