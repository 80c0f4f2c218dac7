/*
 * Holds four process-wide executors, created once when the class loads, each with its own named
 * daemon threads. The general pool is returned by three equivalent getters and is used by execute
 * and runAsync. The cached pool adds threads for bursts, while the CPU pool and the single-thread
 * queue are fixed in size. Because the threads are daemons, none of them keeps the process alive,
 * and no pool is shut down here.
 */
package com.lanvaria.library.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background thread pools of the app: a general pool, a cached pool for short bursts, a pool sized
 * to the CPUs for image work, and one single-thread queue for work that must run in order.
 */
public final class BackgroundExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Because the queue is unbounded, ThreadPoolExecutor keeps to the core size. On 4 CPUs, 4
     * threads run and further tasks wait in the queue; the 30-second keep-alive applies only to
     * threads above the core size.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(
            Math.max(2, CPU_COUNT), Math.max(2, CPU_COUNT) * 2, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), factory("bg"));
    private static final ExecutorService CACHED_POOL = Executors.newCachedThreadPool(factory("bg-cached"));
    private static final ExecutorService CPU_POOL = Executors.newFixedThreadPool(Math.max(1, CPU_COUNT), factory("bg-cpu"));
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor(factory("bg-single"));

    private BackgroundExecutor() {
    }

    private static ThreadFactory factory(final String name) {
        // Each factory gets its own counter, so each pool numbers its threads separately, starting
        // at 1 (bg-1, bg-2, ...).
        final AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            // Daemon threads do not stop the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        };
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }

    public static ExecutorService get() {
        return EXECUTOR;
    }

    public static ExecutorService getCachedPool() {
        return CACHED_POOL;
    }

    public static ExecutorService getCpuPool() {
        return CPU_POOL;
    }

    public static ExecutorService getSingleThreadExecutor() {
        return SINGLE;
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * Runs on the cached pool, so it never waits behind queued work of the general pool.
     */
    public static void execute2(Runnable runnable) {
        CACHED_POOL.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
