package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * ARKERNEL 参数控制器
 * <p>
 * ARKERNEL Parameter Control
 */
public class ARKernelParamControlJNI {
    /**
     * Handle to the native parameter control. It starts at zero and is set only through
     * setNativeInstance, so one wrapper can be pointed at different controls.
     */
    protected long nativeInstance = 0;

    /**
     * 分发数据
     * <p>
     * Data dispatch.
     *
     */
    public void dispatch() {
        nativeDispatch(nativeInstance);
    }

    /**
     * 获取 中文描述
     * <p>
     * Get Chinese description.
     */
    public String getChineseTips() {
        return nativeGetChineseTips(nativeInstance);
    }

    /**
     * 获取 英文描述
     * <p>
     * Get English description.
     */
    public String getEnglishTips() {
        return nativeGetEnglishTips(nativeInstance);
    }

    public long getNativeInstance() {
        return nativeInstance;
    }

    /**
     * 获取 数据标识信息
     * <p>
     * Get data tag.
     */
    public int getParamFlag() {
        return nativeGetParamFlag(nativeInstance);
    }

    /**
     * 获取 参数控制类型
     * <p>
     * Get the parameter control type.
     */
    public int getParamType() {
        // The returned type code is what callers use to choose a subclass such as slider, check,
        // color or string.
        return nativeGetParamType(nativeInstance);
    }

    /**
     * Repoints the wrapper without releasing or validating anything. This class never owns the
     * native object.
     */
    public void setNativeInstance(long instance) {
        nativeInstance = instance;
    }

    /**
     * JNI参数控制器：分发数据
     * <p/>
     * JNI Parameter Control：Data dispatch.
     *
     */
    private native void nativeDispatch(long instance);

    /**
     * JNI参数控制器：获取 中文描述
     * <p/>
     * JNI Parameter Control：Get Chinese description.
     *
     */
    private native String nativeGetChineseTips(long instance);

    /**
     * JNI参数控制器：获取 英文描述
     * <p/>
     * JNI Parameter Control：Get English description.
     *
     */
    private native String nativeGetEnglishTips(long instance);

    /**
     * JNI参数控制器：获取 数据标识信息（获取当前配置的资源档标识）
     * <p/>
     * JNI Parameter Control：Get the data tag
     *
     */
    private native int nativeGetParamFlag(long instance);

    /**
     * JNI参数控制器：获取参数控制类型
     * <p/>
     * JNI Parameter Control：Get the parameter control type.
     *
     */
    private native int nativeGetParamType(long instance);
}
