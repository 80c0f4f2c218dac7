/*
 * Runs the AR makeup kernel inside a GL tune group. Each input frame is drawn into two working
 * targets and passed through the kernel once per face the effect provider reports, with the two
 * targets swapping after each pass. The result is then drawn to target 0, read back into a Bitmap
 * and handed to the bitmap callback. The kernel's GL resources are initialised and released from
 * superclass lifecycle hooks, and camera state is saved and restored through it. setBypass skips
 * one frame's kernel work, and the show-original mode only requests a render.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.camera.CameraContainer2;
import com.renvozo.library.opengl.tune.BaseTuneGroup;
import com.renvozo.library.opengl.tune.ShowModeTuneGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture.ArKernelMakeupComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.ArConfigLoader;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.EffectProvider;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CountDownLatch;

public class MakeupKernelGroup extends ShowModeTuneGroup {
    private static final String LOG_TAG = "ARKernelGroup";
    private static final float PREVIEW_SCALE = 0.95294f;
    private ArKernelMakeupComponent arKernel;
    private BitmapCallback bitmapCallback;
    /**
     * Read in setInputTexture and cleared there after one frame has been skipped.
     */
    private volatile boolean bypassRender;
    private EffectProvider effectProvider;
    /**
     * Counted down once after the kernel's GL init, whether or not init threw.
     */
    private CountDownLatch initLatch = new CountDownLatch(1);

    public MakeupKernelGroup(Context context) {
        // Target indexes 0, 1 and 2 are used below: 0 receives the final image, and 1 and 2 are
        // the swapping pair.
        super(context, 3);
    }

    /**
     * Finishes pending GL work, then reads offsetX by offsetY RGBA pixels from target 0 into a
     * direct buffer of 4 bytes per pixel (720x960 needs 2,764,800 bytes) and copies them into a
     * new ARGB_8888 bitmap.
     */
    private Bitmap captureBitmap3() {
        GLES20.glFinish();
        int width = offsetX;
        int height = offsetY;
        ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(4 * width * height);
        pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
        pixelBuffer.rewind();
        pixelBuffer.position(0);
        bindTarget(0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(pixelBuffer);
        pixelBuffer.position(0);
        showOriginal();
        return bmp;
    }

    /**
     * Draws the input texture into targets 1 and 2, so both start from the current frame before
     * the kernel loop.
     */
    private void renderPasses() {
        bindTarget(1);
        textureTune.drawWithFlag(inputTexture, vertexBuffer, texCoordBuffer, true);
        showOriginal();
        bindTarget(2);
        textureTune.drawWithFlag(inputTexture, vertexBuffer, texCoordBuffer, true);
        showOriginal();
    }

    /**
     * Swaps entries 1 and 2 of both arrays together, keeping each framebuffer paired with its
     * texture; called after every kernel pass.
     */
    public void swapBuffers() {
        int tmpFB = framebuffers[1];
        framebuffers[1] = framebuffers[2];
        framebuffers[2] = tmpFB;
        int tmpTU = textures[1];
        textures[1] = textures[2];
        textures[2] = tmpTU;
    }

    public void setBypass(boolean bypass) {
        this.bypassRender = bypass;
    }

    public void attachCamera(@NonNull Bundle instanceState) {
        arKernel.onRestoreAttachedCamera(new CameraContainer2(context), instanceState);
    }

    /**
     * Superclass hook used here to release the kernel's GL resources, then set blending so colour
     * mixes by source alpha and the destination alpha is replaced by the source alpha.
     */
    @Override
    protected void getViewHeight() {
        super.getViewHeight();
        if (arKernel != null) {
            arKernel.onGlResourcesRelease();
            LogUtils.logErrorMessage(LOG_TAG, "onDestroy....");
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                GLES20.GL_ONE, GLES20.GL_ZERO);
    }

    /**
     * Superclass hook that initialises the kernel's GL resources; errors are logged, and the latch
     * is released in finally either way.
     */
    @Override
    protected void getListener() {
        super.getListener();
        try {
            if (arKernel != null) {
                arKernel.onGlResourcesInit();
                LogUtils.logErrorMessage(LOG_TAG, "onInit....");
            }
        } catch (final Throwable e) {
            LogUtils.logThrowableOnly(LOG_TAG, e);
        } finally {
            initLatch.countDown();
        }
    }

    @Override
    protected void resetTuneGroup() {
        showOriginal();
        super.resetTuneGroup();
    }

    public void addChild(EffectProvider resultListener) {
        this.effectProvider = resultListener;
    }

    public void setProgramFactory(BitmapCallback bitmapCallback) {
        this.bitmapCallback = bitmapCallback;
    }

    /**
     * Must be set before attachCamera or detachCamera, which call the kernel directly.
     */
    public void setProgramFactory(ArKernelMakeupComponent arKernel) {
        this.arKernel = arKernel;
    }

    public void detachCamera(@NonNull Bundle outState) {
        arKernel.onSaveAttachedCamera(new CameraContainer2(context), outState);
    }

    @Override
    public void setInputTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        super.setInputTexture(textureId, vertexBuffer, texCoordBuffer);
        runPendingOnDraw();
        if (showMode == BaseTuneGroup.ShowMode.SHOW_ORI) {
            requestRender();
        } else {
            if (!bypassRender) {
                if (arKernel != null) {
                    renderPasses();
                    if (effectProvider != null) {
                        int childCount = effectProvider.getFaceCount();
                        if (childCount > 0) {
                            int resultTexture = 0;
                            // 逐个效果在两组帧缓冲之间交替渲染
                            for (int i = 0; i < childCount; i++) {
                                // Sets the loader's index to i before the kernel works on the
                                // current pair; the texture returned by the last pass is the one
                                // drawn to target 0.
                                ArConfigLoader.setThreadIndex(i);
                                resultTexture = arKernel.resolveMakeupIndex(framebuffers[1], framebuffers[2], textures[1], textures[2], offsetX, offsetY);
                                swapBuffers();
                            }
                            bindTarget(0);
                            textureTune.drawWithFlag(resultTexture, this.vertexBuffer, this.texCoordBuffer, true);
                        }
                    }
                }
                if (bitmapCallback != null) {
                    bitmapCallback.onBitmapReady(captureBitmap3());
                }
            } else {
                bypassRender = false;
            }
            resetTuneGroup();
        }
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap frameBitmap);
    }
}
