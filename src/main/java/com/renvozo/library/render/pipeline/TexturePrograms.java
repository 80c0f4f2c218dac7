/*
 * Holds two frame sources, built by init with the second constructor argument false and then true,
 * and frees them in release. Before init and after release both getters return null; release nulls
 * each field after freeing it, so a second call does nothing.
 */
package com.renvozo.library.render.pipeline;

/**
 * The programs the consumer draws its output textures with, handed on to the output receivers of
 * each frame. The pipeline code also names it RenderPipeline, RenderContext and RenderSession.
 */
public class TexturePrograms {
    private FrameSource defaultSource;
    private FrameSource alphaSource;
    /**
     * The same array is handed out on every call, so all callers share and overwrite this one
     * slot.
     */
    private final int[] textureIds = new int[1];

    public void init() {
        defaultSource = new FrameSource(4, false);
        alphaSource = new FrameSource(4, true);
    }

    public FrameSource getDefaultSource() {
        return defaultSource;
    }

    public FrameSource getAlphaSource() {
        return alphaSource;
    }

    /**
     * One reusable slot for the texture to draw.
     */
    public int[] getTextureIds() {
        return textureIds;
    }

    public void release() {
        if (defaultSource != null) {
            defaultSource.release();
            defaultSource = null;
        }
        if (alphaSource != null) {
            alphaSource.release();
            alphaSource = null;
        }
    }
}
