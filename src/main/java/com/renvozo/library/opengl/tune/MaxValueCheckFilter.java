/*
 * Draws a full quad through a shader that samples a texture named curChannelTexture and reads a
 * maxValue uniform. Callers use drawChannelTexture, because setInputTexture here keeps the base
 * no-op. The current maxValue preset is uploaded on every draw.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * 判通道中最大值的Filter
 */
public class MaxValueCheckFilter extends GlShaderFilter {
    /**
     * The maxValue presets are 0.5 for default and 0.8 for high.
     */
    private static final float DEFAULT_MAX_VALUE = 0.5f;
    private static final float HIGH_MAX_VALUE = 0.8f;
    private static final float FULL_MAX_VALUE = 1.0f;

    private int channelTextureLocation;
    private int maxValueLocation;
    private int channelTextureId;

    private float maxValue = DEFAULT_MAX_VALUE;

    public MaxValueCheckFilter(Context context) {
        super(context, "base/common_v", "scrawl/check_max_f");
    }

    public void drawChannelTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        channelTextureId = textureId;
        super.draw(vertexBuffer, textureBuffer);
    }

    @Override
    protected void getViewWidth() {
        super.getViewWidth();
        // A zero id skips binding, but maxValue is still uploaded.
        if (channelTextureId != GLES20.GL_NONE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, channelTextureId);

            GLES20.glUniform1i(channelTextureLocation, 0);
        }

        GLES20.glUniform1f(maxValueLocation, maxValue);
    }

    @Override
    protected void getListener() {
        super.getListener();

        channelTextureLocation = GLES20.glGetUniformLocation(programHandle, "curChannelTexture");

        maxValueLocation = GLES20.glGetUniformLocation(programHandle, "maxValue");
    }

    public void setHighMaxValue() {
        maxValue = HIGH_MAX_VALUE;
    }

    public void setDefaultMaxValue() {
        maxValue = DEFAULT_MAX_VALUE;
    }
}
