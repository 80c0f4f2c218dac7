/*
 * Logs slow methods: callers take System.currentTimeMillis() as start and pass it to logCost,
 * which logs at error level only while the static enabled flag is on, off by default, and the
 * elapsed time reaches thresholdMs, 300 by default.
 */
package com.renvozo.library.camera.util;

public class MethodTimeUtils {
    private static long thresholdMs = 300;
    private static boolean enabled = false;

    public static void setThresholdMs(long ms) {
        thresholdMs = ms;
    }

    public static void logCost(Object who, String methodName, long start) {
        if (enabled) {
            long duration = System.currentTimeMillis() - start;
            if (duration >= thresholdMs) {
                CameraLog.e("MethodTimeUtils", "in " + who + " ,method name: " + methodName + " cost time: " + (duration) + " ms, thread name:" + Thread.currentThread().getName());
            }
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
