/*
 * Lets a pinch zoom the image about the fingers' focus point. The first scale event copies the
 * matrix the layout's scale type produced and switches to MATRIX. Each event then multiplies a
 * running zoom, and getting back to the fitted size restores the original scale type. Every touch
 * goes to the scale detector and is consumed.
 */
package com.veldenix.wallpapers.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms its image with a pinch, between its fitted size and four times that.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private ScaleGestureDetector scaleDetector;
    private Matrix matrix = new Matrix();
    private float zoom = 1f;
    private ScaleType fittedScaleType;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // Start from the fitted image the layout's scale type drew.
                    fittedScaleType = getScaleType();
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Clamps the factor so zoom stays between 1 and 4. At zoom 3, a factor of 2
                // becomes 4/3; at zoom 1, a factor of 0.8 becomes 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                // The small margin absorbs the float error from repeated multiplication.
                if (zoom <= 1.001f) {
                    // Back at the fitted size: centre the image again.
                    zoom = 1f;
                    setScaleType(fittedScaleType);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
