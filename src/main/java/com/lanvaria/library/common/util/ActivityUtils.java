/*
 * Reports whether an activity can still be used, checking for null first so the finishing and
 * destroyed calls never run on null.
 */
package com.lanvaria.library.common.util;

import android.app.Activity;

/**
 * Whether an activity is still usable (not null, finishing or destroyed).
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
