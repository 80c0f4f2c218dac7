/*
 * Thin logging front for the image library that forwards to android.util.Log, with overloads that
 * fill in the shared TAG when no tag is given.
 */
package com.renvozo.core.types;

import android.util.Log;

/**
 * 底层库日志输出
 */
public class NDebug {
    /**
     * Default tag used by the one-argument overloads and passed explicitly by the processors'
     * error logs.
     */
    public static final String TAG = "mtimage";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
