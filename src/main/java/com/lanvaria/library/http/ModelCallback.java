package com.lanvaria.library.http;

/**
 * Receives the finished model of a request, on the http thread.
 */
public interface ModelCallback<T> {
    String TAG = "ModelCallback";

    void onCallback(DataModel<T> dataModel);
}
