/*
 * Takes a Context and ignores it; the class has no state or other members.
 */
package com.veldenix.wallpapers.utils;

import android.content.Context;

/**
 * Stand-in for the analytics service, which is not part of this project: it records nothing.
 */
public class Tracker {

    public Tracker(Context context) {
    }
}
