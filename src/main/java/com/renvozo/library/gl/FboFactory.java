/*
 * Creates Fbo objects by generating a framebuffer id under GlLock and attaching a new texture of
 * the requested size.
 */
package com.renvozo.library.gl;

import android.opengl.GLES20;

import com.renvozo.library.camera.util.CameraLog;

public class FboFactory {

    private static Fbo createFbo() {
        CameraLog.logDebug("MTFboFactory", "create");
        int[] fboId = new int[1];
        synchronized (GlLock.LOCK) {
            GLES20.glGenFramebuffers(1, fboId, 0);
        }
        CameraLog.logDebug("MTFboFactory", "createFbo id:" + fboId[0]);
        return new Fbo(fboId[0]);
    }

    public static Fbo create(int width, int height) {
        GlTexture texture = TextureFactory.create(width, height);
        Fbo fbo = createFbo();

        // If the completeness check fails, one more attach is tried with a fresh texture. Its
        // result is not checked, and the Fbo is returned either way.
        boolean attach = fbo.attach(texture);
        if (!attach) {
            CameraLog.logError("MTFboFactory", "attachTexture failed, try again");
            fbo.attach(TextureFactory.create(width, height));
        }

        return fbo;
    }
}
