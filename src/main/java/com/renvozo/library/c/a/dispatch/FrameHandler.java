/*
 * Contract for one per-frame step that receives a preview frame together with its FBO cache.
 */
package com.renvozo.library.c.a.dispatch;

import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.engine.frame.data.PreviewFrame;
import com.renvozo.library.gl.cache.FboCache;

public interface FrameHandler {
    @FrameOutputMarker
    void handleFrame(PreviewFrame frame, FboCache frameContext);
}
