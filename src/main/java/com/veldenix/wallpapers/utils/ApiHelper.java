/*
 * Gathers helpers that each screen uses through its own instance: a tap relay to an
 * ItemClickListener, a connectivity check and HTTP GET, Snackbar messages, count shortening,
 * screen width and window styling. Only getJSONString is static, so background tasks call it
 * without a context; the other methods use the context given at construction.
 */
package com.veldenix.wallpapers.utils;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.material.snackbar.Snackbar;

import app.wallpaper.core.listener.ItemClickListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * What the screens share: the network, taps handed to their listener, messages, counts and window
 * styling.
 */
public class ApiHelper {

    private Context context;
    /**
     * Null after the one-argument constructor, so performItemClick may only be called on an
     * instance built with a listener.
     */
    private ItemClickListener clickListener;

    public ApiHelper(Context context) {
        this.context = context;
    }

    public ApiHelper(Context context, ItemClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Passes a tap at the given position, with its tag, to the listener given at construction.
     */
    public void performItemClick(int position, String tag) {
        // Calls the listener directly, on the caller's thread.
        clickListener.onItemClick(position, tag);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and so false; a network that exists but is not connected
        // also gives false.
        return info != null && info.isConnected();
    }

    /**
     * The body of an HTTP GET of the url, or "" when the request fails.
     */
    public static String getJSONString(String url) {
        try {
            // The cast holds for http and https addresses; any exception here, or below, ends in
            // the catch and gives "".
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Fifteen seconds to connect and fifteen between reads; a timeout lands in the catch
            // and gives "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // getInputStream throws for an HTTP error status, so the body of a 404 or 500 is never
            // read and the result is "".
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Decodes as UTF-8 whatever charset the server declares.
                return out.toString("UTF-8");
            } finally {
                // The finally block disconnects whether reading succeeds or throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * A count in short form: 950 gives "950", 1500 gives "1.5K", 2000000 gives "2M".
     */
    public String formatCount(double count) {
        // Below 1000 the fraction is dropped, so 999.9 gives "999".
        if (count < 1000) {
            return String.valueOf((long) count);
        }
        // unit counts groups of three digits: 1500 has log10 about 3.18, giving 1; 2000000 gives
        // 2. From 1e15 up, unit is 5 and charAt throws StringIndexOutOfBoundsException.
        int unit = (int) (Math.log10(count) / 3);
        // 1500 / 1000 formats as "1.5"; 2000 formats as "2.0", and removing ".0" leaves "2".
        String value = String.format(Locale.US, "%.1f", count / Math.pow(1000, unit)).replace(".0", "");
        // unit - 1 picks the letter: 1 gives K, 2 M, 3 B and 4 T.
        return value + "KMBT".charAt(unit - 1);
    }

    public int getScreenWidth() {
        // The width in pixels, taken from the current display metrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Lays the window out right to left when the language reads that way.
     */
    public void configureWindow(Window window) {
        // Only ever switches to right-to-left; in a left-to-right locale the decor view keeps its
        // default direction.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Colours the status bar with the theme's colorPrimaryDark.
     */
    public void styleWindow(Window window) {
        TypedValue value = new TypedValue();
        // Resolving references makes value.data the colour itself; if the theme lacks the
        // attribute, data stays 0, which is transparent.
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimaryDark, value, true);
        window.setStatusBarColor(value.data);
    }

    /**
     * Lets a full-screen image show through the navigation bar.
     */
    public void adjustWindow(Window window) {
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * Stand-in for the ad service, which is not part of this project: no banner is shown and the
     * container stays empty.
     */
    public void showBannerAd(LinearLayout container) {
        // GONE also removes the container's space from the layout.
        container.setVisibility(View.GONE);
    }
}
