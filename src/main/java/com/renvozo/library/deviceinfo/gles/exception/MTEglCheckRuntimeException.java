/*
 * Carries an EGL error code alongside the usual message and cause, so a catcher can branch on the
 * code with getEglErrorCode; every constructor stores the code, and the message-less one leaves
 * the superclass message and cause unset.
 */
package com.renvozo.library.deviceinfo.gles.exception;

public class MTEglCheckRuntimeException extends MTEglRuntimeException {

    /**
     * Predefined codes that callers can compare against getEglErrorCode.
     */
    public final static int EGL_BAD_CONFIG = 0x3000 + 5;
    public final static int EGL_BAD_MATCH = 0x3000 + 9;

    private int mEglErrorCode;

    public MTEglCheckRuntimeException(int eglErrorCode) {
        mEglErrorCode = eglErrorCode;
    }

    public int getEglErrorCode() {
        return mEglErrorCode;
    }

    public MTEglCheckRuntimeException(int eglErrorCode, String message) {
        super(message);
        mEglErrorCode = eglErrorCode;
    }

    public MTEglCheckRuntimeException(int eglErrorCode, String message, Throwable cause) {
        super(message, cause);
        mEglErrorCode = eglErrorCode;
    }

    public MTEglCheckRuntimeException(int eglErrorCode, Throwable cause) {
        super(cause);
        mEglErrorCode = eglErrorCode;
    }

}
