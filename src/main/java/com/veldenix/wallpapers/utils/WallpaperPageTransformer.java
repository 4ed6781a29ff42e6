/*
 * Scales and fades each page by its distance from the centre. At position 0 a page is full size
 * and opaque; at ±1 or beyond it is 85% size and half transparent.
 */
package com.veldenix.wallpapers.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages leaving the screen shrink and fade; the page in the middle is shown whole.
 */
public class WallpaperPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * offset);
    }
}
