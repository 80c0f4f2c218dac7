package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * ARKERNEL 参数布尔控制器
 * <p>
 * ARKERNEL Parameter Bool Control
 */
public class ARKernelParamCheckControlJNI extends ARKernelParamControlJNI {
    /**
     * 获取 当前布尔值
     * <p>
     * Get the current bool value.
     *
     * @return Bool
     * <p>Bool</p>
     */
    public boolean getCurrentValue() {
        // Reads through the inherited handle. The handle is zero until setNativeInstance is
        // called, and nothing here checks it.
        return nativeGetCurrentValue(nativeInstance);
    }

    /**
     * 获取 默认布尔值
     * <p>
     * Get the default bool value.
     *
     * @return Bool
     * <p>Bool</p>
     */
    public boolean getDefaultValue() {
        return nativeGetDefaultValue(nativeInstance);
    }

    /**
     * 设置 当前布尔值
     * <p>
     * Set the current bool value.
     *
     * @param value 输入数据
     *              <p>Bool</p>
     */
    public void setCurrentValue(boolean value) {
        // The value is passed through unchanged. Any validation or dispatch is left to the native
        // side or to dispatch().
        nativeSetCurrentValue(nativeInstance, value);
    }

    /**
     * 获取 当前布尔值
     * <p>Get the current value</p>
     *
     */
    private native boolean nativeGetCurrentValue(long instance);

    /**
     * 获取 默认布尔值
     * <p>Get the default value</p>
     *
     */
    private native boolean nativeGetDefaultValue(long instance);

    /**
     * 设置当前布尔值
     * <p>Set the current value</p>
     *
     */
    private native void nativeSetCurrentValue(long instance, boolean bValue);
}
