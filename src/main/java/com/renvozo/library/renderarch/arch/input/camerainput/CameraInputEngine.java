/*
 * Wraps a single external OES texture in a SurfaceTexture that a camera can write into, and feeds
 * its frames into the preview render pipeline. onInit creates the texture once and announces it to
 * SurfaceTextureListeners. onRelease announces its destruction, then releases it and deletes the
 * GL texture. Each frame-available signal becomes a render-thread task through renderFrame. When
 * the host acquires a frame, onFrameAcquired calls the FrameDrawListeners and then latches the
 * next image and its transform matrix, which packRenderParams publishes together with the texture
 * ids and a nanosecond timestamp.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.render.pipeline.RenderEvents;
import com.renvozo.library.render.pipeline.annotation.RenderStageMarker;
import com.renvozo.library.c.a.engine.api.EglEngine;
import com.renvozo.library.engine.frame.data.render.RenderBuffers;
import com.renvozo.library.engine.frame.data.render.RenderContext;
import com.renvozo.library.c.a.preview.PreviewRenderer;
import com.renvozo.library.bitmaps.GlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机输入引擎，通过{@link SurfaceTexture}接收camera采集的图像并作为渲染输入
 */

public class CameraInputEngine extends PreviewRenderer {

    /**
     * SurfaceTexture创建与销毁的回调
     */
    public interface SurfaceTextureListener {

        /**
         * Runs while the engine holds its listener-list lock, either when the texture is created
         * or at once on registration if a texture already exists.
         */
        @RenderStageMarker
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

        /**
         * Runs before the texture is released, and also for a listener that is removed while a
         * texture exists.
         */
        @RenderStageMarker
        void onSurfaceTextureDestroyed();
    }

    /**
     * Of the inherited render listeners, only those of this type are called from onFrameAcquired,
     * and they run before that call's updateTexImage.
     */
    public interface FrameDrawListener extends RenderEvents.Listener {
        @RenderStageMarker
        void onFrameDraw(RenderContext context);
    }

    /**
     * Guarded by synchronizing on the list itself; every add, remove and callback loop over it
     * happens inside that block.
     */
    private final List<SurfaceTextureListener> surfaceTextureListeners = new ArrayList<>();


    /**
     * Turns each new camera image into a renderFrame call; it is attached to the SurfaceTexture as
     * soon as that is created.
     */
    private final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            renderFrame();
        }
    }

    /**
     * Volatile so that a write on one thread is seen by readers on others; packRenderParams copies
     * it to a local so that the null check and getTimestamp use the same instance.
     */
    private volatile SurfaceTexture surfaceTexture;
    /**
     * A 4x4 matrix as 16 floats, refreshed by tryAcquireFrame from getTransformMatrix. The same
     * array object is given to both defaultMatrix and transform of the render buffers each frame,
     * so they see the latest latched values.
     */
    private float[] transformMatrix = new float[16];
    /**
     * One-element array holding the OES texture name. It is created with the SurfaceTexture,
     * handed to the buffers by reference, and still holds the old name after the GL texture is
     * deleted.
     */
    private int[] textureIds;


    public CameraInputEngine(EglEngine eglEngine, int configId) {
        super(eglEngine, configId);
    }

    @RenderStageMarker
    private void initSurfaceTexture() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTCameraInputEngine", "[LifeCycle] initSurfaceTexture");
        }
        // The texture size is reset to 0x0 here, before any frame has arrived.
        RendererAccessor hostAccessor = getHostAccessor();
        hostAccessor.setTextureSize(0, 0);
        // 所有listener共用同一张SurfaceTexture
        if (surfaceTexture == null) {
            // Creation happens only once; a second init while a texture exists keeps it and
            // notifies no one.
            textureIds = new int[1];
            GlUtils.initOesTextures(textureIds);
            surfaceTexture = new SurfaceTexture(textureIds[0]);
            // Attached before any listener is told of the texture, so every frame from that point
            // on triggers renderFrame.
            surfaceTexture.setOnFrameAvailableListener(new FrameAvailableListener());
            // Callbacks run while the list lock is held, so a listener must not wait on another
            // thread that adds or removes listeners here.
            synchronized (surfaceTextureListeners) {
                if (!surfaceTextureListeners.isEmpty()) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug("MTCameraInputEngine", "surfaceTextureCreated");
                    }
                    for (int i = 0, size1 = surfaceTextureListeners.size(); i < size1; i++) {
                        final SurfaceTextureListener stListener = surfaceTextureListeners.get(i);
                        stListener.onSurfaceTextureCreated(surfaceTexture);
                    }
                }
            }
        }

    }

    @RenderStageMarker
    private void deleteSurfaceTexture() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTCameraInputEngine", "deleteSurfaceTexture");
        }
        // Listeners are told first, while the SurfaceTexture is still valid, and only then is it
        // released and nulled; a second call finds null and does nothing.
        if (surfaceTexture != null) {
            synchronized (surfaceTextureListeners) {
                if (!surfaceTextureListeners.isEmpty()) {
                    for (int i = 0, size = surfaceTextureListeners.size(); i < size; i++) {
                        final SurfaceTextureListener stListener = surfaceTextureListeners.get(i);
                        stListener.onSurfaceTextureDestroyed();
                    }
                }
            }
            surfaceTexture.release();
            surfaceTexture = null;
            // The GL texture is deleted last, after the SurfaceTexture that wrapped it is gone.
            GLES20.glDeleteTextures(1, textureIds, 0);
        }
    }

    @RenderStageMarker
    public void tryAcquireFrame() {
        if (surfaceTexture != null) {
            try {
                // Latches the newest camera image into the OES texture. A RuntimeException from it
                // is printed and swallowed, and the transform matrix is still read afterwards.
                surfaceTexture.updateTexImage();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            surfaceTexture.getTransformMatrix(transformMatrix);
        }
    }

    @Override
    protected void onFrameAcquired(RenderContext context) {
        List<RenderEvents.Listener> frameDrawList = getRenderListeners();
        for (int i = 0, size = frameDrawList.size(); i < size; i++) {
            if (frameDrawList.get(i) instanceof FrameDrawListener) {
                ((FrameDrawListener) frameDrawList.get(i)).onFrameDraw(context);
            }
        }
        // Listeners are filtered by type at call time; other RenderEvents listeners in the same
        // list are skipped before this latch.
        tryAcquireFrame();
    }

    public void addSurfaceTextureListener(SurfaceTextureListener surfaceTextureListener) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTCameraInputEngine", "addSurfaceTextureListener");
        }
        synchronized (surfaceTextureListeners) {
            // A listener already present, compared by equals, is ignored, so it never gets two
            // callbacks.
            if (surfaceTextureListeners.contains(surfaceTextureListener)) {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug("MTCameraInputEngine", "stListener is exist, ignore.");
                }
                return;
            }
            surfaceTextureListeners.add(surfaceTextureListener);
            // A listener registered after the texture exists is told about it immediately, on the
            // caller's thread and under the list lock, so early and late listeners end in the same
            // state.
            if (surfaceTexture != null) {
                surfaceTextureListener.onSurfaceTextureCreated(surfaceTexture);
            }
        }
    }


    public void releaseFrame() {
        // Does not latch at once: tryAcquireFrame is queued through the engine's postTask and runs
        // when that task runs.
        engine.postTask(new Runnable() {
            @Override
            public void run() {
                tryAcquireFrame();
            }
        });

    }


    @Override
    protected void packRenderParams(RenderContext context) {
        super.packRenderParams(context);
        RenderBuffers buffers = context.state.buffers;
        buffers.defaultMatrix = buffers.transform = transformMatrix;
        // The external OES target constant is stored in textureCount.
        buffers.textureCount = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        buffers.textureIds = textureIds;
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        // getTimestamp is in nanoseconds; with no SurfaceTexture, lastUpdate keeps whatever value
        // the buffers already held.
        if (surfaceTexture != null) {
            buffers.lastUpdate = surfaceTexture.getTimestamp();
        }
        // A negative stamp is replaced by wall-clock time scaled from milliseconds to nanoseconds,
        // so 1500 ms becomes 1,500,000,000 ns.
        if (buffers.lastUpdate < 0) {
            buffers.lastUpdate = System.currentTimeMillis() * 1000000;
        }
    }

    public void removeSurfaceTextureListener(SurfaceTextureListener listener) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTCameraInputEngine", "removeSurfaceTextureListener");
        }
        synchronized (surfaceTextureListeners) {
            if (!surfaceTextureListeners.contains(listener)) {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug("MTCameraInputEngine", "stListener is not exist, ignore.");
                }
                return;
            }
            // The removed listener gets its destroyed callback only when a texture currently
            // exists, mirroring the created callback given on add.
            if (surfaceTexture != null) {
                listener.onSurfaceTextureDestroyed();
            }
            surfaceTextureListeners.remove(listener);
        }
    }

    @Override
    public void postRenderTask(Runnable runnable) {
        super.postRenderTask(runnable);
    }

    @Override
    public void runOnRenderThread(Runnable runnable) {
        super.runOnRenderThread(runnable);
    }

    @Override
    public String getTag() {
        return "MTCameraInputEngine";
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    protected void onInit() {
        super.onInit();
        initSurfaceTexture();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        deleteSurfaceTexture();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void renderFrame() {
        // The frame-available callback can arrive on a thread other than the render thread, so the
        // handling is moved there through runOnRenderThread.
        runOnRenderThread(new Runnable() {
            @Override
            public void run() {
                getHostAccessor().handleFrameAvailable();
            }
        });
    }
}
