package com.renvozo.library.c.a.dispatch;

import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.engine.frame.data.PreviewFrame;
import com.renvozo.library.render.gl.surface.frame.FrameContext;

/**
 * Handles one preview frame, together with the frame context it is rendered in.
 */
public interface FrameHandler {
    @FrameOutputMarker
    void handleFrame(PreviewFrame frame, FrameContext frameContext);
}
