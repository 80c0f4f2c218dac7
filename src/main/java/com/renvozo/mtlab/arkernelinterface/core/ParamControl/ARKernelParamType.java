/*
 * Integer codes compared against what ARKernelParamControlJNI.getParamType and getParamFlag
 * return; getParamControl maps types 1 to 4 to wrapper subclasses, while 0 and any other value get
 * the base wrapper.
 */
package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * 参数控制器的类型（ARKernelParamControlJNI.getParamType 的取值）与参数标记
 */
public class ARKernelParamType {

    public static final int PARAM_TYPE_BASE = 0;
    public static final int PARAM_TYPE_SLIDER = 1;
    public static final int PARAM_TYPE_CHECK = 2;
    public static final int PARAM_TYPE_COLOR = 3;
    public static final int PARAM_TYPE_STRING = 4;

    /**
     * 参数标记（ARKernelParamControlJNI.getParamFlag 的取值）
     */
    public static class ParamFlagEnum {
        public static final int ParamFlag_Unknown = 0;
        public static final int ParamFlag_Alpha = 1;
    }
}
