package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.base.KernelBaseObject;

/**
 * ARKERNEL 声音接口
 * <p>
 * ARKERNEL Voice Interface
 */
public class ARKernelVoiceInterfaceJNI extends KernelBaseObject {

    /**
     * Handle to the native voice object. This class owns it and creates it in the constructor.
     */
    private long nativeInstance = 0;

    /**
     * 构造方法
     */
    public ARKernelVoiceInterfaceJNI() {
        // The field is always zero at this point, so a native instance is always created.
        if (0 == nativeInstance) {
            nativeInstance = nativeCreateInstance();
        }
    }

    /**
     * 析构方法
     */
    @Override
    protected void finalize() throws Throwable {
        // The native object is destroyed when the wrapper is finalized. The handle must not be
        // used through getNativeInstance after this wrapper is gone.
        try {
            nativeDestroyInstance(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    public long getNativeInstance() {
        return nativeInstance;
    }

    /**
     * 获取 声音接口
     * <p>
     * Get the voice.
     *
     * @return Float(声音大小)
     * <p>Float:Voice volume </p>
     */
    public float getVolume() {
        return nativeGetVolume(nativeInstance);
    }

    /**
     * 设置 声音接口
     * <p>
     * Set the voice.
     *
     * @param mVolume 输入参数(声音大小)
     *                <p>Volume(Float):Voice volume</p>
     */
    public void setVolume(float mVolume) {
        nativeSetVolume(nativeInstance, mVolume);
    }

    /**
     * JNI层的声音接口初始化
     * <p/>
     * JNI Voice Interface Initialization
     *
     * @return Kernel层的声音接口
     * <p>Kernel Voice Interface</p>
     */
    private native long nativeCreateInstance();

    /**
     * JNI层的声音接口释放
     * <p/>
     * JNI Voice Interface Release
     *
     */
    private native void nativeDestroyInstance(long instance);

    /**
     * JNI 声音接口：获取 声音接口
     * <p/>
     * JNI Voice Interface：Get the voice.
     *
     * @param instance kernel中Voice实例
     * @return Float(声音大小)
     * <p>Volume(Float):Voice volume </p>
     */
    private native float nativeGetVolume(long instance);

    /**
     * JNI 声音接口：设置 声音接口
     * <p/>
     * JNI Voice Interface：Set the voice.
     *
     * @param instance kernel中Voice实例
     * @param mVolume  输入参数(声音大小)
     *                 <p>Volume(Float)</p>
     */
    private native void nativeSetVolume(long instance, float mVolume);
}
