/*
 * Shows a splash layout drawn under a transparent status bar, then hands off after one second.
 * Before that it works out the size of one grid item and stores it in the shared AppConstants
 * fields for other screens. It goes to MainActivity by default, or to WallpaperByCatActivity when
 * a "cid" extra came in, passing "cid" and "cname" on. The delayed runnable checks the destroyed
 * flag, so a splash closed early opens nothing.
 */
package com.veldenix.wallpapers.hdwallpaper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.veldenix.wallpapers.utils.ApiHelper;
import com.veldenix.wallpapers.utils.AppConstants;
import com.veldenix.wallpapers.wallpaperdownload.R;

public class SplashActivity extends AppCompatActivity {
    /**
     * Set only in onDestroy. The delayed runnable reads it so that it does not start an activity
     * from a finished splash.
     */
    Boolean destroyed = false;
    /**
     * "0" means no category was requested, so the hand-off goes to MainActivity.
     */
    String categoryId = "0";
    String categoryName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        ApiHelper apiHelper = new ApiHelper(this);

        if(getIntent().hasExtra("cid")){
            categoryId = getIntent().getStringExtra("cid");
            categoryName = getIntent().getStringExtra("cname");
        }

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // Two items per row with three 3dp gaps. For example, a 1080px screen at density 3 gives
        // px = 9, so (1080 - 27) / 2 = 526.5, cast to 526, and the height is 526 * 1.44 = 757.44,
        // cast to 757.
        AppConstants.itemWidth = (int) ((apiHelper.getScreenWidth() - (px * 3)) / 2);
        AppConstants.itemHeight = (int) (AppConstants.itemWidth * 1.44);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!destroyed) {
                    Intent intent;
                    if(categoryId.equals("0")){
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                    }else{
                        intent = new Intent(SplashActivity.this, WallpaperByCatActivity.class);
                        intent.putExtra("cid", categoryId);
                        intent.putExtra("cname", categoryName);
                    }

                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back does not return to
                    // it.
                    finish();
                }
            }
        }, 1000);

    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
