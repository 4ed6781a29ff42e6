/*
 * Tests of the splash screen. On creation it sets AppConstants' item size. After a one-second
 * delay on the main looper it opens MainActivity and finishes, or, when launched with "cid" and
 * "cname" extras, opens WallpaperByCatActivity and passes those extras on.
 */
package com.veldenix.wallpapers.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veldenix.wallpapers.utils.AppConstants;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class SplashActivityTest extends AppTest {

    @Test
    public void launcherOpensMainActivityAfterOneSecond() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The item height is the width times 1.44, cast to int: a width of 500 gives 720.
        assertEquals((int) (AppConstants.itemWidth * 1.44), AppConstants.itemHeight);
        assertTrue(AppConstants.itemWidth > 0);

        // The paused main looper runs the delayed start only when time is advanced. At 900 ms
        // nothing has started yet, and at 1000 ms MainActivity has.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void categoryExtrasOpenThatCategory() {
        Intent launch = new Intent(context, SplashActivity.class).putExtra("cid", "2").putExtra("cname", "City");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // One second is exactly the delay, enough for the category screen to be started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(WallpaperByCatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("cid"));
        assertEquals("City", opened.getStringExtra("cname"));
    }
}
