package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

import com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelMakeupPartColorData;

/**
 * ARKERNEL 参数色彩控制器
 * <p>
 * ARKERNEL Parameter color Control
 */
public class ARKernelParamColorControlJNI extends ARKernelParamControlJNI {

    /**
     * 设置 当前不透明度和RGBA值
     * <p>
     * Set the current opacity and RGBA Value.
     *
     * @param arkernelMakeupPartColorData 输入数据
     *
     *                                    <p>ARKernelMakeupPartColorData:参数色彩信息</p>
     */
    public void SetCurrentORGBAColor(ARKernelMakeupPartColorData arkernelMakeupPartColorData) {
        // Opacity is set before RGBA, as two separate native calls. A null argument throws before
        // either is applied.
        setCurrentOpacityValue(arkernelMakeupPartColorData.getOpacity());
        setCurrentRGBAValue(arkernelMakeupPartColorData.getRGBA());
    }

    /**
     * 获取 当前不透明度值
     * <p>
     * Get the current opacity.
     *
     * @return Float:当前不透明度值
     * <p>Float: Current opacity value</p>
     */
    public float getCurrentOpacityValue() {
        return nativeGetCurrentOpacityValue(nativeInstance);
    }

    /**
     * 获取 当前RGBA值
     * <p>
     * Get current Color RGBA Value.
     *
     * @return float[]:受控数据
     * <p>float[]:RGBA值</p>
     */
    public float[] getCurrentRGBAValue() {
        // The array comes straight from native code. Its length and value range are not checked
        // here.
        return nativeGetCurrentRGBAValue(nativeInstance);
    }

    /**
     * 获取 默认不透明度值
     * <p>
     * Get the default opacity.
     *
     * @return Float:默认不透明度值
     * <p>Float: Default opacity value</p>
     */
    public float getDefaultOpacityValue() {
        return nativeGetDefaultOpacityValue(nativeInstance);
    }

    /**
     * 获取 默认RGBA值
     * <p>
     * Get the default RGBA Value.
     *
     * @return float[]:受控数据
     * <p>float[]:RGBA值</p>
     */
    public float[] getDefaultRGBAValue() {
        return nativeGetDefaultRGBAValue(nativeInstance);
    }

    /**
     * 设置 当前不透明度值
     * <p>
     * Set the current opacity value.
     *
     * @param fOpacity 输入数据
     *                 <p>Float: opacity value</p>
     */
    public void setCurrentOpacityValue(float fOpacity) {
        nativeSetCurrentOpacityValue(nativeInstance, fOpacity);
    }

    /**
     * 设置 当前RGBA值
     * <p>
     * Set the current RGBA value.
     *
     * @param stColor 输入数据
     *                <p>float[]:RGBA值</p>
     */
    public void setCurrentRGBAValue(float[] stColor) {
        // The array is passed through unchecked, including null or a length other than four.
        nativeSetCurrentRGBAValue(nativeInstance, stColor);
    }

    /**
     * 获取当前不透明度值
     * <p>Get the current opacity</p>
     *
     */
    private native float nativeGetCurrentOpacityValue(long instance);

    /**
     * 获取当前Color值
     * <p>Get the current Color</p>
     *
     */
    private native float[] nativeGetCurrentRGBAValue(long instance);

    /**
     * 获取默认不透明度值
     * <p>Get the default opacity</p>
     *
     */
    private native float nativeGetDefaultOpacityValue(long instance);

    /**
     * 获取默认Color值
     * <p>Get the default Color</p>
     *
     */
    private native float[] nativeGetDefaultRGBAValue(long instance);

    /**
     * 设置当前不透明度值
     * <p>Set the current opacity</p>
     *
     */
    private native void nativeSetCurrentOpacityValue(long instance, float fOpacity);

    /**
     * 设置当前Color值
     * <p>Set the current Color</p>
     *
     */
    private native void nativeSetCurrentRGBAValue(long instance, float[] stColor);
}
