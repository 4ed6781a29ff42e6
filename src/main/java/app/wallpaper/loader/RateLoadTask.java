/*
 * Fetches rating data in the background and reports a single rate to the listener as a float,
 * together with "true" or "false" and an empty second argument.
 */
package app.wallpaper.loader;

import android.os.AsyncTask;

import com.veldenix.wallpapers.utils.ApiHelper;

import app.wallpaper.core.listener.RateListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateLoadTask extends AsyncTask<String, String, Boolean> {
    private RateListener listener;
    /**
     * Stays "0" when the array is empty or parsing fails before the first entry, so onEnd then
     * receives 0.0.
     */
    private String rate = "0";

    public RateLoadTask(RateListener callBack) {
        listener = callBack;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        String responseBody = ApiHelper.getJSONString(strings[0]);
        try {
            JSONObject object = new JSONObject(responseBody);
            JSONArray jsonArray = object.getJSONArray("HD_WALLPAPER");
            // the rate of the last entry is the one kept
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                rate = jsonObject.getString("total_rate");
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
        // Parsed here on the UI thread, outside any try, so a non-numeric total_rate would throw.
        // With entries "3" and "4.5", onEnd receives 4.5f.
        listener.onEnd(String.valueOf(result),"",Float.parseFloat(rate));
        super.onPostExecute(result);
    }
}
