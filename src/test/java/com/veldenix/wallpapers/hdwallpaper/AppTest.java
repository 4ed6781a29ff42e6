/*
 * Gives every Robolectric test an HTTP server on port 8089 serving files from stubs/data, a
 * Picasso provider, and helpers that run the main looper while background work finishes. Tests
 * drive the app as a user would: openMain follows the launch into the splash and then the main
 * screen, next builds the screen an activity started, and row and shows find what is on screen.
 */
package com.veldenix.wallpapers.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.veldenix.wallpapers.stub.ApiServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What every test shares: the server stand-in on AppConstants' port, Picasso's provider (the
 * host's part), and waiting for the app's background loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static ApiServer server;

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startHost() throws IOException {
        // Set up before each test, so Picasso has its provider before any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The field is static, so the server starts once and later tests reuse it.
        if (server == null) {
            try {
                server = new ApiServer(8089, new File("stubs/data"));
            } catch (BindException alreadyRunning) {
                // started by another Robolectric sandbox of this JVM
            }
        }
    }

    /**
     * Runs the main looper until the condition holds, while background tasks finish.
     */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds of wall time by failing the test.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Advancing the looper 10 ms lets posted callbacks run; the 20 ms sleep then gives
            // background threads real time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wraps the interrupt so that callers need no checked exception.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Whether a TextView under the root shows the text, such as a message's.
     */
    static boolean shows(View root, String text) {
        // Matches only a visible TextView whose text is exactly the given one, then searches the
        // children depth first.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The view of the row at the position, scrolled into sight.
     */
    static View row(RecyclerView list, int position, int view) {
        // A row off screen has no view holder, so the list scrolls and the helper waits until that
        // row is bound.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    void goOffline() {
        // Clearing the active network info makes ConnectivityManager report no network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Starts the app as the launcher does and follows the splash to the main screen.
     */
    static MainActivity openMain() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Runs a second of main-looper time so the splash can start its next screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return next(splash, MainActivity.class);
    }

    /**
     * Starts the activity that the given one asked for, after checking that it is of the class.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // is returned once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
