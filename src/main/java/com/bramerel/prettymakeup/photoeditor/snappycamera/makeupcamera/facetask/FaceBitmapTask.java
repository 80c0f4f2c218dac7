/*
 * An offscreen GL surface whose input is the picture. applyResultAndSignal queues two GL events in
 * order: the first uploads the picture and the second captures the rendered frame. onDraw gets a
 * renderer from the subclass and renders with the stored face data. The capture callback writes
 * the result into the same NativeBitmap and counts the latch down, whether or not a bitmap came
 * back.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.facetask;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.BeautyEffectProxy;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gl.BaseGLSurface;

import java.util.concurrent.CountDownLatch;

/**
 * Renders one picture with its face data through the beauty renderer of the subclass, on an
 * offscreen GL thread, and writes the result back into the picture.
 */
public abstract class FaceBitmapTask extends BaseGLSurface<NativeBitmap> {
    protected BeautyEffectProxy renderer;
    protected final FaceData faceData;

    public FaceBitmapTask(NativeBitmap bitmap, FaceData faceData) {
        super(bitmap.getWidth(), bitmap.getHeight(), bitmap);
        this.faceData = faceData;
    }

    protected abstract BeautyEffectProxy createRenderer();

    @Override
    protected void onInit() {
    }

    @Override
    protected void onDestroy() {
    }

    @Override
    protected void onDraw() {
        // createRenderer is called on every draw, so the subclass decides whether to reuse a
        // renderer; a null return skips rendering.
        BeautyEffectProxy effectProxy = createRenderer();
        if (effectProxy != null) {
            renderWithFace(effectProxy, faceData);
        }
    }

    /**
     * Drops the intermediate output texture; runs on the GL thread.
     */
    public void removeMiddleTexture() {
        clearOutputTexture();
    }

    /**
     * Uploads the picture, renders it once and copies the result back into it; the latch is
     * released when the result is in.
     */
    public void applyResultAndSignal(final CountDownLatch latch) {
        // Queued ahead of the capture, which needs the picture uploaded first.
        queueEvent(flag -> setBitmap(input.getImage(), false));
        queueEvent(flag -> captureAsync(bitmap -> {
            // A null capture leaves the input picture as it was but still releases the latch.
            if (bitmap != null) {
                input.setImage(bitmap);
            }
            latch.countDown();
        }));
    }

    /**
     * Ends the GL thread and waits for it.
     */
    public void requestExitAndWait() {
        release();
    }
}
