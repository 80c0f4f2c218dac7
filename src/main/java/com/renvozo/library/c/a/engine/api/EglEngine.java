package com.renvozo.library.c.a.engine.api;

import androidx.annotation.NonNull;

import com.renvozo.library.c.a.engine.EglListener;
import com.renvozo.library.render.egl.SurfaceEvent;

/**
 * One EGL thread as seen by render nodes: its state, its dispatch, its core and its listeners.
 */
public interface EglEngine extends EngineState, EngineDispatcher {

    /**
     * Gets owned egl core.
     *
     * @return the owned egl core
     */
    SurfaceEvent getOwnedEglCore();

    /**
     * Gets egl core.
     *
     * @return the egl core
     */
    SurfaceEvent getEglCore();

    /**
     * Sets engine listener.
     *
     * @param listener the listener
     */
    void setEngineListener(@NonNull EglListener listener);

    /**
     * Remove engine listener.
     *
     * @param listener the listener
     */
    void removeEngineListener(@NonNull EglListener listener);

    void initialize();

    /**
     * Makes the engine's own offscreen surface current again, after another surface was.
     */
    void clearCurrent();

    String getTag();
}
