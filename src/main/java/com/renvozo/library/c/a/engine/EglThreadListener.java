/*
 * Adds render-thread events to the core callbacks: handler ready, thread released, core released
 * after releaseEglCoreAsync, and core creation failed.
 */
package com.renvozo.library.c.a.engine;

import android.os.Handler;

import androidx.annotation.RestrictTo;

import com.renvozo.library.render.pipeline.annotation.RenderStageMarker;

/**
 * Listener of eglThread.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface EglThreadListener extends EglListener {
    void onHandlerReady(Handler handler);

    void onThreadReleased();

    @RenderStageMarker
    void onGlRelease();

    @RenderStageMarker
    void onGlCreateFailed();
}
