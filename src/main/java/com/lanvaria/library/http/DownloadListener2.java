package com.lanvaria.library.http;

/**
 * Progress and result of a file download.
 */
public interface DownloadListener2 {
    void onDownloading(long progress, long total);

    void onDownloadResponse(boolean isSuccessful, HttpConstant.ErrorMsg errorMsg, String path);
}
