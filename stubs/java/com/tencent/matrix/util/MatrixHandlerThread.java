/*
 * Stand-in for Tencent Matrix (com.tencent.matrix, an APM SDK with native parts, not used here; see README).
 * Matrix's shared background thread, started on first use.
 */
package com.tencent.matrix.util;

import android.os.HandlerThread;

public class MatrixHandlerThread {
    private static HandlerThread defaultHandlerThread;

    public static synchronized HandlerThread getDefaultHandlerThread() {
        if (defaultHandlerThread == null) {
            defaultHandlerThread = new HandlerThread("default_matrix_thread");
            defaultHandlerThread.start();
        }
        return defaultHandlerThread;
    }
}
