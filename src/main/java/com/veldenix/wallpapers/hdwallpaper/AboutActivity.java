/*
 * Shows an about screen with the app name, optional email, website, company and contact rows, a
 * version, a logo image and an HTML description. onCreate styles the window through ApiHelper,
 * sets up the toolbar and binds every view, then picks a data source. When the network is up, a
 * DataLoadTask runs; on success, populateViews fills the screen and DbHelper.saveAbout stores a
 * copy. Offline, populateViews runs only if DbHelper.loadAbout reports true. populateViews reads
 * everything from AppConstants.AppInfo, so it must run after view binding and only on one of those
 * two successful paths.
 */
package com.veldenix.wallpapers.hdwallpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.wallpaper.loader.DataLoadTask;
import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.utils.DbHelper;
import com.veldenix.wallpapers.wallpaperdownload.R;
import com.squareup.picasso.Picasso;

import core.net.load.listeners.DataLoadListener;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutActivity extends AppCompatActivity {

    Toolbar toolbar;
    ProgressDialog progressDialog;
    ApiHelper apiHelper;
    WebView webView;
    TextView appNameView, emailView, siteView, companyView, contactView, versionView;
    ImageView logoView;
    DataLoadTask dataLoadTask;
    DbHelper dataStore;
    LinearLayout emailLayout,websiteLayout,contactLayout,companyLayout;

    String appName, email, site, company, contact, description, version, logoUrl;

    /**
     * Wraps the base context for Calligraphy so that views inflated later by setContentView get
     * its font handling; this hook runs before onCreate.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Copies the AppConstants.AppInfo values into the views that onCreate has already bound. Each
     * optional row is shown only when its value is non-blank after trimming, so a value of "  "
     * counts as empty. A blank value leaves the row and its text as the layout set them.
     */
    public void populateViews() {

        appName = AppConstants.AppInfo.getAppName();
        logoUrl = AppConstants.AppInfo.getLogo();
        description = AppConstants.AppInfo.getDescription();
        version = AppConstants.AppInfo.getVersion();
        company = AppConstants.AppInfo.getCompany();
        contact = AppConstants.AppInfo.getContact();
        email = AppConstants.AppInfo.getEmail();
        site = AppConstants.AppInfo.getWebsite();
        AppConstants.AppInfo.getNoAds();
        AppConstants.AppInfo.getDeveloper();

        appNameView.setText(appName);

        if (!email.trim().isEmpty()) {
            emailLayout.setVisibility(View.VISIBLE);
            emailView.setText(email);

        }

        if (!site.trim().isEmpty()) {
            websiteLayout.setVisibility(View.VISIBLE);
            siteView.setText(site);

        }

        if (!company.trim().isEmpty()) {
            companyLayout.setVisibility(View.VISIBLE);
            companyView.setText(company);
        }

        if (!contact.trim().isEmpty()) {
            contactLayout.setVisibility(View.VISIBLE);
            contactView.setText(contact);
        }

        // A blank version keeps whatever text versionView already has.
        if (!version.trim().isEmpty())
            versionView.setText(version);

        // A blank logo path hides the image entirely. Otherwise Picasso fetches
        // AppConstants.imageBaseUrl joined directly to the path, for example a base ending in a
        // slash plus "logo.png"; no separator is added between them.
        if (logoUrl.trim().isEmpty()) {
            logoView.setVisibility(View.GONE);
        } else {
            Picasso.get()
                    .load(AppConstants.imageBaseUrl + logoUrl)
                    .into(logoView);
        }
        // The description goes into the body as raw HTML, and the inline style forces black,
        // left-aligned text.
        String text = "<html><head><style> body{color: #000 !important;text-align:left}</style></head><body>" + description + "</body></html>";
        // The page goes in as it is, not as a URL's data, so the style's "#" does not cut it off.
        // The charset is given in the MIME type so non-ASCII text in the description is decoded as
        // UTF-8.
        webView.loadDataWithBaseURL(null, text, "text/html;charset=UTF-8", "utf-8", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        dataStore = new DbHelper(this);

        apiHelper = new ApiHelper(this);
        apiHelper.configureWindow(getWindow());
        apiHelper.styleWindow(getWindow());

        // The toolbar becomes the support action bar here, so getSupportActionBar is non-null when
        // the up arrow is enabled just after.
        toolbar = (Toolbar) findViewById(R.id.toolbar_about);
        toolbar.setTitle(getString(R.string.menu_about));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        webView = (WebView) findViewById(R.id.webView);

        appNameView = (TextView) findViewById(R.id.textView_about_appname);
        emailView = (TextView) findViewById(R.id.textView_about_email);
        siteView = (TextView) findViewById(R.id.textView_about_site);
        companyView = (TextView) findViewById(R.id.textView_about_company);
        contactView = (TextView) findViewById(R.id.textView_about_contact);
        versionView = (TextView) findViewById(R.id.textView_about_appversion);
        logoView = (ImageView) findViewById(R.id.imageView_about_logo);

        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        websiteLayout = (LinearLayout) findViewById(R.id.ll_website);
        contactLayout = (LinearLayout) findViewById(R.id.ll_contact);
        companyLayout = (LinearLayout) findViewById(R.id.ll_company);



        // Fetch fresh data when online, otherwise fall back to the stored copy
        if (apiHelper.isNetworkAvailable()) {
            // onLoadEnd is the only place the online path fills the screen; a failed load leaves
            // the views unfilled and saves nothing.
            dataLoadTask = new DataLoadTask(new DataLoadListener() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadEnd(Boolean success) {

                    if (success) {
                        populateViews();
                        // Saving comes after populating, so a stored copy is written only for a
                        // load that reported success.
                        dataStore.saveAbout();
                    }

                }
            });
            dataLoadTask.execute();
        } else if (dataStore.loadAbout()) {
            populateViews();
        }


    }

    /**
     * Maps the toolbar's up arrow (android.R.id.home, enabled in onCreate) to the back action and
     * returns true to mark it handled; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
