/*
 * Read-only holder of the advert server's error message and numeric code, with getters and no
 * setters.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

/**
 * The error body of the advert server: {"error": "...", "error_code": 10001}.
 */
public class ErrorBean {
    private String error;
    private int error_code;

    public String getError() {
        return error;
    }

    public int getError_code() {
        return error_code;
    }
}
