package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * ARKERNEL 参数滑块控制器
 * <p>
 * ARKERNEL Parameter sliding block Control
 */
public class ARKernelParamSliderControlJNI extends ARKernelParamControlJNI {

    /**
     * 获取 当前强度值
     * <p>
     * Get the current intensity value.
     *
     * @return Float:当前强度值
     * <p>Float:Current intensity value</p>
     */
    public float getCurrentValue() {
        return nativeGetCurrentValue(nativeInstance);
    }

    /**
     * 获取 默认强度值
     * <p>
     * Get the default intensity value.
     *
     * @return Float:默认强度值
     * <p>Float:Default intensity value</p>
     */
    public float getDefaultValue() {
        return nativeGetDefaultValue(nativeInstance);
    }

    /**
     * 获取 最大值
     * <p>
     * Get the maximum.
     *
     * @return Float:最大值
     * <p>Float:Maximum</p>
     */
    public float getMaxValue() {
        // The bounds are reported as given. setCurrentValue does not clamp to them.
        return nativeGetMaxValue(nativeInstance);
    }

    /**
     * 获取 最小值
     * <p>
     * Get the minimum.
     *
     * @return Float:最小值
     * <p>Float:Minimum</p>
     */
    public float getMinValue() {
        // Pairs with getMaxValue to describe the slider range. Nothing here checks that the
        // minimum does not exceed the maximum.
        return nativeGetMinValue(nativeInstance);
    }

    /**
     * 获取 滑块键值
     * <p>
     * Get the key value of sliding block.
     *
     * @return String:滑块键值
     * <p>String:Key value of sliding block</p>
     */
    public String getSliderKey() {
        return nativeGetSliderKey(nativeInstance);
    }

    /**
     * 设置 当前强度值
     * <p>
     * Set the current intensity value.
     *
     * @param fValue 输入数据
     *               <p>Float:当前强度值</p>
     */
    public void setCurrentValue(float fValue) {
        // Passed to native code unclamped, even outside the getMinValue to getMaxValue range.
        nativeSetCurrentValue(nativeInstance, fValue);
    }

    /**
     * 获取 当前强度值
     * <p>Get the current Value</p>
     *
     */
    private native float nativeGetCurrentValue(long instance);

    /**
     * 获取 默认强度值
     * <p>Get the default Value</p>
     *
     */
    private native float nativeGetDefaultValue(long instance);

    /**
     * 获取 最大值
     * <p>Get the maximum</p>
     *
     */
    private native float nativeGetMaxValue(long instance);

    /**
     * 获取 最小值
     * <p>Get the minimum</p>
     *
     */
    private native float nativeGetMinValue(long instance);

    /**
     * 获取 滑块键值
     * <p>Get the key value of sliding block</p>
     *
     */
    private native String nativeGetSliderKey(long instance);

    /**
     * 设置当前值
     * <p>Set the current Value</p>
     *
     */
    private native void nativeSetCurrentValue(long instance, float fValue);
}
