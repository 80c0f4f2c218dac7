/*
 * Abstract base for a named frame processor with a readiness check, a per-frame step that reports
 * success as a boolean, surface event handling and an explicit release.
 */
package com.renvozo.library.c.a.processing;

import com.renvozo.library.render.egl.SurfaceEvent;
import com.renvozo.library.render.pipeline.TexturePrograms;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.engine.frame.data.PreviewFrame;

public abstract class Processor2 {
    @FrameOutputMarker
    public abstract boolean isReady();

    @FrameOutputMarker
    public abstract boolean process(TexturePrograms renderContext, PreviewFrame previewFrame, int index);

    @FrameOutputMarker
    public abstract void handle(SurfaceEvent event);

    public abstract String getName();

    @FrameOutputMarker
    public abstract void release();
}
