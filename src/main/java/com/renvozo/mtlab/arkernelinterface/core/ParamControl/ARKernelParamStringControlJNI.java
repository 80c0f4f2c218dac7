package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * ARKERNEL 参数字符控制器
 * <p>
 * ARKERNEL Parameter character Control
 */
public class ARKernelParamStringControlJNI extends ARKernelParamControlJNI {
    /**
     * 获取 当前字符串
     * <p>
     * Get the current character string.
     *
     * @return String:当前字符串
     * <p>String</p>
     */
    public String getCurrentValue() {
        return nativeGetCurrentValue(nativeInstance);
    }

    /**
     * 获取 默认字符串
     * <p>
     * Get the default character string.
     *
     * @return String:默认字符串
     * <p>String</p>
     */
    public String getDefaultValue() {
        return nativeGetDefaultValue(nativeInstance);
    }

    /**
     * 获取 字符串键值
     * <p>
     * Get the key value of the character string.
     *
     * @return String:字符串键值
     * <p>String</p>
     */
    public String getStringKey() {
        // The key is returned as provided by native code and may be null.
        return nativeGetStringKey(nativeInstance);
    }

    /**
     * 设置当前字符串
     * <p>
     * Set the current character string.
     *
     * @param szValue 输入数据
     *                <p>String:字符串</p>
     */
    public void setCurrentValue(String szValue) {
        // A null string is forwarded to native code unchanged.
        nativeSetCurrentValue(nativeInstance, szValue);
    }

    /**
     * 获取当前值
     * <p>Get the current Value</p>
     *
     */
    private native String nativeGetCurrentValue(long instance);

    /**
     * 获取默认值
     * <p>Get the default Value</p>
     *
     */
    private native String nativeGetDefaultValue(long instance);

    /**
     * 获取字符串键值
     * <p>Get the key value of the string</p>
     *
     */
    private native String nativeGetStringKey(long instance);

    /**
     * 设置当前值
     * <p>Set the current Value</p>
     *
     */
    private native void nativeSetCurrentValue(long instance, String szValue);
}
