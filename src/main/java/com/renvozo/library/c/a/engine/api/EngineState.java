package com.renvozo.library.c.a.engine.api;

/**
 * This is a read-only lifecycle view of an engine's thread.
 */
public interface EngineState {
    /**
     * 当前线程是否准备完毕
     *
     * @return the boolean
     */
    boolean isThreadAlive();

    /**
     * 判断当前线程GL是否已创建
     *
     * @return the boolean
     */
    boolean isGlCreated();

    /**
     * 判断当前线程GL是否释放
     *
     * @return the boolean
     */
    default boolean isStopped() {
        return !isGlCreated();
    }

    /**
     * Gets state name.
     *
     * @return the state name
     */
    String getState();
}
