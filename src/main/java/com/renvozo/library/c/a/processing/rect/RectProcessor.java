/*
 * Narrows frame processing to plain integers: subclasses get the index, texture id and surface
 * texture size instead of the render context and preview frame.
 */
package com.renvozo.library.c.a.processing.rect;

import com.renvozo.library.render.egl.SurfaceEvent;
import com.renvozo.library.render.pipeline.TexturePrograms;
import com.renvozo.library.engine.frame.data.PreviewFrame;
import com.renvozo.library.c.a.processing.Processor2;

public abstract class RectProcessor extends Processor2 {

    /**
     * Final, so every subclass goes through processRect; the render context is not passed on.
     */
    @Override
    public final boolean process(TexturePrograms renderContext, PreviewFrame previewFrame, int index) {
        // Width and height both come from the surface, so the rectangle matches the surface size.
        return processRect(index, previewFrame.surface.getTexture().getTextureId(), previewFrame.surface.getTextureWidth(), previewFrame.surface.getTextureHeight());
    }

    /**
     * The format argument receives the texture id from process.
     */
    public abstract boolean processRect(int index, int format, int width, int height);

    @Override
    public abstract void handle(SurfaceEvent event);
}
