/*
 * Checks the About screen three ways: opened from the main menu and filled from the server, opened
 * offline from a copy saved in the database, and opened offline with nothing saved. The offline
 * tests open the screen directly through openAbout.
 */
package com.veldenix.wallpapers.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.utils.DbHelper;
import com.veldenix.wallpapers.wallpaperdownload.R;

import app.wallpaper.core.model.AboutInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTest {

    static AboutActivity openAbout() {
        // AppInfo is static and outlives a test, so clearing it makes the screen read the database
        // instead of reusing what an earlier test left.
        AppConstants.AppInfo = null;
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void showsAndKeepsTheServersAboutData() {
        MainActivity main = openMain();
        shadowOf(main).clickMenuItem(R.id.menu_about);
        AboutActivity about = next(main, AboutActivity.class);
        // The e-mail row turning visible is the sign that the server's data has been bound.
        waitFor(() -> about.emailLayout.getVisibility() == View.VISIBLE);
        assertEquals("support@example.com", about.emailView.getText().toString());
        assertEquals("https://example.com", about.siteView.getText().toString());
        assertEquals("Veldenix", about.companyView.getText().toString());
        assertEquals("+1 555 0100", about.contactView.getText().toString());
        assertTrue(shadowOf(about.webView).getLastLoadDataWithBaseURL().data.contains("hand-picked set of wallpapers"));
        waitFor(() -> about.logoView.getDrawable() != null);
        // Reading the data back from the database confirms that the screen saved what it fetched.
        assertTrue(new DbHelper(context).loadAbout());
        assertEquals("support@example.com", AppConstants.AppInfo.getEmail());

        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    public void offlineShowsTheSavedCopyLeavingBlankRowsAsTheLayoutHasThem() {
        // The empty and space-only values for contact, e-mail and logo test which rows the screen
        // hides.
        AppConstants.AppInfo = new AboutInfo("Saved Walls", "", "<p>kept</p>", "2.0", "Co", "", " ", "site.example", "", "");
        new DbHelper(context).saveAbout();
        // Going offline only after saving means the screen can show nothing but the saved copy.
        goOffline();
        AboutActivity about = openAbout();
        assertEquals("Saved Walls", about.appNameView.getText().toString());
        assertEquals("2.0", about.versionView.getText().toString());
        assertEquals(View.GONE, about.emailLayout.getVisibility());
        assertEquals(View.GONE, about.contactLayout.getVisibility());
        assertEquals(View.VISIBLE, about.websiteLayout.getVisibility());
        assertEquals(View.VISIBLE, about.companyLayout.getVisibility());
        assertEquals(View.GONE, about.logoView.getVisibility());
    }

    @Test
    public void offlineWithNothingSavedKeepsTheLayoutsDefaults() {
        goOffline();
        AboutActivity about = openAbout();
        assertEquals(about.getString(R.string.app_name), about.appNameView.getText().toString());
        assertEquals(View.GONE, about.emailLayout.getVisibility());
        // No HTML was loaded into the web view, since no description was available.
        assertNull(shadowOf(about.webView).getLastLoadDataWithBaseURL());
    }
}
