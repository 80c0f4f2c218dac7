/*
 * Draws one texture over a quad, choosing the matrix uniform from three 4 by 4 matrices: FBO,
 * screen and animation. Each starts as identity on first use; setMatrix replaces the screen matrix
 * and setProjectionMatrix replaces the animation one. drawWithMode and drawWithFlag run the same
 * sequence: activate the program and run pending tasks. When notifyDrawFrame returns true, they
 * then bind the attributes, the texture on unit 0 and the chosen matrix before the draw.
 * setInputTexture is drawWithMode to the screen.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

public class TextureTune extends GlShaderFilter {

    protected int textureId;
    protected int matrixUniform;
    private int textureUniform;
    private float[] fboMatrix = null;
    private float[] screenMatrix = null;
    private float[] animMatrix = null;

    public TextureTune(Context context) {
        super(context, "texture_v", "texture_f");
    }

    /**
     * Created lazily as identity, so a draw before any setter applies no transform.
     */
    private float[] getAnimMatrix() {
        if (this.animMatrix == null) {
            this.animMatrix = new float[16];
            Matrix.setIdentityM(this.animMatrix, 0);
        }
        return this.animMatrix;
    }

    private float[] getFboMatrix() {
        if (this.fboMatrix == null) {
            this.fboMatrix = new float[16];
            Matrix.setIdentityM(this.fboMatrix, 0);
        }
        return this.fboMatrix;
    }

    private float[] getScreenMatrix() {
        if (this.screenMatrix == null) {
            this.screenMatrix = new float[16];
            Matrix.setIdentityM(this.screenMatrix, 0);
        }
        return this.screenMatrix;
    }

    @Override
    public void setInputTexture(int textureId, FloatBuffer vertices, FloatBuffer texCoords) {
        this.drawWithMode(textureId, vertices, texCoords, DrawMode.DRAW_TO_SCREEN);
    }

    @Override
    public void setMatrix(float[] matrix) {
        // The caller's array is held by reference, so later changes to it show up in later draws.
        this.screenMatrix = matrix;
    }

    @Override
    protected void getViewWidth() {
        super.getViewWidth();
        // Id 0 skips the bind and leaves whatever unit 0 holds.
        if (this.textureId != 0) {
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, this.textureId);
            GLES20.glUniform1i(this.textureUniform, 0);
        }

    }

    @Override
    protected void getListener() {
        super.getListener();
        this.textureUniform = GLES20.glGetUniformLocation(this.programHandle, "texture");
        this.matrixUniform = GLES20.glGetUniformLocation(this.programHandle, "u_Matrix");
    }

    public void drawWithMode(int textureId, FloatBuffer vertices, FloatBuffer texCoords, DrawMode mode) {
        super.setInputTexture(textureId, vertices, texCoords);
        this.textureId = textureId;
        GLES20.glUseProgram(this.programHandle);
        this.runPendingOnDraw();
        // Nothing is bound or drawn unless notifyDrawFrame returns true.
        if (this.notifyDrawFrame()) {
            this.bindPosition(vertices);
            this.bindTexCoord(texCoords);
            this.getViewWidth();
            this.applyMatrix(mode);
            this.detachGesture();
            this.notifySurfaceCreated();
        }
    }

    /**
     * For subclasses that supply their own shaders.
     */
    public TextureTune(Context context, String vertexShaderName, String fragmentShaderName) {
        super(context, vertexShaderName, fragmentShaderName);
    }

    public void drawWithFlag(int textureId, FloatBuffer vertices, FloatBuffer texCoords, boolean vertical) {
        super.setInputTexture(textureId, vertices, texCoords);
        this.textureId = textureId;
        GLES20.glUseProgram(this.programHandle);
        this.runPendingOnDraw();
        if (this.notifyDrawFrame()) {
            this.bindPosition(vertices);
            this.bindTexCoord(texCoords);
            this.getViewWidth();
            this.applyFlagMatrix(vertical);
            this.detachGesture();
            this.notifySurfaceCreated();
        }
    }

    protected void applyMatrix(DrawMode mode) {
        // DRAW_TO_SCREEN, and any mode other than the two named here, uses the screen matrix.
        if (mode == DrawMode.DRAW_TO_FBO) {
            GLES20.glUniformMatrix4fv(this.matrixUniform, 1, false, this.getFboMatrix(), 0);
        } else if (mode == DrawMode.DRAW_ANIM) {
            GLES20.glUniformMatrix4fv(this.matrixUniform, 1, false, this.getAnimMatrix(), 0);
        } else {
            GLES20.glUniformMatrix4fv(this.matrixUniform, 1, false, this.getScreenMatrix(), 0);
        }

    }

    protected void applyFlagMatrix(boolean vertical) {
        // Nothing in this class replaces the FBO matrix, so true always draws with identity.
        if (vertical) {
            GLES20.glUniformMatrix4fv(this.matrixUniform, 1, false, this.getFboMatrix(), 0);
        } else {
            GLES20.glUniformMatrix4fv(this.matrixUniform, 1, false, this.getScreenMatrix(), 0);
        }

    }

    @Override
    public void setProjectionMatrix(float[] projectionMatrix) {
        // Held by reference, like the screen matrix.
        this.animMatrix = projectionMatrix;
    }

    public static enum DrawMode {
        DRAW_TO_SCREEN,
        DRAW_TO_FBO,
        DRAW_ANIM;

        private DrawMode() {
        }
    }
}
