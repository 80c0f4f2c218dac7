/*
 * Drawing inputs for one render pass: vertex positions, texture coordinates, matrices, viewport,
 * sizes and texture ids.
 */
package com.renvozo.library.engine.frame.data.render;

import com.renvozo.library.render.pipeline.GlConstants;
import com.renvozo.library.render.pipeline.Size;
import com.renvozo.library.render.pipeline.Viewport;

import java.nio.FloatBuffer;

public class RenderBuffers {
    public float[] positions;
    public FloatBuffer positionBuffer;
    public float[] transform;
    public float[] texCoords;

    /**
     * Holds the same array object as GlConstants.DEFAULT_TEXTURE_MATRIX, not a copy, so writing
     * into it changes that shared constant.
     */
    public float[] defaultMatrix = GlConstants.DEFAULT_TEXTURE_MATRIX;

    public final Viewport renderOptions = new Viewport();
    public final Size inputFrame = new Size();
    public final Size outputFrame = new Size();
    public int[] textureIds;
    public int textureCount;

    public long lastUpdate;
    public boolean dirty;
}
