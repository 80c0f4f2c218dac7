/*
 * Runs work on the main thread or on one background thread, executing inline when the caller is
 * already on the target kind of thread. A lazily created main-looper Handler serves the
 * main-thread methods. A single-thread executor runs background work one task at a time, in
 * submission order.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Utility class that assists with when we want to perform actions on the Main UI thread and vice versa.
 */
public class ThreadUtil {
    private static volatile Handler mainHandler = null;
    private static volatile ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    // Does nothing; the background executor is created when the class loads.
    public static void init() {
    }

    /**
     * Null runnables are ignored. On the main thread the runnable runs before this method returns;
     * elsewhere it is queued on the main looper.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (runnable != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(runnable);
            }
        }
    }

    /**
     * Only calls made from the main thread are handed to the executor. From any other thread,
     * including the executor's own, the runnable runs inline on the caller.
     */
    public static void runInBackground(Runnable runnable) {
        if (runnable != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (backgroundExecutor == null) backgroundExecutor = Executors.newSingleThreadExecutor();
                backgroundExecutor.execute(runnable);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * Always posts, even when called from the main thread, so the runnable never runs inline and
     * starts no sooner than delayInMS.
     */
    public static void runOnMainThreadDelayed(Runnable runnable, long delayInMS) {
        if (runnable != null) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(runnable, delayInMS);
        }
    }
}
