/*
 * Passes the application context and a cache directory to the 3D light native library; ndkInit is
 * static, so it works without the lazily created singleton.
 */
package com.renvozo.core;

import android.content.Context;

/**
 * 3D 光效库的全局配置：加载库，并以 Context 与缓存目录初始化底层
 */
public class Light3DJNIConfig extends NativeBaseClass {

    private static Light3DJNIConfig instance;

    public static synchronized Light3DJNIConfig instance() {
        if (instance == null) {
            instance = new Light3DJNIConfig();
        }
        return instance;
    }

    public static void ndkInit(Context context, String cacheDir) {
        nativeNdkInit(context.getApplicationContext(), cacheDir);
    }

    private static native void nativeNdkInit(Context context, String cacheDir);
}
