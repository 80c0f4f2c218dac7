package com.renvozo.library.c.a.callback;

import com.renvozo.library.render.pipeline.annotation.RenderThreadMarker;

public interface ExceptionCallback {

    /**
     * Called on the render thread with the exception raised during processing.
     */
    @RenderThreadMarker
    void onError(Exception e);
}
