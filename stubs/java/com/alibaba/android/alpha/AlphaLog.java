/*
 * Stand-in for the Alpha startup framework's log (com.alibaba.android:alpha, not served; see README).
 */
package com.alibaba.android.alpha;

import android.util.Log;

public class AlphaLog {
    public static final String GLOBAL_TAG = "==ALPHA==";

    public static void d(String msg) {
        if (AlphaConfig.isLoggable()) {
            Log.d(GLOBAL_TAG, msg);
        }
    }

    public static void e(String msg) {
        if (AlphaConfig.isLoggable()) {
            Log.e(GLOBAL_TAG, msg);
        }
    }

    public static void w(Throwable t) {
        if (AlphaConfig.isLoggable()) {
            Log.w(GLOBAL_TAG, t);
        }
    }
}
