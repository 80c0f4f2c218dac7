/*
 * Draws a quad that combines a result texture with an alpha channel texture, using an animation
 * alpha and a 4x4 matrix as uniforms. setTextures stores both ids and runs the base draw. On each
 * draw, the getViewWidth hook binds the result to unit 0 and the alpha channel to unit 1, then
 * uploads animAlpha and the matrix.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * 显示area通道的效果
 */
public class ShowScrawlAreaFilter extends GlShaderFilter {

    private int resultTextureLocation;
    private int alphaChannelLocation;
    private int animAlphaLocation;
    private int matrixLocation;

    private int resultTextureId;
    private int alphaChannelId;

    /**
     * Null means identity; getMatrix builds the identity matrix on first use.
     */
    private float[] matrix = null;
    private float animAlpha = 1.0f;

    public ShowScrawlAreaFilter(Context context) {
        super(context, "texture_v", "scrawl/show_scrawl_area_f");
    }

    public void setAnimAlpha(float alpha) {
        animAlpha = alpha;
    }

    @Override
    public void setMatrix(float[] matrix) {
        // Stores the caller's array itself, so later edits to it show up in the next draw. Passing
        // null brings back identity.
        this.matrix = matrix;
    }

    @Override
    protected void getViewWidth() {
        super.getViewWidth();
        // Each texture is bound only when its id is nonzero; units 0 and 1 match the sampler
        // values sent with them.
        if (resultTextureId != GLES20.GL_NONE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, resultTextureId);

            GLES20.glUniform1i(resultTextureLocation, 0);
        }
        if (alphaChannelId != GLES20.GL_NONE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, alphaChannelId);

            GLES20.glUniform1i(alphaChannelLocation, 1);
        }
        GLES20.glUniform1f(animAlphaLocation, animAlpha);
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, getMatrix(), 0);

    }

    @Override
    protected void getListener() {
        super.getListener();

        resultTextureLocation = GLES20.glGetUniformLocation(programHandle, "resultTexture");

        alphaChannelLocation = GLES20.glGetUniformLocation(programHandle, "alphaChannel");

        matrixLocation = GLES20.glGetUniformLocation(programHandle, "u_Matrix");

        animAlphaLocation = GLES20.glGetUniformLocation(programHandle, "animAlpha");
    }

    public float[] getMatrix() {
        if (matrix == null) {
            matrix = new float[16];
            Matrix.setIdentityM(matrix, 0);
        }
        return matrix;
    }

    public void setTextures(int resultTexture, int alphaChannel, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        resultTextureId = resultTexture;
        alphaChannelId = alphaChannel;
        super.draw(vertexBuffer, textureBuffer);
    }
}
