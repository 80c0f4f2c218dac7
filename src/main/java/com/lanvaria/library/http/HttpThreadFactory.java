/*
 * Creates named, non-daemon, normal-priority threads in a single thread group for an executor.
 */
package com.lanvaria.library.http;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpThreadFactory implements ThreadFactory{
    /**
     * This is an instance field starting at 1, so every factory's prefix is
     * HttpThreadFactory1-thread-, and its threads are named ...-thread-1, ...-thread-2 in creation
     * order.
     */
    private final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    HttpThreadFactory() {
        SecurityManager s = System.getSecurityManager();
        group = (s != null)? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = "HttpThreadFactory" + poolNumber.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        // A new thread inherits its daemon status and priority from the thread that creates it, so
        // both are reset here.
        if (t.isDaemon()){
            t.setDaemon(false);
        }
        if (t.getPriority() != Thread.NORM_PRIORITY) {
            t.setPriority(Thread.NORM_PRIORITY);
        }
        return t;
    }
}
