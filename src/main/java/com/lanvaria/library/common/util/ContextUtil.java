/*
 * Unwraps ContextWrapper layers until it reaches an Activity, then defers to ActivityUtils; any
 * other context counts as available.
 */
package com.lanvaria.library.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Whether a context can still show UI: an activity must be neither finishing nor destroyed.
 */
public final class ContextUtil {
    private ContextUtil() {
    }

    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        Context base = context;
        // The loop stops at an Activity, at a context that is not a wrapper, or at a wrapper whose
        // base is itself; that last case prevents looping forever.
        while (!(base instanceof Activity) && base instanceof ContextWrapper
                && ((ContextWrapper) base).getBaseContext() != base) {
            base = ((ContextWrapper) base).getBaseContext();
            if (base == null) {
                return true;
            }
        }
        if (base instanceof Activity) {
            return ActivityUtils.isActivityValid((Activity) base);
        }
        return true;
    }
}
