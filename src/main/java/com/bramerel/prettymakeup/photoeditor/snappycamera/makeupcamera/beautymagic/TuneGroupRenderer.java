/*
 * Runs a chain of BeautyRender passes over each frame, ping-ponging between two framebuffer and
 * texture pairs. setRenders stores the chain and opens the latch, and getListener waits on that
 * latch before initialising each render. getViewHeight releases the renders and enables blending.
 * Each frame the input is copied into target 0, then the renders run in order with the newest
 * result kept at index 0.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beautymagic;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLES20;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.ShowModeTuneGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render.BeautyRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.MagicBeautyPresenter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CountDownLatch;

public class TuneGroupRenderer extends ShowModeTuneGroup {
    private static final String TAG = "BMTuneGroup";

    // Released once the renders are set; initialisation waits for it.
    private CountDownLatch rendersReady;

    /**
     * May be null or empty, in which case a frame gets only the copy into target 0.
     */
    private BeautyRender[] renders;

    TuneGroupRenderer(Context context) {
        super(context, 2);
        this.rendersReady = new CountDownLatch(1);
    }

    public void setRenders(BeautyRender... renders) {
        LogUtils.logErrorMessage(TAG, "setIBMRenders...");
        this.renders = renders;
        // Counting down after the assignment lets a thread woken in getListener see the new array;
        // later calls replace the array while the latch stays open.
        rendersReady.countDown();
    }

    @Override
    protected void getViewHeight() {
        super.getViewHeight();
        if (renders != null && renders.length > 0) {
            for (BeautyRender render : renders) {
                render.release();
            }
        }
        GLES20.glEnable(GLES20.GL_BLEND);
    }

    @Override
    protected void getListener() {
        super.getListener();
        try {
            // Blocks until setRenders has run once; if interrupted it carries on and may find
            // renders still null.
            rendersReady.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (renders != null && renders.length > 0) {
            for (BeautyRender render : renders) {
                render.init();
            }
        }
    }

    @Override
    public void setInputTexture(int inputTexture, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        super.setInputTexture(inputTexture, vertexBuffer, texCoordBuffer);
        clearListener();
        int desTexture;
        if (renders != null && renders.length > 0) {
            for (BeautyRender render : renders) {
                // Each render gets both targets, their textures and the frame size in offsetX and
                // offsetY, and returns the texture holding its output.
                desTexture = render.render(framebuffers[0], framebuffers[1], textures[0], textures[1], offsetX, offsetY);
                // A render that wrote into textures[1] triggers a swap, so its output becomes the
                // index 0 source for the next render.
                if (desTexture == textures[1]) {
                    isEnabled();
                }
            }
        }

        //reset clear color
        GLES10.glClearColor(BackgroundSettings.clearRed, BackgroundSettings.clearGreen, BackgroundSettings.clearBlue, 1.0f);
        resetTuneGroup();
        long presenterFlag = MagicBeautyPresenter.renderStartTime;
    }

    /**
     * Measures wall-clock milliseconds since startCost and shows them as a toast on the
     * application context.
     */
    private static void logRenderCost(long startCost) {
        String cost = "bm render cost :" + (System.currentTimeMillis() - startCost) + "ms";
        ToastUtils.showToast(BaseApplication.getApplication(), cost);
    }

    // Draws the input texture into the first target.
    private void clearListener() {
        bindTarget(0);
        textureTune.drawWithFlag(inputTexture, this.vertexBuffer, this.texCoordBuffer, true);
        showOriginal();
    }

    /**
     * Swaps framebuffers and textures together so each framebuffer stays with its texture.
     */
    private void isEnabled() {
        int f = framebuffers[0];
        framebuffers[0] = framebuffers[1];
        framebuffers[1] = f;
        int a = textures[0];
        textures[0] = textures[1];
        textures[1] = a;
    }

    private Bitmap captureFramebuffer(int framebuffer) {
        // If either dimension is zero, the method returns null instead of reading anything.
        if (offsetX != 0 && offsetY != 0) {
            GLES20.glFinish();
            // Four bytes per RGBA pixel, so a 720 by 1280 frame needs 3,686,400 bytes.
            ByteBuffer buffer = ByteBuffer.allocateDirect(offsetX * offsetY * 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) buffer).rewind();
            ((Buffer) buffer).position(0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
            GLES20.glReadPixels(0, 0, offsetX, offsetY, GLES10.GL_RGBA,
                    GLES10.GL_UNSIGNED_BYTE, buffer);
            Bitmap bitmap = Bitmap.createBitmap(offsetX, offsetY, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            ((Buffer) buffer).position(0);
            return bitmap;
        } else {
            return null;
        }
    }
}
