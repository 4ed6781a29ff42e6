/*
 * Fetches the About JSON off the main thread and takes the first element of its HD_WALLPAPER
 * array. It then replaces AppConstants.AppInfo with a new AboutInfo. The listener hears
 * onLoadStart before the fetch and onLoadEnd with true or false after it, both on the main thread.
 */
package app.wallpaper.loader;

import android.os.AsyncTask;

import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.AppConstants;

import app.wallpaper.core.model.AboutInfo;

import core.net.load.listeners.DataLoadListener;

import org.json.JSONObject;

/**
 * Loads the app's About data into AppConstants.AppInfo. A field the server leaves out becomes "".
 */
public class DataLoadTask extends AsyncTask<String, String, Boolean> {
    private DataLoadListener listener;

    public DataLoadTask(DataLoadListener callBack) {
        listener = callBack;
    }

    @Override
    protected void onPreExecute() {
        listener.onLoadStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // A failed fetch yields "", which the JSONObject constructor rejects, so network
            // errors also end as false here.
            JSONObject o = new JSONObject(ApiHelper.getJSONString(AppConstants.aboutUrl)).getJSONArray("HD_WALLPAPER").getJSONObject(0);
            // optString gives "" for a missing key, so only a missing or empty HD_WALLPAPER array
            // fails the load.
            AppConstants.AppInfo = new AboutInfo(o.optString("app_name"), o.optString("app_logo"), o.optString("app_description"),
                    o.optString("app_version"), o.optString("app_company"), o.optString("app_contact"), o.optString("app_email"),
                    o.optString("app_website"), o.optString("no_ads"), o.optString("app_developer"));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure AppInfo keeps whatever value it held before.
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        listener.onLoadEnd(result);
        super.onPostExecute(result);
    }
}
