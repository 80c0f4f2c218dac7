package com.renvozo.library.c.a.engine.api;

import android.os.Handler;

/**
 * Work submission bound to one engine thread. postTask queues the task, while runTask may run it
 * inline when already on that thread.
 */
public interface EngineDispatcher {
    /**
     * Get handler
     *
     * @return the handler
     */
    Handler getHandler();

    /**
     * Post task.
     *
     * @param task the task
     */
    void postTask(Runnable task);

    /**
     * Run task.
     *
     * @param task the task
     */
    void runTask(Runnable task);

    /**
     * 是否是当前线程
     *
     * @return the boolean
     */
    boolean isCurrentThread();
}
