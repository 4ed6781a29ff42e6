/*
 * Drives a swipeable full-screen view of AppConstants.wallpaperList. Every per-wallpaper action
 * reads the item at viewPager.getCurrentItem(), so the pager's position is the shared cursor into
 * that list. The download, share and set buttons go through uiHelper.performItemClick to the
 * ItemClickListener built in onCreate, which starts a WallpaperActionTask that saves the image
 * file and then saves, shares or applies it. Download counts come from DownloadCountTask, which
 * writes them back into the shared list and into DbHelper. Ratings use two tasks: RateLoadTask
 * reads this device's earlier rating, and SendRatingTask submits a new one and updates the list
 * entry. onCreate must assign viewPager before updateFavoriteState and the page listener run.
 */
package com.veldenix.wallpapers.hdwallpaper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.utils.DbHelper;
import com.veldenix.wallpapers.utils.TouchImageView;
import com.veldenix.wallpapers.utils.Tracker;
import com.veldenix.wallpapers.wallpaperdownload.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.wallpaper.loader.RateLoadTask;
import app.wallpaper.loader.SendRatingTask;
import app.wallpaper.core.listener.ItemClickListener;
import app.wallpaper.core.listener.RateListener;
import app.wallpaper.core.listener.RatingSubmitListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Full-screen pager over the shared AppConstants.wallpaperList list, opened at the "pos" extra. A
 * bottom sheet shows views, downloads, tags and rating. The screen also saves, shares or sets the
 * wallpaper, toggles favourites and submits ratings.
 */
public class WallPaperDetailsActivity extends AppCompatActivity {
    Toolbar toolbar;
    ViewPager viewPager;
    CoordinatorLayout rootLayout;
    LinearLayout downloadLayout, shareLayout, rateLayout;
    RatingBar ratingBar;
    TextView viewsText, tagsText, downloadsText;
    LikeButton favoriteButton;
    ApiHelper uiHelper;
    DbHelper favoritesStore;
    int position;
    BottomSheetBehavior bottomSheet;
    Dialog ratingDialog;
    SendRatingTask rateTask;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void updateFavoriteState(){
        // Reads viewPager, so it may be called only after viewPager is assigned in onCreate.
        favoriteButton.setLiked(favoritesStore.isWallpaperFavourite(AppConstants.wallpaperList.get(viewPager.getCurrentItem()).getId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);

        toolbar = (Toolbar) findViewById(R.id.toolbar_wall_details);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin is in raw pixels, not dp. It moves the toolbar down because the flags
            // above let the layout extend under the status bar.
            lp.topMargin = 55;
            toolbar.setLayoutParams(lp);
        }

        favoritesStore = new DbHelper(WallPaperDetailsActivity.this);
        new Tracker(WallPaperDetailsActivity.this);
        // The position argument is ignored. Each action works on the page currently shown, and
        // maps the click type "download" to the task action "save".
        uiHelper = new ApiHelper(WallPaperDetailsActivity.this, new ItemClickListener() {
            @Override
            public void onItemClick(int position, String clickType) {
                switch (clickType){
                    case "download" :
                        new WallpaperActionTask("save").execute(AppConstants.wallpaperList.get(viewPager.getCurrentItem()).getImage());
                        break;
                    case "share":
                        new WallpaperActionTask("share").execute(AppConstants.wallpaperList.get(viewPager.getCurrentItem()).getImage());
                        break;
                    case "set":
                        new WallpaperActionTask("set").execute(AppConstants.wallpaperList.get(viewPager.getCurrentItem()).getImage());
                        break;
                }
            }
        });
        // Both calls get the window just after the layout flags above were applied.
        uiHelper.configureWindow(getWindow());
        uiHelper.adjustWindow(getWindow());

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Defaults to 0. It must be a valid index into AppConstants.wallpaperList, or the get calls
        // below throw.
        position = getIntent().getIntExtra("pos", 0);

        //Bottom Sheet
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.ll_hideshow));
        // Being hideable lets the info menu item cycle the sheet through a fully hidden state. The
        // sheet starts collapsed.
        bottomSheet.setHideable(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

        //find views
        rootLayout = (CoordinatorLayout) findViewById(R.id.bgLayout);
        favoriteButton = (LikeButton) findViewById(R.id.button_wall_fav);
        downloadLayout = (LinearLayout) findViewById(R.id.ll_download);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        rateLayout = (LinearLayout) findViewById(R.id.ll_rate);
        viewsText = (TextView) findViewById(R.id.tv_wall_details_views);
        tagsText = (TextView) findViewById(R.id.tv_wall_details_tags);
        downloadsText = (TextView) findViewById(R.id.tv_wall_details_downloads);
        ratingBar = (RatingBar) findViewById(R.id.rating_wall_details);

        //set values
        fetchDownloadCount(position);
        showViews(AppConstants.wallpaperList.get(position).getTotalViews());
        tagsText.setText(AppConstants.wallpaperList.get(position).getTags());
        // Float.parseFloat throws if the stored average rating is not numeric.
        ratingBar.setRating(Float.parseFloat(AppConstants.wallpaperList.get(position).getAverageRating()));

        final WallpaperPagerAdapter wallpaperPagerAdapter = new WallpaperPagerAdapter();


        viewPager = (ViewPager) findViewById(R.id.vp_wall_details);
        viewPager.setAdapter(wallpaperPagerAdapter);
        // The page listener is added further down, so it does not fire for this initial jump. That
        // is why the sheet values for the first page are filled in directly above.
        viewPager.setCurrentItem(position);

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the permission is missing, a request is shown and this tap does nothing more.
                // The action runs on a later tap once the permission is granted.
                if(checkStoragePermission()) {
                    uiHelper.performItemClick(0, "download");
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkStoragePermission()) {
                    uiHelper.performItemClick(0, "share");
                }
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rating needs no storage permission, only the network checks inside the dialog.
                showRatingDialog();
            }
        });

        favoriteButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void unLiked(LikeButton likeButton) {
                // Favourites are removed by id but added with the whole item, so
                // updateFavoriteState can test membership by id alone.
                favoritesStore.removeWallpaperFavourite(AppConstants.wallpaperList.get(viewPager.getCurrentItem()).getId());
            }

            @Override
            public void liked(LikeButton likeButton) {
                favoritesStore.addWallpaperFavourite(AppConstants.wallpaperList.get(viewPager.getCurrentItem()));
            }
        });

        updateFavoriteState();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The parameter named position shadows the activity field, which still holds the
                // launch index. The code reads the pager directly instead of using either value.
                int currentItem = viewPager.getCurrentItem();

                updateFavoriteState();
                ratingBar.setRating(Float.parseFloat(AppConstants.wallpaperList.get(currentItem).getAverageRating()));
                showViews(AppConstants.wallpaperList.get(currentItem).getTotalViews());
                tagsText.setText(AppConstants.wallpaperList.get(currentItem).getTags());
                // With a network, each page selection sends a count request. Through
                // onPostExecute, that also adds one to the page's stored view count.
                fetchDownloadCount(currentItem);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class WallpaperPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        WallpaperPagerAdapter(){
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // The count is read live from the shared list on each call.
            return AppConstants.wallpaperList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so the key object and the view are the
            // same instance.
            return view.equals(o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = inflater.inflate(R.layout.layout_vp_wall, container, false);
            final TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.iv_wall_details);
            final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pb_wall_details);

            // Picasso loads asynchronously. The callback hides the spinner whether the image
            // arrived or failed.
            final RequestCreator request = Picasso.get().load(AppConstants.wallpaperList.get(position).getImage());

            request.placeholder(R.drawable.placeholder_wall);
            request.into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    progressBar.setVisibility(View.GONE);
                }
            });
            // The page view is attached before being returned, as PagerAdapter requires of
            // instantiateItem.
            container.addView(itemView, 0);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wallpaper, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_setwall:
                uiHelper.performItemClick(0, "set");
                break;
            case R.id.menu_info:
                // Cycles the sheet: expanded goes to hidden, collapsed goes to expanded, hidden
                // goes to collapsed. Dragging or settling states are left unchanged.
                if(bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                } else if(bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED){
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if(bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN){
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 102 must match the request code passed in checkStoragePermission.
        if (requestCode == 102) {
            if (grantResults.length > 0) {
                int writeStorage = grantResults[0];
            }
        }
    }

    /**
     * Returns true when the write permission is already granted or the device is below API 23,
     * where runtime requests do not exist. Otherwise it starts the request and returns false.
     */
    public Boolean checkStoragePermission() {
        boolean permissionGranted = true;

        int writeStoragePermissionCheck = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (writeStoragePermissionCheck != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    new String[]{WRITE_EXTERNAL_STORAGE},
                    102);
            permissionGranted = false;
        }
        return permissionGranted;
    }

    private void fetchDownloadCount(int position){
        if(uiHelper.isNetworkAvailable()) {
            // AsyncTask parameters are all Strings, so the list index is sent as text. It comes
            // back as the task result, telling onPostExecute which entry to update.
            new DownloadCountTask("").execute(AppConstants.downloadCountUrl + AppConstants.wallpaperList.get(position).getId(), String.valueOf(position));
        }
    }

    private class DownloadCountTask extends AsyncTask<String, Void, String> {
        /**
         * totalDownloads stays empty if the response does not parse or has no entries, which makes
         * onPostExecute return early. action "download" marks a download-record call rather than a
         * plain count fetch.
         */
        String totalDownloads = "", action = "";

        DownloadCountTask(String action) {
            this.action = action;
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = ApiHelper.getJSONString(strings[0]);

            JSONObject object;
            JSONArray jsonArray;

            try {
                object = new JSONObject(response);
                jsonArray = object.getJSONArray("HD_WALLPAPER");
                // If the array has several entries, the last one's total_download wins.
                for(int j = 0; j < jsonArray.length(); j++){
                    JSONObject jsonObject = jsonArray.getJSONObject(j);

                    totalDownloads = jsonObject.getString("total_download");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // The index is returned whatever the parse outcome. An empty totalDownloads is what
            // signals failure.
            return strings[1];
        }

        @Override
        protected void onPostExecute(String position) {
            super.onPostExecute(position);

            int index = Integer.parseInt(position);
            // Without a count the wallpaper and the sheet stay as they were.
            if (totalDownloads.isEmpty()) {
                return;
            }

            AppConstants.wallpaperList.get(index).setTotalDownloads(totalDownloads);
            // Only the page on screen shows its count.
            if (index == viewPager.getCurrentItem()) {
                showDownloads(totalDownloads);
            }
            // Plain fetches add one view; for example "41" becomes "42". Download-record calls
            // from a save do not add a view. The views text on screen is not refreshed here.
            if(!action.equals("download")) {
                int views = Integer.parseInt(AppConstants.wallpaperList.get(index).getTotalViews());
                AppConstants.wallpaperList.get(index).setTotalViews(views + 1 + "");
            }
            // Stores the counts against the wallpaper id, whether or not it is a favourite, with
            // the view count possibly just incremented.
            favoritesStore.updateCounts(AppConstants.wallpaperList.get(index).getId(), AppConstants.wallpaperList.get(index).getTotalViews(), AppConstants.wallpaperList.get(index).getTotalDownloads());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    public class WallpaperActionTask extends AsyncTask<String, String, String> {
        URL url;
        Bitmap bitmap = null;
        File file;
        private ProgressDialog progressDialog;
        String action;

        /**
         * action is "save", "share" or "set", and selects both the progress message and the
         * post-download step.
         */
        WallpaperActionTask(String action) {
            this.action = action;
        }

        // Returns "1" when downloaded, "2" when the file already exists, "0" on failure
        @Override
        protected String doInBackground(String... paths) {
            try {
                url = new URL(paths[0]);
                // The file name is the URL path's last segment; for example, "/img/a/b.jpg" gives
                // "b.jpg". Wallpapers with the same last segment share one file.
                String filename = url.getPath();
                filename = filename.substring(filename.lastIndexOf('/') + 1);
                File path = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/Wallpapers");
                // The result is not checked. If creating the folder fails, the FileOutputStream
                // below throws and the task returns "0".
                path.mkdirs();
                file = new File(path, filename);
                // An existing file skips the network entirely. Set and share then use the stored
                // copy, and save reports it as already saved.
                if(file.exists()){
                    return "2";
                }else {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // The download goes to a side file that takes the name only once complete,
                    // so a download cut short is not taken for a saved file on the next tap.
                    File outFile = new File(path, filename + ".part");
                    FileOutputStream fos = new FileOutputStream(outFile);
                    byte buffer[] = new byte[4096];
                    int dataSize = 0;
                    while ((dataSize = is.read(buffer)) != -1) {
                        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so
                        // this null result never reaches the result.equals checks.
                        if (isCancelled()) {
                            is.close();
                            return null;
                        }
                        fos.write(buffer, 0, dataSize);
                    }
                    fos.flush();
                    fos.close();
                    outFile.renameTo(file);
                    if (action.equals("save")) {
                        // Only saves are handed to the media scanner, so gallery apps can list the
                        // new file. Files fetched for set or share are kept but not scanned.
                        MediaScannerConnection.scanFile(WallPaperDetailsActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                    }
                    return "1";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "0";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created on the main thread before doInBackground starts, and closed at
            // the end of onPostExecute.
            progressDialog = new ProgressDialog(WallPaperDetailsActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            if (action.equals("save")) {
                progressDialog.setMessage(getResources().getString(R.string.downloading_wallpaper));
            }else{
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
            }
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // A fresh download ("1") and an existing file ("2") are both usable. Only "0" reports
            // a failure.
            if(result.equals("1") || result.equals("2")){
                switch (action) {
                    case "set":
                        // decodeFile returns null if the file is not a decodable image.
                        // createScaledBitmap then throws, which the IOException catch does not
                        // cover.
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                        try {
                            wallpaperManager.setWallpaperOffsetSteps(1, 1);
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int height = displayMetrics.heightPixels;
                            int width = displayMetrics.widthPixels;
                            // Stretches to the exact display size, ignoring aspect ratio. For
                            // example, a 2000x1500 image on a 1080x2340 display becomes 1080x2340.
                            wallpaperManager.setBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
                            uiHelper.showMessage(rootLayout, getResources().getString(R.string.wallpaper_set));
                        } catch (IOException e) {
                            e.printStackTrace();
                            uiHelper.showMessage(rootLayout, getResources().getString(R.string.please_try_again));
                        }
                        break;
                    case "save":
                        // An existing file is reported without contacting the server, so the
                        // server download count only grows on first save.
                        if (result.equals("2")) {
                            uiHelper.showMessage(rootLayout, getResources().getString(R.string.wallpaper_already_saved));
                            break;
                        }else {
                            if (uiHelper.isNetworkAvailable()) {
                                // Records the download on the server. The reply's total_download
                                // then updates the list, the database and the sheet through
                                // DownloadCountTask("download"), without adding a view.
                                new DownloadCountTask("download").execute(AppConstants.downloadRecordUrl + AppConstants.wallpaperList.get(viewPager.getCurrentItem()).getId(), String.valueOf(viewPager.getCurrentItem()));
                            }
                            uiHelper.showMessage(rootLayout, getResources().getString(R.string.wallpaper_saved));
                        }
                        break;
                    default:
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        // Shares the stored file by path with a promotional text line, and lets
                        // the user pick the target app.
                        Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_more_wall) + "\n" + getString(R.string.app_name) + " - https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_wallpaper)));
                        progressDialog.dismiss();
                        break;
                }
            }else{
                uiHelper.showMessage(rootLayout, getResources().getString(R.string.please_try_again));
            }
            progressDialog.dismiss();
        }
    }

    private void showViews(final String count) {
        // count must parse as a number, or NumberFormatException is thrown.
        viewsText.setText(uiHelper.formatCount(Double.parseDouble(count)));
    }

    private void showDownloads(final String count) {
        // count is the server's total_download string, so a non-numeric value throws
        // NumberFormatException.
        downloadsText.setText(uiHelper.formatCount(Double.parseDouble(count)));
    }

    /**
     * A new dialog is built on each tap and kept in ratingDialog, so sendRating can dismiss it.
     */
    private void showRatingDialog() {

        ratingDialog = new Dialog(this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.layout_rating);

        final RatingBar dialogRatingBar = (RatingBar) ratingDialog.findViewById(R.id.rating_add);
        // Starts at one star until RateLoadTask replies. That reply can replace it with this
        // device's earlier rating.
        dialogRatingBar.setRating(1);

        Button submitRatingButton = (Button) ratingDialog.findViewById(R.id.button_submit_rating);
        final TextView rateDialogText = (TextView) ratingDialog.findViewById(R.id.tv_rate_dialog);
        // The device id identifies the rater to the server, for both the status check and the
        // submission.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        new RateLoadTask(new RateListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(String success, String message, float rating) {
                // A rating of 0 or an unsuccessful reply is treated as "not rated yet", and the
                // dialog asks for a rating.
                if (rating != 0 && success.equals("true")) {
                    dialogRatingBar.setRating(rating);
                    rateDialogText.setText(getString(R.string.thanks_for_rating));
                } else {
                    rateDialogText.setText(getString(R.string.rate_this_wall));
                }
            }
        })
                .execute(AppConstants.rateStatusUrl + AppConstants.wallpaperList.get(viewPager.getCurrentItem()).getId() +
                        "&device_id=" + androidId);

        submitRatingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Zero stars is refused with a toast. Because the bar starts at one, this happens
                // only if the user clears it.
                if (dialogRatingBar.getRating() != 0) {
                    if (uiHelper.isNetworkAvailable()) {
                        sendRating(String.valueOf(dialogRatingBar.getRating()));
                    } else {
                        uiHelper.showMessage(rootLayout, getResources().getString(R.string.internet_not_connected));

                    }
                } else {
                    Toast.makeText(WallPaperDetailsActivity.this, getString(R.string.enter_rating), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ratingDialog.show();
        // Widens the dialog window to full screen width after it is shown.
        ratingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void sendRating(String rating) {

        // The task's onStart shows this dialog; onEnd dismisses it if it is still showing.
        final ProgressDialog progressDialog = new ProgressDialog(WallPaperDetailsActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.loading));

        rateTask = new SendRatingTask(new RatingSubmitListener() {

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onEnd(String success, String message, float averageRating) {
                if (success.equals("true")) {
                    uiHelper.showMessage(rootLayout, message);
                    // A success message containing "already" leaves the local average and count
                    // unchanged. Otherwise the server's new average is stored and the count rises
                    // by one, for example "7" becomes "8".
                    if (!message.contains("already")) {
                        AppConstants.wallpaperList.get(viewPager.getCurrentItem()).setAverageRating(String.valueOf(averageRating));
                        int currentRate = Integer.parseInt(AppConstants.wallpaperList.get(viewPager.getCurrentItem()).getTotalRate()) + 1;
                        AppConstants.wallpaperList.get(viewPager.getCurrentItem()).setTotalRate(String.valueOf(currentRate));
                        ratingBar.setRating(averageRating);
                    }
                } else {
                    uiHelper.showMessage(rootLayout, getResources().getString(R.string.server_no_conn));
                }
                // The rating dialog closes after any reply, success or not.
                ratingDialog.dismiss();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        });

        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The rating goes as a query parameter in its float text form, for example "4.0", along
        // with the wallpaper id and device id.
        rateTask.execute(AppConstants.rateSubmitUrl + AppConstants.wallpaperList.get(viewPager.getCurrentItem()).getId() + "&device_id=" + androidId + "&rate=" + rating);

    }
}
