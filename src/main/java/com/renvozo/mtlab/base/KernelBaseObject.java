/*
 * Loads the native libraries once, when the first subclass such as ARKernelPartControlInterfaceJNI
 * is initialised.
 */
package com.renvozo.mtlab.base;

import android.util.Log;

/**
 * AR 内核 JNI 对象的基类：加载内核库
 */
public class KernelBaseObject {

    static {
        try {
            System.loadLibrary("mttypes");
            System.loadLibrary("ARKernelInterface");
        } catch (Throwable e) {
            // A failed load is only logged, so the error surfaces later, at the first native call.
            Log.e("KernelBaseObject", "loadLibrary error: " + e.getMessage());
        }
    }
}
