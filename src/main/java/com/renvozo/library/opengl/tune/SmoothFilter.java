/*
 * Runs one direction of a two-pass filter that reads an original texture and a processed one.
 * setHorizontalPass or setVerticalPass queues a one-texel step along x or y, drawWithTextures
 * records the two textures and draws, and getViewWidth binds them to units 0 and 1; the threshold
 * is queued on every setSize.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class SmoothFilter extends GlShaderFilter {
    //算法调整的阈值，越小滤波越明显
    private static final float THRESHOLD = 24.0f;
    private static final float UNIT_OFFSET = 1.0f;

    private int texelWidthOffsetLocation;
    private int texelHeightOffsetLocation;
    private int originalTextureLocation;
    private int processedTextureLocation;
    private int thresholdLocation;

    private int originalTexture;
    private int processedTexture;

    public SmoothFilter(Context context) {
        super(context, "base/common_v", "scrawl/smooth_f");
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // As with the pass setters, thresholdLocation is read at this call, so getListener must
        // already have cached it.
        queueUniform1f(thresholdLocation, THRESHOLD);
    }

    @Override
    protected void getViewWidth() {
        super.getViewWidth();
        if (originalTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, originalTexture);
            GLES20.glUniform1i(originalTextureLocation, 0);
        }

        if (processedTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, processedTexture);
            GLES20.glUniform1i(processedTextureLocation, 1);
        }
    }

    @Override
    protected void getListener() {
        super.getListener();

        texelWidthOffsetLocation = GLES20.glGetUniformLocation(this.programHandle, "texelWidthOffset");
        texelHeightOffsetLocation = GLES20.glGetUniformLocation(this.programHandle, "texelHeightOffset");
        originalTextureLocation = GLES20.glGetUniformLocation(this.programHandle, "originalTexture");
        processedTextureLocation = GLES20.glGetUniformLocation(this.programHandle, "processedTexture");
        thresholdLocation = GLES20.glGetUniformLocation(programHandle, "threshold");
    }

    /**
     * The step is 1 / offsetY, e.g. offsetY 1000 gives 0.001, with no step along x; the location
     * arguments are evaluated now, so getListener must have run first.
     */
    public void setVerticalPass() {
        queueUniform1f(texelWidthOffsetLocation, 0);
        queueUniform1f(texelHeightOffsetLocation, UNIT_OFFSET / offsetY);
    }

    public void setHorizontalPass() {
        queueUniform1f(texelWidthOffsetLocation, UNIT_OFFSET / offsetX);
        queueUniform1f(texelHeightOffsetLocation, 0);
    }

    public void drawWithTextures(int originalTexture, int processedTexture, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        this.originalTexture = originalTexture;
        this.processedTexture = processedTexture;
        super.draw(vertexBuffer, texCoordBuffer);
    }
}
