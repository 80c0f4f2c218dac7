/*
 * Stand-in for the Alpha startup framework's settings (com.alibaba.android:alpha, not served; see README).
 */
package com.alibaba.android.alpha;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AlphaConfig {
    private static volatile boolean sLoggable = true;
    private static ExecutorService sExecutor;

    public static void setLoggable(boolean loggable) {
        sLoggable = loggable;
    }

    public static boolean isLoggable() {
        return sLoggable;
    }

    /** The pool that runs tasks not bound to the main thread; tasks start in the order they are given. */
    public static synchronized ExecutorService getExecutor() {
        if (sExecutor == null) {
            final AtomicInteger count = new AtomicInteger();
            int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
            sExecutor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "Alpha Thread #" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return sExecutor;
    }
}
