/*
 * Both methods forward to DebugUtil.log, so output appears only while the debug property is on.
 */
package com.lanvaria.library.common.util;

/**
 * Debug-only messages; see DebugUtil.
 */
public final class DebugUtils {
    private DebugUtils() {
    }

    public static void print(String message) {
        DebugUtil.log(message);
    }

    public static void printMessage(String message) {
        DebugUtil.log(message);
    }
}
