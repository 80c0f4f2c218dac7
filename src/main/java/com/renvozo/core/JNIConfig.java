/*
 * Process-wide entry to the image effects native library: ndkInit hands the application context
 * and the library directory to native code, and isApplicationLegal asks native code for its check.
 */
package com.renvozo.core;

import android.content.Context;

/**
 * 底层库的全局配置：用 Context 与 so 所在目录初始化，并提供应用合法性校验
 */
public class JNIConfig extends NativeBaseClass {

    private static JNIConfig instance;

    public static synchronized JNIConfig instance() {
        if (instance == null) {
            instance = new JNIConfig();
        }
        return instance;
    }

    public void ndkInit(Context context, String nativeLibDir) {
        MteApplication.getInstance().init(context.getApplicationContext());
        nativeNdkInit(context.getApplicationContext(), nativeLibDir);
    }

    /**
     * 应用签名与包是否合法（由底层校验）
     */
    public static boolean isApplicationLegal() {
        try {
            return nativeIsApplicationLegal();
        } catch (UnsatisfiedLinkError e) {
            // Reloads through the inherited loader and calls once more; a second link error
            // propagates to the caller.
            loadImageEffectsLibrary();
            return nativeIsApplicationLegal();
        }
    }

    private static native void nativeNdkInit(Context context, String nativeLibDir);

    private static native boolean nativeIsApplicationLegal();
}
