/*
 * Owns one GL framebuffer id and the GlTexture tracked as its colour attachment 0. attach binds
 * the framebuffer and checks that it is complete, while detach drops only the Java reference.
 * release deletes the framebuffer and then releases any texture still held, so call detach first
 * if the texture must survive. Instances come only from FboFactory, because the constructor is
 * package-private.
 */
package com.renvozo.library.gl;

import android.opengl.GLES20;

import com.renvozo.library.camera.util.CameraLog;

public class Fbo {
    private int fboId = 0;
    private GlTexture texture;

    Fbo(int fboId) {
        this.fboId = fboId;
    }

    /**
     * Leaves the GL attachment in place; it only stops release from also releasing the texture.
     */
    public void detach() {
        texture = null;
    }

    /**
     * The texture is stored before the completeness check, so after a false result getTexture
     * still returns it. The framebuffer stays bound afterwards.
     */
    public boolean attach(GlTexture texture) {
        this.texture = texture;
        synchronized (GlLock.LOCK) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture.getTextureId(), 0);
        }

        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logError("MTFbo", "frame buffer status:" + status + " thread name:" + Thread.currentThread().getName() + " this:" + this);
            }
            return false;
        }

        return true;
    }

    public GlTexture getTexture() {
        return texture;
    }

    public int getTextureHeight() {
        return texture != null ? texture.getHeight() : 0;
    }

    public int getTextureWidth() {
        return texture != null ? texture.getWidth() : 0;
    }

    public int getFboId() {
        return fboId;
    }

    public void release() {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("MTFbo", "release：" + fboId + " thread name:" + Thread.currentThread().getName() + " this:" + this);
        }

        int[] fboIds = new int[1];
        // Zeroing the id makes a second release log an error instead of deleting again.
        if (fboId != 0) {
            fboIds[0] = fboId;
            synchronized (GlLock.LOCK) {
                GLES20.glDeleteFramebuffers(1, fboIds, 0);
            }

            fboId = 0;

        } else {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logError("MTFbo", "error! it has been released thread name:" + Thread.currentThread().getName() + " this:" + this);
            }
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }

    }
}
