package com.renvozo.library.c.a.engine;

import androidx.annotation.NonNull;

import com.renvozo.library.c.a.engine.api.EglEngine;

/**
 * The view given to consumers shows the scheduled engines and an async task poster, but not the
 * primary engine.
 */
public interface EngineHost {
    /**
     * 返回参与调度的渲染线程
     *
     * @return 渲染线程
     */
    @NonNull
    EglEngine getRenderEngine();

    /**
     * 返回参与调度的素材线程
     *
     * @return 素材线程
     */
    @NonNull
    EglEngine getResourceEngine();

    /**
     * 投递task异步执行
     *
     * @param runnable task
     */
    void post(Runnable runnable);
}
