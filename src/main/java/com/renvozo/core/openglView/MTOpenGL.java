/*
 * Renders one texture as a textured quad, using one shader that multiplies positions by a 4x4
 * matrix and samples one texture. copyTexture draws into a texture attached to an offscreen
 * framebuffer at image size, using the unscaled quad, flipped texture coordinates and an identity
 * matrix. drawToScreen draws into whatever framebuffer is bound, at output size, using the
 * aspect-fitted quad and the caller's matrix. init must run on a GL thread before drawing, and
 * setOutputSize must supply both sizes before any copy so the viewport and the fitted quad are
 * valid. release deletes the program and framebuffer and lets init run again.
 */
package com.renvozo.core.openglView;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.renvozo.core.processor.MTuneProcessor;
import com.renvozo.core.types.NativeBitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MTOpenGL {

    /**
     * GL name of the offscreen framebuffer; 0 means none has been generated, since GL never hands
     * out 0 as a framebuffer name.
     */
    private int mFramebufferID = 0;

    /**
     * Source image size in pixels, used as the viewport for copies and as the read-back region.
     */
    private int mWidth = 0;

    private int mHeight = 0;

    /**
     * Size of the drawing surface, used as the viewport in drawToScreen.
     */
    private int mOutputWidth = 0;

    private int mOutputHeight = 0;

    /**
     * Divisors for the x and y vertex coordinates, computed by adjustImageScaling; 0 until
     * setOutputSize runs.
     */
    private float mScaleWidth = 0;

    private float mScaleHeight = 0;

    private int mProgram;

    private int mPositionHandle;

    private int mMvpMatrixHandle;

    private int mTextCoordsHandle;

    private int mTextureHandle;

    /**
     * Matrix for on-screen drawing: identity after init, then replaced by reference through
     * setMatrix.
     */
    private float[] mProjectionMatrix = new float[16];

    /**
     * Identity matrix used for offscreen copies, so they ignore any on-screen transform.
     */
    private float[] mMatrix = new float[16];

    /**
     * Last aspect-fitted vertex array, or null before the first setOutputSize.
     */
    private float[] mAdjustCube = null;

    private boolean mIsInitialized = false;

    /**
     * Quad for on-screen drawing; it starts as the unscaled vertices and is overwritten with the
     * fitted ones. GL reads it natively, so it is a direct buffer in native byte order at 4 bytes
     * per float.
     */
    private final FloatBuffer mVertexBuffer = ByteBuffer.allocateDirect(MTOpenGLUtil.VERTEX.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    /**
     * Unscaled quad kept for offscreen copies, so a copy always fills the whole target texture.
     */
    private final FloatBuffer mVertexBufferOrg;

    private final FloatBuffer mTextureBuffer;

    /**
     * Texture coordinates used only by copyTexture; drawToScreen uses the unflipped set.
     */
    private final FloatBuffer mTextureBufferFlip;

    public MTOpenGL() {
        // Each buffer is rewound to position 0 after filling, because GL reads from the current
        // position.
        mVertexBuffer.put(MTOpenGLUtil.VERTEX).position(0);
        mVertexBufferOrg = ByteBuffer.allocateDirect(MTOpenGLUtil.VERTEX.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexBufferOrg.put(MTOpenGLUtil.VERTEX).position(0);
        mTextureBuffer = ByteBuffer.allocateDirect(MTOpenGLUtil.TEXTURE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureBuffer.put(MTOpenGLUtil.TEXTURE).position(0);
        mTextureBufferFlip = ByteBuffer.allocateDirect(MTOpenGLUtil.TEXTUREFlip.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureBufferFlip.put(MTOpenGLUtil.TEXTUREFlip).position(0);
    }

    /**
     * Fits the image inside the output and keeps its aspect ratio. Example: output 1080x1920 and
     * image 1000x1000 give ratios 1.08 and 1.92, max 1.92, and a scaled image of 1920x1920. So
     * mScaleWidth = 1920/1920 = 1.0 and mScaleHeight = 1920/1080 ≈ 1.778. x keeps its full extent
     * and y shrinks to 0.5625, which is 1080 of the 1920 pixels of height: a square.
     */
    private void adjustImageScaling() {
        float outputWidth = mOutputWidth;
        float outputHeight = mOutputHeight;
        float ratio1 = outputWidth / mWidth;
        float ratio2 = outputHeight / mHeight;
        float ratioMax = Math.max(ratio1, ratio2);
        int imageWidthNew = Math.round(mWidth * ratioMax);
        int imageHeightNew = Math.round(mHeight * ratioMax);
        // The scaled height feeds the x divisor and the scaled width feeds the y divisor. ratioMax
        // cancels out apart from rounding, leaving x/y extents in the proportion
        // (imageWidth/imageHeight)·(outputHeight/outputWidth).
        mScaleWidth = imageHeightNew / outputHeight;
        mScaleHeight = imageWidthNew / outputWidth;
        float[] textureCords = new float[8];
        // Reads VERTEX as x,y pairs, matching the 2-component position attribute: even entries are
        // x and odd entries are y.
        textureCords[0] = MTOpenGLUtil.VERTEX[0] / mScaleWidth;
        textureCords[1] = MTOpenGLUtil.VERTEX[1] / mScaleHeight;
        textureCords[2] = MTOpenGLUtil.VERTEX[2] / mScaleWidth;
        textureCords[3] = MTOpenGLUtil.VERTEX[3] / mScaleHeight;
        textureCords[4] = MTOpenGLUtil.VERTEX[4] / mScaleWidth;
        textureCords[5] = MTOpenGLUtil.VERTEX[5] / mScaleHeight;
        textureCords[6] = MTOpenGLUtil.VERTEX[6] / mScaleWidth;
        textureCords[7] = MTOpenGLUtil.VERTEX[7] / mScaleHeight;
        mAdjustCube = textureCords;
        // clear resets position and limit, so the eight new floats overwrite the old ones from the
        // start.
        mVertexBuffer.clear();
        mVertexBuffer.put(mAdjustCube).position(0);

    }

    /**
     * Generates the framebuffer lazily, and at most once until deleteFramebuffer resets the id.
     */
    private void createFramebuffer() {
        if (mFramebufferID == 0) {
            int framebuffers[] = new int[1];
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            mFramebufferID = framebuffers[0];
        }
    }

    private void deleteFramebuffer() {
        if (mFramebufferID != 0) {
            int framebuffers[] = new int[1];
            framebuffers[0] = mFramebufferID;
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
            // Resetting the id to 0 lets a later copy generate a new framebuffer.
            mFramebufferID = 0;
        }
    }

    private void deleteProgram() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    /**
     * Renders srcTexture into desTexture through the shared framebuffer. It returns false if the
     * attachment leaves the framebuffer incomplete, as happens for a destination without allocated
     * storage.
     */
    public boolean copyTexture(int srcTexture, int desTexture) {
        createFramebuffer();
        int textureID = desTexture;
        // A destination of -1 asks for a newly generated texture name instead of an existing one.
        if (textureID == -1) {
            int textures[] = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureID = textures[0];
            if (textureID == -1) {
                return false;
            }
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebufferID);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureID, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if(status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            return false;
        }
        // The viewport is the image size, so setOutputSize must have run first; with the default
        // 0x0 nothing is drawn.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glUseProgram(mProgram);
        mVertexBuffer.position(0);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        // The unscaled quad, the flipped coordinates below and the identity matrix map the full
        // source onto the full target, whatever the on-screen fit or transform.
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexBufferOrg);
        mTextureBufferFlip.position(0);
        GLES20.glEnableVertexAttribArray(mTextCoordsHandle);
        GLES20.glVertexAttribPointer(mTextCoordsHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureBufferFlip);
        GLES20.glUniformMatrix4fv(mMvpMatrixHandle, 1, false, mMatrix, 0);

        // With srcTexture -1 nothing is bound here, so whatever texture unit 0 already holds gets
        // sampled.
        if (srcTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTexture);
            GLES20.glUniform1i(mTextureHandle, 0);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextCoordsHandle);
        // Rebinding framebuffer 0 sends later draws, such as drawToScreen, back to the window
        // surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return true;
    }

    /**
     * Does nothing before init, after release, or for a texture id of -1. It does not clear; the
     * caller clears before drawing.
     */
    public void  drawToScreen(int texture) {
        if (mIsInitialized && texture != -1) {

            GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
            GLES20.glUseProgram(mProgram);
            mVertexBuffer.position(0);
            GLES20.glEnableVertexAttribArray(mPositionHandle);
            GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
            mTextureBuffer.position(0);
            GLES20.glEnableVertexAttribArray(mTextCoordsHandle);
            GLES20.glVertexAttribPointer(mTextCoordsHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
            // Only on-screen drawing uses the caller's matrix; copies use the identity in mMatrix.
            GLES20.glUniformMatrix4fv(mMvpMatrixHandle, 1, false, mProjectionMatrix, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glUniform1i(mTextureHandle, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(mPositionHandle);
            GLES20.glDisableVertexAttribArray(mTextCoordsHandle);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    public float[] getAdjustCube() {
        return mAdjustCube;
    }

    /**
     * Reads back a texture by attaching it to the framebuffer that copyTexture creates. The native
     * call receives that framebuffer id and the region from (0,0) of size mWidth x mHeight, and a
     * new NativeBitmap is returned.
     */
    public NativeBitmap getResultBitmapFromTexture(int texture) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebufferID);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        NativeBitmap resultBitmap = NativeBitmap.createBitmap();
        MTuneProcessor.nGetNativeBitmapByReadPixelsFromFbo(resultBitmap.nativeInstance(), mFramebufferID, 0, 0, mWidth, mHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return resultBitmap;
    }

    public float getScaleHeight() {
        return mScaleHeight;
    }

    public float getScaleWidth() {
        return  mScaleWidth;
    }

    /**
     * Compiles the pass-through shader once; repeated calls do nothing until release clears the
     * flag. It needs a current GL context on the calling thread.
     */
    public void init() {
        if (!mIsInitialized) {
            mProgram = MTOpenGLUtil.loadProgram("uniform   mat4  u_Matrix;attribute vec4  vPosition;\nattribute vec2  vTextureCoords;\nvarying   vec2  glv_TextureCoords;\nvoid main()\n{\n    gl_Position = u_Matrix * vPosition;\n    glv_TextureCoords = vTextureCoords;\n}",
                    "precision mediump float;\nvarying vec2 glv_TextureCoords;\nuniform sampler2D uSamplerTexture;\nvoid main()\n{\n     gl_FragColor = texture2D(uSamplerTexture,glv_TextureCoords);\n}");
            // Attribute and uniform locations are looked up by the names used in the shader source
            // above.
            mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
            mMvpMatrixHandle = GLES20.glGetUniformLocation(mProgram, "u_Matrix");
            mTextCoordsHandle = GLES20.glGetAttribLocation(mProgram, "vTextureCoords");
            mTextureHandle = GLES20.glGetUniformLocation(mProgram, "uSamplerTexture");
            Matrix.setIdentityM(mProjectionMatrix, 0);
            Matrix.setIdentityM(mMatrix, 0);
            mIsInitialized = true;
        }
    }

    /**
     * Clearing the flag first makes drawToScreen a no-op and lets a later init rebuild the
     * program.
     */
    public void release() {
        mIsInitialized = false;
        deleteProgram();
        deleteFramebuffer();
    }

    /**
     * Stores the array itself rather than a copy, so later writes to it change what the next
     * drawToScreen uses.
     */
    public void setMatrix(float[] matrix) {
        mProjectionMatrix = matrix;
    }

    /**
     * Both sizes should be non-zero: the fit divides by them, and float division by zero gives
     * infinite or NaN scales instead of an exception.
     */
    public void setOutputSize(int OutputWidth, int OutputHeight, int width, int height) {
        mOutputWidth = OutputWidth;
        mOutputHeight = OutputHeight;
        mWidth = width;
        mHeight = height;
        adjustImageScaling();
    }

}
