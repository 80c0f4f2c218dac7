/*
 * Runs one ranged download as its own thread. When started, it opens the save path for read-write
 * access and hands the URL, path and byte range from the constructor to NetClient's
 * downloadRangeAsync. The callback passed along only defers to ResponseCallback's default
 * handlers.
 */
package com.lanvaria.library.common.net;

import com.lanvaria.library.common.net.HttpClient.ResponseCallback;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.Date;

public class DownloadThread extends Thread {
    String url = "";
    String tag = "httpclient";
    long startPos = 0;
    long endPos = 0;
    RandomAccessFile file;
    String savePath;

    /**
     * The thread is named "thread" plus threadNo, so number 2 becomes "thread2"; startPos and
     * endPos give the byte range passed on to the range download.
     */
    public DownloadThread(int threadNo, String url, String path, long startPos, long endPos) {
        setName("thread" + threadNo);
        this.url = url;
        savePath = path;
        this.startPos = startPos;
        this.endPos = endPos;
    }

    @Override
    public void run() {
        super.run();
        try {
            Date date = new Date();
            // Mode "rw" creates the file if it is absent; if it cannot be opened, the catch below
            // runs and no request is sent.
            file = new RandomAccessFile(savePath, "rw");

            // run issues this call and then returns; what the range download does with the file is
            // left to NetClient and the callback.
            NetClient.getInstance().downloadRangeAsync(url, savePath, startPos, endPos, new ResponseCallback<String>() {

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                }

                @Override
                public void onFailure(int errorCode, String failMsg) {
                    super.onFailure(errorCode, failMsg);
                }

                @Override
                public void onError(int errorCode, String errorMsg, String responseData) {
                    super.onError(errorCode, errorMsg, responseData);
                }
            });

        } catch (FileNotFoundException e) {
            // A FileNotFoundException, such as a missing parent directory, is only printed, and
            // the thread ends without notifying anyone.
            e.printStackTrace();
        }
    }
}
