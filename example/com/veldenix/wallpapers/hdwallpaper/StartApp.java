/*
 * Runs the app from launch to the home screen inside Robolectric with native graphics, then saves
 * a picture of that screen. The splash activity is built from the launcher intent. The main looper
 * then runs for a second so the splash can start its successor, and the intent it started builds
 * MainActivity. The home list is polled until it has an adapter, and the looper runs further so
 * images can arrive before the decor view is drawn into a bitmap.
 */
package com.veldenix.wallpapers.hdwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.veldenix.wallpapers.stub.ApiServer;
import com.veldenix.wallpapers.wallpaperdownload.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its users do, with the host's part done: the server stand-in on this machine,
 * Picasso's provider, the launcher's intent. It follows the splash to the main screen, lets the
 * home rows load and writes the screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Built before either activity, so it already exists when their loads begin.
        ApiServer server = new ApiServer(8089, new File("stubs/data"));
        // Registering Picasso's provider gives Picasso.get() a context, which the screens need
        // when they load images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Context context = RuntimeEnvironment.getApplication();

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // One second of main-looper time lets work posted by the splash run, so it can start the
        // next activity; without it getNextStartedActivity() returns null.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        RecyclerView latest = main.findViewById(R.id.rv_home_latest);
        // Let the rows and then their images load.
        for (int i = 0; i < 150 && latest.getAdapter() == null; i++) {
            // Up to 150 rounds of 20 ms each, about three seconds of real time; the real sleep
            // gives threads other than the main looper time to finish and post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A fixed 50 rounds follow even when the adapter appeared early, each advancing the looper
        // clock 20 ms and sleeping 20 ms, so image callbacks have about a second of both.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        View root = main.getWindow().getDecorView();
        // The size comes from the layout done during setup; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/home.png");
        server.stop();
    }
}
