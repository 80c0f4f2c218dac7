/*
 * Combines an original texture, an effective texture and an alpha-channel texture on units 0, 1
 * and 2 through scrawl/channel_mix_progress_f, weighted by a progress uniform. getListener
 * resolves the four uniform locations from programHandle for getViewWidth, which binds the stored
 * ids and uploads progress. setTextures stores the three ids and calls super.draw. progress is set
 * separately and setTextures does not reset it.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class ProgressMixFilter extends GlShaderFilter {

    /**
     * Starts at 1 and persists across draws, unlike the alpha that ChannelMixFilter.setTextures
     * resets on each call.
     */
    private float progress = 1;

    public ProgressMixFilter(Context context) {
        super(context, "base/common_v", "scrawl/channel_mix_progress_f");
    }

    /**
     * Only stores the value; the next setTextures draw uploads it.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    private int originalTextureLocation;
    private int effectiveTextureLocation;
    private int alphaChannelLocation;
    private int progressLocation;

    private int originalTexture;
    private int effectiveTexture;
    private int alphaTexture;

    @Override
    protected void getViewWidth() {
        super.getViewWidth();

        if (originalTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, originalTexture);
            GLES20.glUniform1i(originalTextureLocation, 0);
        }
        if (effectiveTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, effectiveTexture);
            GLES20.glUniform1i(effectiveTextureLocation, 1);
        }
        // With alphaTexture 0, unit 2's binding and its sampler uniform stay as earlier draws left
        // them.
        if (alphaTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, alphaTexture);
            GLES20.glUniform1i(alphaChannelLocation, 2);
        }
        GLES20.glUniform1f(progressLocation, progress);
    }

    @Override
    protected void getListener() {
        super.getListener();
        originalTextureLocation = GLES20.glGetUniformLocation(programHandle, "originalTexture");
        effectiveTextureLocation = GLES20.glGetUniformLocation(programHandle, "effectiveTexture");
        alphaChannelLocation = GLES20.glGetUniformLocation(programHandle, "alphaChannel");
        progressLocation = GLES20.glGetUniformLocation(programHandle, "progress");
    }

    /**
     * 设置混合原始纹理、结果纹理以及alpha纹理，调用此方法后会自动画图
     */
    public void setTextures(int originalTexture, int effectiveTexture, int alphaTexture,
                            FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        this.originalTexture = originalTexture;
        this.effectiveTexture = effectiveTexture;
        this.alphaTexture = alphaTexture;
        super.draw(vertexBuffer, texCoordBuffer);
    }
}
