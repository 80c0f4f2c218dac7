/*
 * Loads the mttypes and filtergl native libraries when the class is initialized, which happens
 * before any subclass can reach its native methods. Failures are printed and swallowed;
 * trySyncRunNativeMethod catches a link error from a native call, reloads and retries once.
 */
package com.renvozo.core;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.core.types.NDebug;

/**
 * 滤镜 GL 库的 JNI 基类：加载 mttypes 与 filtergl 库
 */
public class FilterGLNativeBaseClass {

    public static void loadFilterGLLibrary() {
        // With a context, ReLinker loads through the shared logger; otherwise System.loadLibrary
        // is used. mttypes always comes first, and each load has its own try so one failure does
        // not skip the other.
        if (MteApplication.getInstance().getContext() != null) {
            try {
                ReLinker.log(NativeBaseClass.logger).loadLibrary(MteApplication.getInstance().getContext(), "mttypes");
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
            try {
                ReLinker.log(NativeBaseClass.logger).loadLibrary(MteApplication.getInstance().getContext(), "filtergl");
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        } else {
            try {
                System.loadLibrary("mttypes");
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
            try {
                System.loadLibrary("filtergl");
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
    }

    static {
        loadFilterGLLibrary();
    }

    /**
     * On an UnsatisfiedLinkError the libraries are loaded again and the runnable is run once more.
     */
    public static void trySyncRunNativeMethod(Runnable runnable) {
        try {
            runnable.run();
        } catch (UnsatisfiedLinkError ule) {
            NDebug.e(NDebug.TAG, "filtergl: " + ule.getMessage());
            loadFilterGLLibrary();
            // A second failure is not caught.
            runnable.run();
        }
    }
}
