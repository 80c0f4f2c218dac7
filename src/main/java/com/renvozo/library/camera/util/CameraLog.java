/*
 * Sends camera library messages to Android's Log under one fixed tag, and puts the caller's tag in
 * brackets in front of each message. Debug output and the error forms that carry a Throwable print
 * only after setDebugEnabled(true). Warnings and message-only errors print regardless of that
 * switch. The three throttled methods share one static timestamp, so a message from any of them
 * can suppress another level's message within its interval. The many short aliases at the end only
 * forward to these core methods.
 */
package com.renvozo.library.camera.util;

import android.util.Log;

/**
 * 相机专用的logger
 */
public class CameraLog {

    private static final String TAG = "MTCameraSDK";
    /**
     * Off by default. setDebugEnabled keeps TraceUtils switched on or off together with this flag.
     */
    private static boolean debugEnabled = false;
    /**
     * Time of the last message that passed any throttle check. An interval of 0 lets each message
     * through unless the wall clock moves backwards.
     */
    private static long lastLogTime = 0;

    public static void logDebug(String tag, String message) {
        logDebugThrottled(tag, message, 0);
    }

    /**
     * Prints only if at least intervalTime milliseconds have passed since the last throttled
     * message of any level. For example, with an interval of 1000, a warning 400 ms after a logged
     * error is dropped.
     */
    public static void logWarningThrottled(String tag, String message, int intervalTime) {
        long now = System.currentTimeMillis();
        if (now - lastLogTime >= intervalTime) {
            lastLogTime = now;
            Log.w(TAG, "[" + tag + "] " + message);
        }
    }

    /**
     * A message dropped by either check leaves lastLogTime unchanged, so it does not delay later
     * messages.
     */
    public static void logDebugThrottled(String tag, String message, long intervalTime) {
        if (debugEnabled) {
            long now = System.currentTimeMillis();
            if (now - lastLogTime >= intervalTime) {
                lastLogTime = now;
                Log.d(TAG, "[" + tag + "] " + message);
            }
        }
    }

    public static void logError(String tag, String message, Throwable e) {
        if (debugEnabled) {
            Log.e(TAG, "[" + tag + "] " + message, e);
        }
    }

    /**
     * Prints only e.getMessage() at debug level, with no stack trace, so nothing appears while
     * debug is off. A null throwable throws.
     */
    public static void logError(String tag, Throwable e) {
        logDebugThrottled(tag, e.getMessage(), 0);
    }

    /**
     * Also switches TraceUtils, so tracing follows the same flag as logging.
     */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        TraceUtils.setEnabled(enabled);
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void logError(String tag, String message) {
        logErrorThrottled(tag, message, 0);
    }

    public static void logErrorThrottled(String tag, String message, long intervalTime) {
        long now = System.currentTimeMillis();
        if (now - lastLogTime >= intervalTime) {
            lastLogTime = now;
            Log.e(TAG, "[" + tag + "] " + message);
        }
    }

    public static void logError2(String tag, Throwable throwable) {
        if (debugEnabled) {
            Log.e(TAG, "[" + tag + "] ", throwable);
        }
    }

    public static void logWarning(String tag, String message) {
        logWarningThrottled(tag, message, 0);
    }

    /**
     * Logs only the throwable's message, not its stack trace, and does not depend on the debug
     * flag.
     */
    public static void logWarning(String tag, Throwable throwable) {
        logWarningThrottled(tag, throwable.getMessage(), 0);
    }

    // Short forms the library's callers use for the methods above.
    public static boolean isEnabled() {
        return debugEnabled;
    }

    public static boolean isLogEnabled() {
        return debugEnabled;
    }

    public static void d(String tag, String message) {
        logDebug(tag, message);
    }

    /**
     * The Throwable overloads of logDebug, d, debug and log all go to logError. They therefore
     * print at error level with a stack trace, and only when debug is enabled.
     */
    public static void logDebug(String tag, String message, Throwable e) {
        logError(tag, message, e);
    }

    public static void d(String tag, String message, Throwable e) {
        logError(tag, message, e);
    }

    public static void debug(String tag, String message) {
        logDebug(tag, message);
    }

    public static void debug(String tag, String message, Throwable e) {
        logError(tag, message, e);
    }

    public static void debugThrowable(String tag, String message, Throwable e) {
        logError(tag, message, e);
    }

    public static void log(String tag, String message) {
        logDebug(tag, message);
    }

    public static void log(String tag, String message, Throwable e) {
        logError(tag, message, e);
    }

    public static void i(String tag, String message) {
        logDebug(tag, message);
    }

    public static void info(String tag, String message) {
        logDebug(tag, message);
    }

    public static void w(String tag, String message) {
        logWarning(tag, message);
    }

    public static void warn(String tag, String message) {
        logWarning(tag, message);
    }

    public static void e(String tag, String message) {
        logError(tag, message);
    }

    public static void e(String tag, Throwable e) {
        logError2(tag, e);
    }

    public static void error(String tag, String message) {
        logError(tag, message);
    }

    public static void error(String tag, Throwable e) {
        logError2(tag, e);
    }

    public static void errorThrowable(String tag, Throwable e) {
        logError2(tag, e);
    }

    public static void exception(String tag, Throwable e) {
        logError2(tag, e);
    }

    public static void printException(String tag, Throwable e) {
        logError2(tag, e);
    }

}
