/*
 * Reads the debug switch from a JVM system property on every call, so setting it at runtime takes
 * effect at once; messages go to Log.d only while it is on.
 */
package com.lanvaria.library.common.util;

import android.util.Log;

/**
 * Whether this is a debug run (system property "lanvaria.debug" set to true; off by default) and
 * debug-only logging.
 */
public final class DebugUtil {
    private static final String TAG = "DebugUtil";

    private DebugUtil() {
    }

    public static boolean isDebug() {
        return Boolean.parseBoolean(System.getProperty("lanvaria.debug", "false"));
    }

    public static void log(String message) {
        if (isDebug()) {
            // String.valueOf turns a null message into "null", because Log.d does not accept null
            // text.
            Log.d(TAG, String.valueOf(message));
        }
    }
}
