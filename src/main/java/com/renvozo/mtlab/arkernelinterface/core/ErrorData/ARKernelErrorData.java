package com.renvozo.mtlab.arkernelinterface.core.ErrorData;

import com.renvozo.mtlab.base.KernelBaseObject;

/**
 * ARKERNEL 错误(对外数据结构)
 * <p>
 * ARKERNEL error (external data structure)
 */
public class ARKernelErrorData extends KernelBaseObject {

    /**
     * 接口调用错误
     * <p>interface call error</p>
     */
    public static final int ARKERNEL_IC_COMMON = 0x00001000;

    /**
     * 解析Plist错误
     * <p>parser plist error</p>
     */
    public static final int ARKERNEL_PP_COMMON = 0x00002000;

    /**
     * 运行时错误
     * <p>runtime error</p>
     */
    public static final int ARKERNEL_R_COMMON = 0x00003000;

    /**
     * 错误标记
     * <p>error label</p>
     */
    private int errorLabel;

    /**
     * 错误码
     * <p>error code</p>
     */
    private int errorCode;

    /**
     * 错误参数信息
     * <p>error parameter information</p>
     */
    private String errorParam;

    /**
     * 错误信息
     * <p>error information</p>
     */
    private String errorInfo;

    /**
     * All four fields are copied once at construction. The handle is not stored, so the object
     * stays readable after the native error is gone.
     */
    public ARKernelErrorData(long instance) {
        errorLabel = nativeGetErrorLabel(instance);
        errorCode = nativeGetErrorCode(instance);
        errorParam = nativeGetErrorParam(instance);
        errorInfo = nativeGetErrorInfo(instance);
    }

    /**
     * 获取 错误码
     * <p>
     * Get the error code.
     *
     * @return int
     * <p>int</p>
     */
    int getErrorCode() {
        return errorCode;
    }

    /**
     * 获取 错误信息
     * <p>
     * Get the error information.
     *
     * @return String
     * <p>String</p>
     */
    String getErrorInfo() {
        return errorInfo;
    }

    /**
     * 获取 错误标记
     * <p>
     * Get the error label.
     *
     * @return int
     * <p>int</p>
     */
    int getErrorLabel() {
        return errorLabel;
    }

    /**
     * 获取 错误参数信息
     * <p>
     * Get the error parameter information.
     *
     * @return String
     * <p>String</p>
     */
    String getErrorParam() {
        return errorParam;
    }

    /**
     * 转换成字符串
     * <p>
     * Convert to String.
     *
     * @return String:返回转换好的数据结构字符串
     * <p>String:Returns the converted data structure string</p>
     */
    @Override
    public String toString() {
        // Multi-line text with one tab-indented field per line. Null strings print as "null".
        return "ARKernelErrorData {" + '\n' +
                "\tErrorLabel = " + errorLabel + ";" + '\n' +
                "\tErrorCode = " + errorCode + ";" + '\n' +
                "\tErrorParam = " + errorParam + ";" + '\n' +
                "\tErrorInfo = " + errorInfo + ";" + '\n' +
                "}";
    }

    /**
     * 获取 错误码
     * <p>Get the error_code</p>
     *
     */
    private native int nativeGetErrorCode(long instance);

    /**
     * 获取 错误信息
     * <p>Get the error_info</p>
     *
     */
    private native String nativeGetErrorInfo(long instance);

    /**
     * 获取 错误标记
     * <p>Get the error_label</p>
     *
     */
    private native int nativeGetErrorLabel(long instance);

    /**
     * 获取 错误参数信息
     * <p>Get the error_param</p>
     *
     */
    private native String nativeGetErrorParam(long instance);

    /**
     * Label values 0 to 3 as returned by getErrorLabel. These are separate from the hex *_COMMON
     * code bases above.
     */
    public static class ARKernelErrorLabel {
        /**
         * 未知
         * <p>unknown</p>
         */
        public static final int ARKernelErrorLabel_Unknown = 0;

        /**
         * 接口调用错误
         * <p>interface call error</p>
         */
        public static final int ARKernelErrorLabel_InterfaceCall = 1;

        /**
         * 解析Plist错误
         * <p>Parser plist error</p>
         */
        public static final int ARKernelErrorLabel_ParserPlist = 2;

        /**
         * 运行时错误
         * <p>runtime error</p>
         */
        public static final int ARKernelErrorLabel_Runtime = 3;
    }
}
