/*
 * Wraps TraceCompat sections behind a static flag, on by default; beginTrace and endTrace must be
 * paired with the flag unchanged between them, or sections stay unbalanced.
 */
package com.renvozo.library.camera.util;

import androidx.core.os.TraceCompat;

public class TraceUtils {
    private static boolean enabled = true;

    public static void beginTrace(String name) {
        if (enabled) {
            TraceCompat.beginSection(name);
        }
    }

    public static void endTrace() {
        if (enabled) {
            TraceCompat.endSection();
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
