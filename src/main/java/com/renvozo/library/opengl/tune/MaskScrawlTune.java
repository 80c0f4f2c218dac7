/*
 * Accumulates painted strokes by drawing a triangle index list over a mask texture, with the
 * opacity uniform weighting each stroke. setIndices fills a direct index buffer, and
 * setInputTexture or drawWithMask sets the texture ids and calls draw. The overridden hooks look
 * up uniforms, bind textures to units 0 and 1 and issue the indexed draw. clearIndices drops the
 * list, so later draws issue nothing until new indices arrive.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Draws indexed triangles that accumulate into a mask texture at a given opacity. The shader
 * source constructor also samples a second texture with an eraser flag.
 */
public class MaskScrawlTune extends GlShaderFilter {
    private static final int DEFAULT_TEXTURE_UNIT = 2;
    private static final int DEFAULT_MASK_UNIT = 3;
    public static final float DEFAULT_OPACITY = 0.033333335F;
    public static final float OPACITY_MEDIUM = 0.05333333F;
    public static final float OPACITY_HIGH = 0.06666667F;
    public static final float OPACITY_LOW = 0.05F;
    public static final float OPACITY_STRONG = 0.08F;
    public static final float OPACITY_FULL = 0.1F;
    private ShortBuffer indexBuffer;
    private short[] indices;
    private int textureId;
    private int maskTextureId;
    private int eraserFlag;
    private int maskTextureUniform;
    private int textureUniform;
    private int opacityUniform;
    private int eraserUniform;
    private float opacity;
    private boolean useMask;

    public MaskScrawlTune(Context context) {
        super(context, "base/common_v", "scrawl/alpha_channel_f");
        this.opacity = DEFAULT_OPACITY;
        this.useMask = false;
    }

    public MaskScrawlTune(Context context, String vertexShaderSource, String fragmentShaderSource) {
        // Shader sources are set after the super call, and useMask switches on the texture and
        // eraser uniforms.
        super(context, (String)null, (String)null);
        this.opacity = DEFAULT_OPACITY;
        this.useMask = false;
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
        this.useMask = true;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    @Override
    public void setInputTexture(int i, FloatBuffer vertex, FloatBuffer texture) {
        this.maskTextureId = i;
        super.draw(vertex, texture);
    }

    public void setIndices(short[] indices) {
        if (indices != null) {
            this.indices = indices;
            // Two bytes per index, so 6 indices need 12 bytes. A null array leaves the previous
            // indices in place.
            this.indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
            this.indexBuffer.put(indices).position(0);
        }
    }

    @Override
    protected void detachGesture() {
        if (this.indices != null) {
            // The count comes from the array, so the buffer and the array must stay the same
            // length.
            GLES20.glDrawElements(4, this.indices.length, 5123, this.indexBuffer);
        }
    }

    @Override
    protected void getViewWidth() {
        super.getViewWidth();
        // Id 0 means no mask was set, so nothing is bound on unit 0.
        if (this.maskTextureId != 0) {
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, this.maskTextureId);
            GLES20.glUniform1i(this.maskTextureUniform, 0);
        }

        // Only the shader-source variant samples the second texture, and only when its id is
        // nonzero; the eraser flag is sent along with it.
        if (this.useMask && this.textureId != 0) {
            GLES20.glActiveTexture(33985);
            GLES20.glBindTexture(3553, this.textureId);
            GLES20.glUniform1i(this.textureUniform, 1);
            GLES20.glUniform1i(this.eraserUniform, this.eraserFlag);
        }

        GLES20.glUniform1f(this.opacityUniform, this.opacity);
    }

    @Override
    protected void getListener() {
        super.getListener();
        // These names must match the uniforms in the fragment shader.
        this.maskTextureUniform = GLES20.glGetUniformLocation(this.programHandle, "maskTexture");
        this.opacityUniform = GLES20.glGetUniformLocation(this.programHandle, "opacity");
        if (this.useMask) {
            this.textureUniform = GLES20.glGetUniformLocation(this.programHandle, "texture");
            this.eraserUniform = GLES20.glGetUniformLocation(this.programHandle, "isEraser");
        }

    }

    public void drawWithMask(int textureId, int mask, boolean isEraser, FloatBuffer vertex, FloatBuffer texture) {
        this.maskTextureId = mask;
        this.textureId = textureId;
        // Stored as 1 or 0 for the integer uniform.
        this.eraserFlag = isEraser ? 1 : 0;
        super.draw(vertex, texture);
    }

    public void clearIndices() {
        // indexBuffer keeps its storage; clear only resets its position and limit.
        this.indices = null;
        this.indexBuffer.clear();
    }

    public boolean hasIndices() {
        return this.indices != null;
    }
}
