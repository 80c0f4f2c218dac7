/*
 * Holds one texture id with its width and height, and deletes the GL texture once on release.
 */
package com.renvozo.library.gl;

import android.opengl.GLES20;

import com.renvozo.library.camera.util.CameraLog;

public class GlTexture {
    /**
     * A one-element array, so glDeleteTextures can take it directly. release sets it to null, and
     * isValid reports that.
     */
    private int[] textureIds = new int[1];
    private int width;
    private int height;

    GlTexture(int textureId, int width, int height) {
        this.textureIds[0] = textureId;
        this.width = width;
        this.height = height;
    }


    public int getHeight() {
        return height;
    }

    public int getTextureId() {
        return textureIds[0];
    }

    public int getWidth() {
        return width;
    }

    public boolean isValid() {
        return textureIds != null;
    }

    public void release() {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("MTTexture", "release thread name:" + Thread.currentThread().getName() + " this:" + this);
        }

        // After the first release the array is null, so a repeat call only logs. getTextureId must
        // not be called after release, because it indexes this array.
        if (isValid()) {
            synchronized (GlLock.LOCK) {
                GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            }
            textureIds = null;
        } else {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logError("MTTexture", "error! it has been released thread name:" + Thread.currentThread().getName() + " this:" + this);
            }
        }
    }

}
