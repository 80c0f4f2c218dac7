/*
 * Receives a frame's output texture by index with its TexturePrograms, as ConsumerDispatcher
 * forwards to each output receiver.
 */
package com.renvozo.library.c.a.dispatch;

import com.renvozo.library.render.pipeline.TexturePrograms;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.engine.frame.data.PreviewFrame;

public interface TextureOutputListener {
    @FrameOutputMarker
    void onOutputTexture(TexturePrograms renderPipeline, PreviewFrame previewFrame, int textureId);
}
