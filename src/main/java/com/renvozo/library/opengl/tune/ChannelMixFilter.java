/*
 * Draws one shader pass that combines an original texture, an effective texture and an
 * alpha-channel texture, weighted by a float alpha uniform. getListener looks up the four uniform
 * locations in programHandle, so it must have run for the current program before getViewWidth uses
 * them. setTexturesWithAlpha stores the three texture ids and alpha in fields and then calls
 * super.draw. getViewWidth binds those ids to units 0, 1 and 2 and uploads alpha.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class ChannelMixFilter extends GlShaderFilter {

    /**
     * Starts at 1, and every setTextures call writes 1 here again, so a value other than 1 comes
     * only from setTexturesWithAlpha.
     */
    private float alpha = 1;

    public ChannelMixFilter(Context context) {
        super(context, "base/common_v", "scrawl/channel_mix_f");
    }

    private int originalTextureLocation;

    private int effectiveTextureLocation;

    private int alphaChannelLocation;

    private int alphaLocation;

    private int originalTexture;
    private int effectiveTexture;
    private int alphaTexture;

    /**
     * 设置混合原始纹理、结果纹理以及alpha纹理，调用此方法后会自动画图
     */
    public void setTextures(int originalTexture, int effectiveTexture, int alphaTexture,
                                          FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        // Forces alpha to 1f, so a value passed earlier to setTexturesWithAlpha does not carry
        // into this draw.
        setTexturesWithAlpha(originalTexture, effectiveTexture, alphaTexture, 1f, vertexBuffer, texCoordBuffer);
    }

    @Override
    protected void getViewWidth() {
        super.getViewWidth();

        // A texture id of 0 skips both the bind and the sampler uniform, so that unit keeps
        // whatever was bound there before; setTextures(5, 7, 0, ...), for example, rebinds only
        // units 0 and 1.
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
        if (alphaTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, alphaTexture);
            GLES20.glUniform1i(alphaChannelLocation, 2);
        }
        GLES20.glUniform1f(alphaLocation, alpha);
    }

    @Override
    protected void getListener() {
        super.getListener();
        originalTextureLocation = GLES20.glGetUniformLocation(programHandle, "originalTexture");
        effectiveTextureLocation = GLES20.glGetUniformLocation(programHandle, "effectiveTexture");
        alphaChannelLocation = GLES20.glGetUniformLocation(programHandle, "alphaChannel");
        alphaLocation = GLES20.glGetUniformLocation(programHandle, "alpha");
    }

    public void setTexturesWithAlpha(int originalTexture, int effectiveTexture, int alphaTexture, float alpha,
                                          FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        this.originalTexture = originalTexture;
        this.effectiveTexture = effectiveTexture;
        this.alphaTexture = alphaTexture;
        this.alpha = alpha;
        super.draw(vertexBuffer, texCoordBuffer);
    }



}
