// Stand-in for the LikeButton library's heart (com.like), which no registry serves: a heart that
// toggles on a tap, red when liked and grey when not, and tells its listener.
package com.like;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class LikeButton extends TextView {

    private OnLikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("\u2665");
        setTextSize(28);
        setGravity(Gravity.CENTER);
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{Color.rgb(229, 57, 53), Color.rgb(189, 189, 189)}));
        // Toggles with no animation, unlike the library's heart, which plays a burst animation
        // when liked.
        setOnClickListener(view -> {
            setLiked(!isSelected());
            if (listener != null) {
                if (isSelected()) {
                    listener.liked(this);
                } else {
                    listener.unLiked(this);
                }
            }
        });
    }

    /**
     * Shows the state without telling the listener.
     */
    public void setLiked(boolean liked) {
        setSelected(liked);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }
}
