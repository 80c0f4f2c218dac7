/*
 * Draws two textures, on units 0 and 1, through the mix_progress_f shader with a float alpha
 * uniform. getListener reads the three uniform locations from programHandle. getViewWidth binds
 * the stored textures and uploads alpha, and setTextures stores the ids before calling super.draw.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * 将 originalTexture 和 effectiveTexture 混合渲染到目标中。
 */

public class MixProgressFilter extends GlShaderFilter {

    public MixProgressFilter(Context context) {
        super(context, "base/common_v",
                "mix_progress_f");
    }

    private int originalTextureLocation;

    private int effectiveTextureLocation;

    private int alphaLocation;

    /**
     * Holds 0.0f until setAlpha is called, since the field has no initializer.
     */
    private float alpha;

    private int originalTexture;
    private int effectiveTexture;

    /**
     * Only stores the value; it reaches the shader at the next setTextures draw, so a caller must
     * draw again to see the change.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    protected void getViewWidth() {
        super.getViewWidth();

        // Id 0 leaves the unit's earlier binding and sampler uniform in place.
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
        GLES20.glUniform1f(alphaLocation, alpha);
    }

    @Override
    protected void getListener() {
        super.getListener();
        originalTextureLocation = GLES20.glGetUniformLocation(programHandle, "originalTexture");
        effectiveTextureLocation = GLES20.glGetUniformLocation(programHandle, "effectiveTexture");
        alphaLocation = GLES20.glGetUniformLocation(programHandle, "alpha");
    }

    /**
     * 设置混合原始纹理和结果纹理，调用此方法后会自动画图
     */
    public void setTextures(int originalTexture, int effectiveTexture,
                                     FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        this.originalTexture = originalTexture;
        this.effectiveTexture = effectiveTexture;
        super.draw(vertexBuffer, texCoordBuffer);
    }
}
