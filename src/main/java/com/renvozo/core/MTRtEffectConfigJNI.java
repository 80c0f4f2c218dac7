/*
 * Loads the real-time effect native libraries and passes global settings to them: ndkInit gives
 * native code the application context, and setLogLevel sends a verbosity level.
 */
package com.renvozo.core;

import android.content.Context;
import android.util.Log;

/**
 * 实时特效库的全局配置：加载库、用 Context 初始化、日志级别
 */
public class MTRtEffectConfigJNI {

    public enum MTRtEffectLogLevel {
        MTRTEFFECT_LOG_LEVEL_ALL,
        MTRTEFFECT_LOG_LEVEL_DEBUG,
        MTRTEFFECT_LOG_LEVEL_INFO,
        MTRTEFFECT_LOG_LEVEL_WARN,
        MTRTEFFECT_LOG_LEVEL_ERROR,
        MTRTEFFECT_LOG_LEVEL_OFF
    }

    public static void loadLibrary() {
        try {
            System.loadLibrary("mttypes");
            // Both loads share one try: if mttypes fails, rteffect is not attempted, and the error
            // is only logged.
            System.loadLibrary("rteffect");
        } catch (Throwable e) {
            Log.e("MTRtEffectConfigJNI", "loadLibrary error: " + e.getMessage());
        }
    }

    public static void ndkInit(Context context) {
        nativeNdkInit(context.getApplicationContext());
    }

    public static void setLogLevel(MTRtEffectLogLevel level) {
        // Sends the ordinal, from ALL as 0 to OFF as 5.
        nativeSetLogLevel(level.ordinal());
    }

    private static native void nativeNdkInit(Context context);

    private static native void nativeSetLogLevel(int level);
}
