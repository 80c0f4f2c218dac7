/*
 * Plain int constants shared with native code, plus the scale-type enum whose ordinal
 * setFilterScaleType sends, so the enum's constant order is part of the native contract.
 */
package com.renvozo.core;

/**
 * 滤镜 GL 库的常量：滤镜类型（changeUniformValue 的第一个参数，亦即配置里的滤镜 ID）、
 * uniform 值的类型，以及相机比例对应的滤镜缩放类型
 */
public class MTFilterType {

    /** 普通（旧）滤镜：配置里没有滤镜 ID 时使用 */
    public static final int Filter_Old = 0;
    /** 美颜（glfilter/1005/drawArray1.plist） */
    public static final int Filter_MeiYan = 1005;
    /** 局部特效（glfilter/1006） */
    public static final int Filter_BlurAlong = 1006;
    /** 暗角（glfilter/1007） */
    public static final int Filter_DarkCorner = 1007;
    /** 美颜（glfilter/1005/drawArray2-4.plist） */
    public static final int Filter_MeiYan_Normal = 1008;
    /** 美颜（glfilter/1009） */
    public static final int Filter_MeiYan_Anatta = 1009;
    /** 画笔（磨皮、哑光、闪粉） */
    public static final int Filter_AB_Subbrush = 1010;

    /** uniform 值类型 */
    public static final int uvt_FLOAT = 0;
    public static final int uvt_INT = 1;
    public static final int uvt_VECT3 = 2;

    /**
     * 滤镜缩放类型（按预览比例选用遮罩等素材）
     */
    public enum MTFilterScaleType {
        /**
         * Ordinals are 0, 1 and 2 in declaration order; appending a constant is harmless, but
         * inserting one shifts the values native code sees.
         */
        Filter_Scale_1_1,
        Filter_Scale_4_3,
        Filter_Scale_16_9
    }
}
