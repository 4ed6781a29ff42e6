/*
 * Requests strings[0], which must already hold the full rating address. It reads MSG and rate_avg
 * from the first HD_WALLPAPER entry and reports them, with the outcome, on the main thread.
 */
package app.wallpaper.loader;

import android.os.AsyncTask;

import com.veldenix.wallpapers.utils.ApiHelper;

import app.wallpaper.core.listener.RatingSubmitListener;

import org.json.JSONObject;

/**
 * Sends a rating and hands the server's message and new average to the listener.
 */
public class SendRatingTask extends AsyncTask<String, String, Boolean> {
    private RatingSubmitListener listener;
    /**
     * These defaults are what the listener receives when parsing fails before a value is set.
     */
    private String message = "";
    private float averageRating = 0;

    public SendRatingTask(RatingSubmitListener callBack) {
        listener = callBack;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            JSONObject jsonObject = new JSONObject(ApiHelper.getJSONString(strings[0])).getJSONArray("HD_WALLPAPER").getJSONObject(0);
            message = jsonObject.getString("MSG");
            // getString throws on a missing key and parseFloat on text that is not a number.
            // Either makes the result false, though a MSG already read is still passed on.
            averageRating = Float.parseFloat(jsonObject.getString("rate_avg"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Success is passed as the text "true" or "false".
        listener.onEnd(String.valueOf(result), message, averageRating);
        super.onPostExecute(result);
    }
}
