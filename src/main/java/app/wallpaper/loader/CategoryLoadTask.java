/*
 * Fetches category data in the background, turns each element of the "HD_WALLPAPER" array into a
 * CategoryItem, and replaces the stored categories through DbHelper. The listener's onStart runs
 * before the work. Its onEnd runs afterwards and receives "true" or "false" with the parsed list.
 * The list is filled on the worker thread and read only in onPostExecute, after the background
 * step has finished.
 */
package app.wallpaper.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.DbHelper;

import app.wallpaper.core.listener.CategoryListener;
import app.wallpaper.core.model.CategoryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryLoadTask extends AsyncTask<String, String, Boolean> {
    private CategoryListener listener;
    /**
     * Filled in doInBackground and handed to the listener as it is; after a parse error it still
     * holds the entries read before the failure.
     */
    private ArrayList<CategoryItem> arrCategory;
    private DbHelper dbHelper;

    public CategoryLoadTask(Context ctx, CategoryListener callBack) {
        listener = callBack;
        arrCategory = new ArrayList<>();
        dbHelper = new DbHelper(ctx);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // At least one argument, the request address, must be passed. This line is outside the
        // try, so a call with no arguments throws instead of returning false.
        String responseBody = ApiHelper.getJSONString(strings[0]);
        try {
            JSONObject object = new JSONObject(responseBody);
            JSONArray jsonArray = object.getJSONArray("HD_WALLPAPER");
            // old categories are cleared only once the answer holds the list, so a failed load
            // keeps the stored copy.
            dbHelper.clearCategories();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String cid = jsonObject.getString("cid");
                String category_name = jsonObject.getString("category_name");
                // Spaces in image addresses become %20, so "my cat.jpg" turns into "my%20cat.jpg";
                // other characters are left unchanged.
                String category_image = jsonObject.getString("category_image").replace(" ", "%20");
                String category_image_thumb = jsonObject.getString("category_image_thumb").replace(" ", "%20");
                String category_total_wall = jsonObject.getString("category_total_wall");
                CategoryItem categoryItem = new CategoryItem(cid, category_name, category_image, category_image_thumb, category_total_wall);
                arrCategory.add(categoryItem);
                // Each item is saved as soon as it is parsed, so a failure at entry 3 leaves
                // entries 0 to 2 both stored and in the list.
                dbHelper.addCategory(categoryItem);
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
        listener.onEnd(String.valueOf(result), arrCategory);
        super.onPostExecute(result);
    }
}
