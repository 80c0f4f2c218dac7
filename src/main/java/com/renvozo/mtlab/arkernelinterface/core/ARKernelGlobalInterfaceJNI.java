/*
 * Static forwarders to native functions that take no instance handle, so they set state for the
 * native library rather than for one kernel object: the Android context, the log level, the
 * built-in asset folder and the sound service. startSoundService passes back the native success
 * flag, while stopSoundService reports nothing.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import android.content.Context;

import com.renvozo.mtlab.base.KernelBaseObject;

/**
 * ARKERNEL 全局接口：Context、日志级别、内置素材目录与音效服务
 * <p>
 * ARKERNEL global interface.
 */
public class ARKernelGlobalInterfaceJNI extends KernelBaseObject {

    public static void setContext(Context context) {
        nativeSetContext(context);
    }

    public static void setInternalLogLevel(int level) {
        nativeSetInternalLogLevel(level);
    }

    /**
     * 设置内置素材目录（assets 下）
     */
    public static void setBuiltinDirectory(String directory) {
        nativeSetBuiltinDirectory(directory);
    }

    /**
     * 启动音效服务
     *
     * @return 是否启动成功
     */
    public static boolean startSoundService() {
        return nativeStartSoundService();
    }

    public static void stopSoundService() {
        nativeStopSoundService();
    }

    private static native void nativeSetContext(Context context);

    private static native void nativeSetInternalLogLevel(int level);

    private static native void nativeSetBuiltinDirectory(String directory);

    private static native boolean nativeStartSoundService();

    private static native void nativeStopSoundService();
}
