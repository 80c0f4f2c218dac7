/*
 * Creates one shared executor on first use. The class lock guards creation, so concurrent first
 * calls still get the same instance.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The executor that processes captured pictures: one thread, so captures are handled in order.
 */
public class ThreadPools {
    private static ThreadPoolExecutor executor;

    public static synchronized ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // Core and maximum size are both 1 and the queue is unbounded, so tasks run one at a
            // time in submission order. The 30 s keep-alive does not retire this core thread.
            executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                    r -> new Thread(r, "capture"));
        }
        return executor;
    }
}
