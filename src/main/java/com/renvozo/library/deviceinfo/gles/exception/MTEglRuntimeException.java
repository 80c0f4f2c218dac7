package com.renvozo.library.deviceinfo.gles.exception;

/**
 * An EGL call failed.
 */
public class MTEglRuntimeException extends RuntimeException {

    public MTEglRuntimeException() {
        super();
    }

    public MTEglRuntimeException(String message) {
        super(message);
    }

    public MTEglRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public MTEglRuntimeException(Throwable cause) {
        super(cause);
    }
}
