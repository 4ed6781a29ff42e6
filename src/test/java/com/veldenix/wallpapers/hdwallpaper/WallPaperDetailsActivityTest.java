/*
 * Tests of the wallpaper details screen: a pager over AppConstants.wallpaperList with a bottom
 * sheet of tags, rating, views and downloads that follows the current page, plus the favourite,
 * save, share, set-wallpaper, info and rating actions. openDetails reaches the screen through the
 * Nature category list, and openOn fills the static list directly to try data the server lacks.
 * Viewing a page adds one to that wallpaper's view count on the server, while downloads are
 * fetched per page. The save tests grant storage permission through the shadow application and
 * check files under "HD Wallpapers/Wallpapers" in external storage.
 */
package com.veldenix.wallpapers.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.utils.DbHelper;
import com.veldenix.wallpapers.wallpaperdownload.R;

import app.wallpaper.core.model.Wallpaper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WallPaperDetailsActivityTest extends AppTest {

    /**
     * Opens the details screen from the Nature category's list (latest first: ids 25, 21, 17, 13,
     * 9, 5, 1) on the wallpaper at the position.
     */
    WallPaperDetailsActivity openDetails(int position) {
        // Category "1" is Nature, and waiting for all 7 items means the list is complete before a
        // row is picked.
        WallpaperByCatActivity nature = Robolectric.buildActivity(WallpaperByCatActivity.class,
                new Intent(context, WallpaperByCatActivity.class).putExtra("cid", "1").putExtra("cname", "Nature")).setup().get();
        waitFor(() -> nature.wallItems.size() == 7);
        // Goes through the list's own click path, so AppConstants.wallpaperList becomes the
        // category list and the pager opens at that index.
        nature.apiHelper.performItemClick(position, "");
        return next(nature, WallPaperDetailsActivity.class);
    }

    /**
     * Reads one wallpaper's total_views from the category-1 JSON array under HD_WALLPAPER, calling
     * ApiHelper.getJSONString directly. It returns null when the id isn't in the array.
     */
    static String serverViews(String id) throws Exception {
        JSONArray list = new org.json.JSONObject(ApiHelper.getJSONString(AppConstants.categoryWallpaperUrl + "1")).getJSONArray("HD_WALLPAPER");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id").equals(id)) {
                return list.getJSONObject(i).getString("total_views");
            }
        }
        return null;
    }

    @Test
    public void sheetFollowsThePagerAndTheHeartKeepsTheFavourite() throws Exception {
        // Read before the screen opens, because viewing id 13 later adds one to this value.
        int serverBefore = Integer.parseInt(serverViews("13"));
        WallPaperDetailsActivity details = openDetails(2);
        // Position 2 of 25, 21, 17, … is id 17.
        Wallpaper autumn = AppConstants.wallpaperList.get(2);
        assertEquals("17", autumn.getId());
        assertEquals(2, details.viewPager.getCurrentItem());
        assertEquals("autumn, leaf", details.tagsText.getText().toString());
        assertEquals(4.4f, details.ratingBar.getRating(), 0.05f);
        // Tags and rating are there at once, but the download count comes from a separate request
        // and needs a wait.
        waitFor(() -> details.downloadsText.getText().toString().equals("17"));
        assertFalse(details.favoriteButton.isSelected());

        // Position 3 is id 13. The sheet shows the views as they were before this visit, while the
        // model and the server both hold one more. With serverBefore 40, the text reads "40" and
        // getTotalViews() gives "41".
        details.viewPager.setCurrentItem(3);
        Wallpaper meadow = AppConstants.wallpaperList.get(3);
        assertEquals("grass, meadow", details.tagsText.getText().toString());
        waitFor(() -> details.downloadsText.getText().toString().equals("6"));
        assertEquals(String.valueOf(serverBefore), details.viewsText.getText().toString());
        assertEquals(String.valueOf(serverBefore + 1), meadow.getTotalViews());
        assertEquals(meadow.getTotalViews(), serverViews("13"));

        // The heart stores the favourite in DbHelper by id and is re-read on every page change. So
        // it shows unselected on 17 and selected again on 13, and a second tap removes the
        // favourite.
        details.favoriteButton.performClick();
        assertTrue(new DbHelper(context).isWallpaperFavourite("13"));
        details.viewPager.setCurrentItem(2);
        assertFalse(details.favoriteButton.isSelected());
        details.viewPager.setCurrentItem(3);
        assertTrue(details.favoriteButton.isSelected());
        details.favoriteButton.performClick();
        assertFalse(new DbHelper(context).isWallpaperFavourite("13"));
    }

    @Test
    public void saveSharesAndSetsTheFile() {
        // Granted up front so that a tap on download saves at once instead of asking for the
        // permission.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallPaperDetailsActivity details = openDetails(4);
        waitFor(() -> details.downloadsText.getText().toString().equals("20"));
        // The saved file keeps the image's file name, which for position 4 is yellow.png.
        File saved = new File(Environment.getExternalStorageDirectory(), "HD Wallpapers/Wallpapers/yellow.png");

        details.downloadLayout.performClick();
        // A successful save shows "Wallpaper saved" and raises downloads from 20 to 21. A second
        // tap finds the file and only reports it.
        waitFor(() -> shows(details.rootLayout, "Wallpaper saved"));
        assertTrue(saved.length() > 0);
        waitFor(() -> details.downloadsText.getText().toString().equals("21"));
        details.downloadLayout.performClick();
        waitFor(() -> shows(details.rootLayout, "Wallpaper already saved"));

        // Share wraps an ACTION_SEND, with the saved file as EXTRA_STREAM, in a chooser. The wait
        // covers the chooser starting after background work.
        details.shareLayout.performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(saved.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // The set item must leave a system wallpaper bitmap in WallpaperManager, which is read
        // here through Robolectric's shadow.
        shadowOf(details).clickMenuItem(R.id.menu_setwall);
        waitFor(() -> shows(details.rootLayout, "Wallpaper set"));
        assertNotNull(shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /**
     * Opens the details screen on the first of the wallpapers.
     */
    WallPaperDetailsActivity openOn(Wallpaper... wallpapers) {
        // Replaces the contents of the shared static list rather than the list itself, then builds
        // the screen with an Intent carrying no extras.
        AppConstants.wallpaperList.clear();
        AppConstants.wallpaperList.addAll(Arrays.asList(wallpapers));
        return Robolectric.buildActivity(WallPaperDetailsActivity.class, new Intent(context, WallPaperDetailsActivity.class)).setup().get();
    }

    @Test
    public void aCountReplyWithoutTheWallpaperLeavesTheSheetAsItWas() {
        // Id 999 is not on the server, so the count reply for it finds no match.
        WallPaperDetailsActivity details = openOn(
                new Wallpaper("999", "1", "Nature", AppConstants.imageBaseUrl + "gray.png", "", "4", "0", "0", "", "removed"),
                new Wallpaper("21", "1", "Nature", AppConstants.imageBaseUrl + "blue.png", "", "95", "12", "4.7", "", "ocean, beach"));
        // The counts are asked for one after the other, so the second reply comes after the first.
        details.viewPager.setCurrentItem(1);
        // 35 comes from the server, not from the values given above, so it shows the second reply
        // was applied. The first wallpaper's views must still read "4".
        waitFor(() -> details.downloadsText.getText().toString().equals("35"));
        assertEquals("4", AppConstants.wallpaperList.get(0).getTotalViews());
    }

    @Test
    public void aDownloadCutShortIsNotTakenForASavedFile() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Port 0 takes any free port. For each connection the request headers are read up to the
        // blank line, the short reply is written, and try-with-resources closes the socket.
        try (ServerSocket cutting = new ServerSocket(0, 50, InetAddress.getByName("localhost"))) {
            Thread server = new Thread(() -> {
                while (true) {
                    try (Socket client = cutting.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                        }
                        // A chunk of 1024 bytes of which the connection carries only a few.
                        client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\nonly part".getBytes());
                    } catch (IOException closed) {
                        // Closing the ServerSocket at the end of the outer try makes accept throw,
                        // which ends the loop and the thread.
                        return;
                    }
                }
            });
            // A daemon thread cannot keep the JVM alive if it is still blocked in accept.
            server.setDaemon(true);
            server.start();
            WallPaperDetailsActivity details = openOn(new Wallpaper("21", "1", "Nature",
                    "http://localhost:" + cutting.getLocalPort() + "/cut.png", "", "95", "12", "4.7", "", "ocean, beach"));
            details.downloadLayout.performClick();
            // A body that is cut short must end in the generic error, not in a save message.
            waitFor(() -> shows(details.rootLayout, "Something went wrong, please try again"));
        }
        // Checked after the server is closed. No partial cut.png may remain, because a leftover
        // file would make the next tap report "already saved".
        assertFalse(new File(Environment.getExternalStorageDirectory(), "HD Wallpapers/Wallpapers/cut.png").exists());
    }

    @Test
    public void withoutTheStoragePermissionATapOnlyAsksForIt() {
        // No permission is granted here, so the tap only requests WRITE_EXTERNAL_STORAGE. The
        // later wait lets queued work run, so any dialog or file would have appeared by then.
        WallPaperDetailsActivity details = openDetails(0);
        details.downloadLayout.performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        waitFor(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "HD Wallpapers/Wallpapers/gray.png").exists());
    }

    @Test
    public void infoCyclesTheSheet() {
        WallPaperDetailsActivity details = openDetails(0);
        // Each tap on the info item moves the sheet one step, from expanded to hidden to
        // collapsed, so the order of these states matters.
        for (int state : new int[]{BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.STATE_COLLAPSED}) {
            shadowOf(details).clickMenuItem(R.id.menu_info);
            waitFor(() -> details.bottomSheet.getState() == state);
        }
    }

    /**
     * Taps the rate layout and returns the newest dialog once its title shows the text, which
     * tells whether this device has rated the wallpaper already.
     */
    static Dialog openRating(WallPaperDetailsActivity details, String text) {
        details.rateLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> ((TextView) dialog.findViewById(R.id.tv_rate_dialog)).getText().toString().equals(text));
        return dialog;
    }

    @Test
    public void aDeviceRatesOnce() {
        // Position 5 is id 5. The average of 4.3 over 5 rates is taken from the server's reply
        // into both the model and the sheet.
        WallPaperDetailsActivity details = openDetails(5);
        Wallpaper lake = AppConstants.wallpaperList.get(5);
        Dialog dialog = openRating(details, "Rate this wallpaper");
        ((RatingBar) dialog.findViewById(R.id.rating_add)).setRating(5);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        waitFor(() -> shows(details.rootLayout, "Thanks for rating"));
        assertEquals("4.3", lake.getAverageRating());
        assertEquals("5", lake.getTotalRate());
        assertEquals(4.3f, details.ratingBar.getRating(), 0.05f);

        // The reopened dialog shows the device's earlier 5. A new rating is then refused, and the
        // average and count stay as they were.
        dialog = openRating(details, "Thanks for rating");
        assertEquals(5f, ((RatingBar) dialog.findViewById(R.id.rating_add)).getRating(), 0.01f);
        ((RatingBar) dialog.findViewById(R.id.rating_add)).setRating(1);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        waitFor(() -> shows(details.rootLayout, "You have already rated this wallpaper"));
        assertEquals("4.3", lake.getAverageRating());
        assertEquals("5", lake.getTotalRate());
    }

    @Test
    public void aZeroRatingIsRefusedAndOfflineSaysNotConnected() {
        // Position 6 is id 1. A zero rating is stopped with a toast. Offline, the submit reports
        // no connection, and the total rate stays "2".
        WallPaperDetailsActivity details = openDetails(6);
        Dialog dialog = openRating(details, "Rate this wallpaper");
        ((RatingBar) dialog.findViewById(R.id.rating_add)).setRating(0);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        assertEquals("Please choose a rating", ShadowToast.getTextOfLatestToast());

        goOffline();
        ((RatingBar) dialog.findViewById(R.id.rating_add)).setRating(3);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        waitFor(() -> shows(details.rootLayout, "Internet not connected"));
        assertEquals("2", AppConstants.wallpaperList.get(6).getTotalRate());
    }
}
