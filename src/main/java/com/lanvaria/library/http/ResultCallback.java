/*
 * Receives a fetcher's outcome: a success flag, an error code and the result object.
 */
package com.lanvaria.library.http;

public interface ResultCallback<T> {
    void onResult(boolean success, HttpConstant.ErrorMsg code, T resultObj);
}
