package com.renvozo.library.c.a.engine;

import com.renvozo.library.render.egl.SurfaceEvent;
import com.renvozo.library.render.pipeline.annotation.RenderStageMarker;

/**
 * Listener of EGL core and EGL thread.
 */
public interface EglListener {

    /**
     * Called with the current EGL core, or with the fallback core when none was created.
     *
     * @param newEglCore The EGL core to use.
     */
    @RenderStageMarker
    void onEglCoreChanged(SurfaceEvent newEglCore);

    /**
     * This method will be called when the EGL core is about to be released.
     */
    @RenderStageMarker
    void beforeEglCoreRelease();

    /**
     * Called before the EGL core is created, or on registration when it already exists.
     */
    @RenderStageMarker
    void beforeEglCoreCreate();
}
