/*
 * Static logging wrappers over android.util.Log. Methods without a tag parameter log under the
 * fixed tag "Debug"; messages pass through String.valueOf, so a null message is logged as the text
 * "null" rather than handed to Log as null. Throwables are logged with their stack trace, with an
 * empty message where the call needs one.
 */
package com.renvozo.library.util.Debug;

import android.util.Log;

/**
 * The library's log helper: debug and logDebug log at debug level, log at info, warn, printStackTrace and
 * printThrowable at warn, error and logError at error.
 */
public class Debug {

    private static final String TAG = "Debug";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(Throwable t) {
        Log.d(TAG, "", t);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logError(String tag, Throwable t) {
        Log.e(tag, "", t);
    }

    public static void printStackTrace(Throwable t) {
        Log.w(TAG, t);
    }

    public static void printThrowable(Throwable t) {
        Log.w(TAG, t);
    }
}
