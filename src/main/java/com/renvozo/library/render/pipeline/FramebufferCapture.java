/*
 * Draws a source FBO's texture through the FrameSource into a newly created FBO of the same size,
 * applying the request's rotation and mirroring, and can read an FBO's RGBA pixels back into a
 * Bitmap. capture renders, reads and then releases its temporary FBO, while captureToTexture hands
 * the drawn FBO to the caller, who must release it. Every call issues GLES20 commands, so it needs
 * a thread with a current GL context.
 */
package com.renvozo.library.render.pipeline;

import android.graphics.Bitmap;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.gl.Fbo;
import com.renvozo.library.gl.FboFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_COLOR_ATTACHMENT0;
import static android.opengl.GLES20.GL_FRAMEBUFFER;
import static android.opengl.GLES20.GL_FRAMEBUFFER_COMPLETE;
import static android.opengl.GLES20.GL_RGBA;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_UNSIGNED_BYTE;
import static android.opengl.GLES20.glBindFramebuffer;
import static android.opengl.GLES20.glCheckFramebufferStatus;
import static android.opengl.GLES20.glDisable;
import static android.opengl.GLES20.glFramebufferTexture2D;
import static android.opengl.GLES20.glReadPixels;
import static android.opengl.GLES20.glViewport;

public class FramebufferCapture {
    private static String TAG = "MTImageCapture";

    private FrameSource renderer;

    /**
     * Records the last request given to capture; captureToTexture does not set it.
     */
    CaptureRequest2 request;

    public FramebufferCapture(FrameSource renderer) {
        this.renderer = renderer;
    }

    private void renderToTexture(CaptureRequest2 request, int w, int h, Fbo texture) {
        if (texture == null)
            return;
        glBindFramebuffer(GL_FRAMEBUFFER, texture.getFboId());
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0,
                GL_TEXTURE_2D, texture.getTexture().getTextureId(), 0);
        int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
        // On an incomplete framebuffer nothing is drawn, yet capture still reads and returns the
        // new FBO's contents.
        if (status != GL_FRAMEBUFFER_COMPLETE) {
            CameraLog.error(TAG, "frame buffer status:" + status);
            return;
        }
        float[] textureCoords = request.mirrored ? GlConstants.mirroredTexCoords : GlConstants.MVP_MATRIX;
        // rotation picks a row by integer division, e.g. 270 gives index 3 and 45 gives 0; a
        // negative value or one past the table's rows throws ArrayIndexOutOfBoundsException.
        float[] vertex = GlConstants.rotationTexCoords[request.rotation / 90];
        glViewport(0, 0, w, h);
        // Blending is turned off so drawn pixels replace the FBO contents instead of mixing with
        // them.
        glDisable(GL_BLEND);
        renderer.draw(GlConstants.VERTEX_COORDS, GlConstants.TEXTURE_COORDS, new int[]{request.target.getTexture().getTextureId()}, GL_TEXTURE_2D, texture.getFboId(), textureCoords, vertex);
    }

    private ByteBuffer pixelBuffer;

    private void readPixels(int fboId, int w, int h) {
        // Four bytes per RGBA pixel, e.g. 1920×1080 needs 8,294,400 bytes.
        int numBytes = w * h * 4;
        // The direct buffer is reused across calls and reallocated only when the size changes.
        if (pixelBuffer == null || pixelBuffer.capacity() != numBytes) {
            pixelBuffer = ByteBuffer.allocateDirect(numBytes);
            pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
            pixelBuffer.rewind();
        }
        // Rewound before every read, since copying into a Bitmap advances the buffer position.
        pixelBuffer.position(0);

        glBindFramebuffer(GL_FRAMEBUFFER, fboId);
        glReadPixels(0, 0, w, h, GL_RGBA, GL_UNSIGNED_BYTE, pixelBuffer);
    }

    public Bitmap readBitmap(int fboId, int w, int h) {
        readPixels(fboId, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixelBuffer);
        return bitmap;
    }

    public Bitmap capture(CaptureRequest2 request) {
        // A null target yields null; the request itself must not be null here.
        if (request.target == null)
            return null;
        this.request = request;
        final int w = request.target.getTextureWidth();
        final int h = request.target.getTextureHeight();
        Fbo texture = FboFactory.create(w, h);
        renderToTexture(request, w, h, texture);
        Bitmap bmp = readBitmap(texture.getFboId(), w, h);
        texture.release();
        return bmp;
    }

    public Fbo captureToTexture(CaptureRequest2 request) {
        if (request == null || request.target == null)
            return null;
        final int w = request.target.getTextureWidth();
        final int h = request.target.getTextureHeight();
        Fbo texture = FboFactory.create(w, h);
        renderToTexture(request, w, h, texture);
        return texture;
    }

    public static class CaptureRequest2 {

        public int rotation;
        public boolean mirrored;
        public Fbo target;
    }
}
