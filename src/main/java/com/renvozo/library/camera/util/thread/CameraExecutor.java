/*
 * Runs NamedRunnable tasks on one pool shared by the whole process, which grows on demand.
 * getExecutor builds the pool on first use, and execute drops null tasks before submitting.
 */
package com.renvozo.library.camera.util.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *  Description: 用于异步执行任务的线程池
 */

public class CameraExecutor {

    private static final String               TAG      = "CameraExecutor";
    /**
     * Volatile so that the double-checked locking in getExecutor shows a fully built pool to other
     * threads.
     */
    private static volatile ThreadPoolExecutor executor = null;

    private static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (CameraExecutor.class) {
                if (executor == null) {
                    // With zero core threads and a SynchronousQueue, each task starts a new thread
                    // unless one is idle, and idle threads exit after 60 seconds.
                    executor =
                            new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                                new ThreadFactory() {
                                @Override
                                public Thread newThread(@NonNull Runnable r) {
                                    return new Thread(r, "Thread-CameraSDK");
                                }
                            });
                }
            }
        }
        return executor;
    }

    public static void execute(NamedRunnable runnable) {
        if (runnable == null) {
            return;
        }
        getExecutor().execute(runnable);

    }
}
