/*
 * Draws a full quad through a shader that samples one texture, channelTexture, on unit 0.
 * setInputTexture records the texture id and runs the base draw, whose getViewWidth hook binds it
 * before drawing.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * 判断两通道的滤镜
 */
public class DoubleChannelCheckFilter extends GlShaderFilter {

    private int channelTextureLocation;
    private int channelTextureId;


    public DoubleChannelCheckFilter(Context context) {
        super(context, "base/common_v", "scrawl/double_channel_check_max_f");
    }

    @Override
    public void setInputTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        channelTextureId = textureId;
        super.draw(vertexBuffer, textureBuffer);
    }

    @Override
    protected void getViewWidth() {
        super.getViewWidth();
        // An id of zero skips binding, leaving unit 0 as it was.
        if (channelTextureId != GLES20.GL_NONE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, channelTextureId);

            GLES20.glUniform1i(channelTextureLocation, 0);
        }
    }

    @Override
    protected void getListener() {
        super.getListener();

        channelTextureLocation = GLES20.glGetUniformLocation(programHandle, "channelTexture");
    }
}
