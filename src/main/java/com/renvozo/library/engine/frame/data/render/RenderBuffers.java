package com.renvozo.library.engine.frame.data.render;

import com.renvozo.library.render.pipeline.Frame;
import com.renvozo.library.render.pipeline.GlMatrices;
import com.renvozo.library.render.pipeline.RenderOptions;

import java.nio.FloatBuffer;

/**
 * Plain buffer holder with no reset. Its fields stay across RenderContext.reset.
 */
public class RenderBuffers {
    public float[] positions;
    public FloatBuffer positionBuffer;
    public float[] transform;
    public float[] texCoords;

    /**
     * Starts out pointing at the shared identity array, so writing into it in place would alter it
     * for every user.
     */
    public float[] defaultMatrix = GlMatrices.IDENTITY;

    public final RenderOptions renderOptions = new RenderOptions();
    public final Frame inputFrame = new Frame();
    public final Frame outputFrame = new Frame();
    public int[] textureIds;
    public int textureCount;

    public long lastUpdate;
    public boolean dirty;
}
