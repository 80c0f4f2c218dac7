/*
 * Turns each frame-available signal into a packaged frame for downstream rendering on the render
 * thread. A fixed pool of RenderContext containers circulates through a blocking queue:
 * handleFrameAvailable takes one, recycles its previous FBO, fills it from camera input and
 * capture settings in packRenderParams, attaches a new FBO from the texture cache and notifies
 * downstream. Consumers hand the container back through returnFrame. Most setters post their
 * changes as render-thread tasks that mutate renderParams, and a capture request applies to the
 * next packed frame only. onInit builds the pool and cache, and onRelease frees them.
 */
package com.renvozo.library.c.a.preview;

import android.graphics.RectF;

import androidx.annotation.AnyThread;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.render.pipeline.Size;
import com.renvozo.library.render.pipeline.annotation.RenderStageMarker;
import com.renvozo.library.engine.frame.data.render.RenderBuffers;
import com.renvozo.library.engine.frame.data.render.RenderContext;
import com.renvozo.library.engine.frame.data.render.TextureInfo;
import com.renvozo.library.c.a.detection.ProducerConfig;
import com.renvozo.library.c.a.engine.api.EglEngine;
import com.renvozo.library.gl.cache.FboTextureCache;
import com.renvozo.library.bitmaps.FrameThrottle;
import com.renvozo.library.bitmaps.TraceHelper;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public abstract class PreviewRenderer extends PreviewBase {
    /**
     * Throttles non-capture frames only; its rate comes from setRenderMaxFps.
     */
    private final FrameThrottle frameSemaphore = new FrameThrottle(-1);
    /**
     * Holds every container created in onInit, so onRelease can free the FBOs of containers that
     * are out with consumers rather than in the queue.
     */
    private final List<RenderContext> pendingFrames = new LinkedList<>();
    private final RenderParams renderParams = new RenderParams();
    private RendererAccessor hostAccessor;
    /**
     * Free containers. With capacity queueSize, take blocks once all are handed out, until
     * returnFrame puts one back.
     */
    private ArrayBlockingQueue<RenderContext> produceQueue;
    private FboTextureCache textureCache;
    private ProducerConfig producer;
    private int queueSize;
    private int textureWidth;
    private int textureHeight;
    private boolean enabled = true;
    /**
     * Set when a frame arrives while the producer is active; flushPendingFrame consumes it once.
     */
    private boolean pendingFinish;

    public PreviewRenderer(EglEngine engine, int queueSize) {
        super(engine);
        this.hostAccessor = new RendererAccessor();
        this.queueSize = queueSize;
    }

    private boolean isFasterThanMaxFps() {
        return frameSemaphore.isFasterThanFps();
    }

    private void releaseFrame() {
        frameSemaphore.onFrame();
    }

    private boolean isEnabled() {
        return enabled;
    }

    /**
     * Handle frame available.
     * 从生产队列取出帧容器，打包渲染参数后通知下游
     */
    @RenderStageMarker
    private void handleFrameAvailable() {
        // Frames are processed only when state is STATE_PREPARE_FINISH and prepared is false.
        // Every other combination is reported through notifyFrameWithMessage with -1 and the
        // current state.
        if (state.equals("STATE_PREPARE_FINISH") && !prepared) {
            // 检查producer状态
            if (!"STATE_PREPARE_FINISH".equals(producer.getName())) {
                notifyFrameWithMessage(-1, null, "handleFrameAvailable return ,producer state:" + producer
                        .getName());
                return;
            }
            // 检查engine状态
            if (!engine.isGlCreated()) {
                notifyFrameWithMessage(-1, null, "handleFrameAvailable return,engine state :" + engine
                        .getState());
                return;
            }
            //判断上游数据源,active的状态
            if (producer.isActive()) {
                // Defers the frame: downstream is notified now, and renderFrame runs later from
                // flushPendingFrame.
                pendingFinish = true;
                notifyFrameWithMessage(-1, null, null);
                return;
            }
            // A disabled renderer drops the frame without any notification.
            if (!isEnabled()) {
                return;
            }
            // A pending capture bypasses the throttle, so the capture frame is not skipped; only
            // ordinary frames are rate-checked.
            boolean surfaceUpdated = updateTexImageIfCapturing();
            if (!surfaceUpdated) {
                //只对非抓拍模式做流速控制
                if (isFasterThanMaxFps()) {
                    notifyFrameWithMessage(-1, null, "skip one frame");
                    return;
                }
                // Records the accepted frame with the throttle, so the next rate check counts it.
                releaseFrame();
            }
            RenderContext renderContext;
            //从produceQueue中获取帧容器
            try {
                // Blocks the render thread while no container is free. The old FBO goes back to
                // the cache and the reference is cleared before reset, so the container starts
                // empty and packRenderParams can reuse that FBO.
                renderContext = produceQueue.take();
                textureCache.recycle(renderContext.renderTarget);
                renderContext.renderTarget = null;
                renderContext.reset();
            } catch (InterruptedException e) {
                if (CameraLog.isEnabled()) {
                    CameraLog.errorThrowable(getTag(), e);
                }
                notifyFrameWithMessage(-1, null, e.getMessage());
                return;
            }
            // Subclass hook; it runs before packing, while renderTarget is still null.
            onFrameAcquired(renderContext);
            //准备渲染参数
            packRenderParams(renderContext);
            // Only a target with positive width and height is sent on with code 0. Otherwise the
            // container is still passed along with -1, and the trace section is ended on that
            // path.
            if (renderContext.renderTarget != null && renderContext.renderTarget.getTextureWidth() > 0 && renderContext.renderTarget.getTextureHeight() > 0) {
                if (state.equals("STATE_PREPARE_FINISH")
                        || prepared) {
                    notifyFrame(0, renderContext);
                } else {
                    notifyFrameWithMessage(-1, renderContext,
                            "frame available but surfaceEngine not prepared");
                }
            } else {
                CameraLog.debug(getTag(),
                        "draw error!drawingFbo width or height equal zero! drawingFbo is null!!");
                notifyFrameWithMessage(-1, renderContext, null);
                TraceHelper.endSection();
            }
        } else {
            notifyFrameWithMessage(-1, null, "handleFrameAvailable return .state:" + state);
        }
    }

    /**
     * Performs no texture update. While a capture is pending, it re-applies the current surface
     * size, sets the preview texture size to the frame size and returns true; otherwise it changes
     * nothing and returns false.
     */
    private boolean updateTexImageIfCapturing() {
        if (renderParams.captureParams.enabled) {
            CameraLog.debug(getTag(), "skip updateTexImage when need capture");
            Size captureSize = renderParams.cameraInput.getSurfaceSize();
            renderParams.cameraInput.updateSurfaceSize(captureSize);
            Size previewSize = renderParams.cameraInput.getFrameSize();
            renderParams.cameraInput.setPreviewTextureSize(previewSize.width, previewSize.height);
            return true;
        }
        return false;
    }

    /**
     * 渲染线程设置Activity方向
     */
    public void setOrientation(final int orientation) {
        // The boolean from tryPostRenderTask is ignored here, so a failed post leaves the
        // orientation unchanged.
        tryPostRenderTask(new Runnable() {
            @Override
            public void run() {
                renderParams.cameraInput.setActivityOrientation(orientation);
            }
        }, "setActivityOrientation");
    }


    /**
     * Set surface size.
     *
     * @param width         the width
     * @param height        the height
     */
    public void setSurfaceSize(final int width, final int height) {
        // The surface size stored here is also the default capture size in requestCapture when no
        // target size is given.
        postRenderTask(new Runnable() {
            @Override
            public void run() {
                renderParams.cameraInput.setSurfaceSize(width, height);
            }
        });
    }

    /**
     * 设置时间戳
     */
    public void setTimestamp(final long timestamp) {
        postRenderTask(new Runnable() {
            @Override
            public void run() {
                // Copied into the state of each packed frame until replaced.
                renderParams.timestamp = timestamp;
            }
        });
    }

    /**
     * 设置有效区域
     */
    public void setValidRect(final RectF rect) {
        boolean successful = tryPostRenderTask(new Runnable() {
            @Override
            public void run() {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(getTag(), "handle setValidRect:" + String.valueOf(rect));
                }
                renderParams.cameraInput.setValidRect(rect);
            }
        }, "setValidRect");
        // If the render thread did not take the task, the rect is written from the calling thread
        // instead.
        if (!successful) {
            // 投递失败时直接设置
            if (CameraLog.isEnabled()) {
                CameraLog.debug(getTag(), "post setValidRect fail,set on other thread:" + rect.toString());
            }
            renderParams.cameraInput.setValidRect(rect);
        }
    }

    /**
     * 帧容器从生产队列取出后的回调，子类可覆盖
     *
     * @param context the stage data container
     */
    protected void onFrameAcquired(RenderContext context) {
    }

    /**
     * Request capture.
     *
     * @param targetSize    the target size, 为null时使用SurfaceSize
     */
    public void requestCapture(final CaptureCallbacks.CaptureCallback bitmapCallback, final CaptureCallbacks.CaptureCallback imageCallback, final int layerIndex,
                               final Size targetSize, final boolean isMultPart) {
        // Settings are staged for the next frame: packRenderParams copies them into that frame and
        // clears enabled, so one request affects one frame. A second request before then
        // overwrites the first one's callbacks and layer.
        postRenderTask(new Runnable() {
            @Override
            public void run() {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(getTag(), "need capture image " + String.valueOf(targetSize));
                }
                Size captureSize = targetSize;
                if (captureSize == null) {
                    captureSize = renderParams.cameraInput.getSurfaceSize();
                }
                renderParams.cameraInput.setCaptureSize(captureSize.width, captureSize.height);
                renderParams.captureParams.enabled = true;
                renderParams.captureParams.inputTexture = bitmapCallback;
                renderParams.captureParams.outputTexture = imageCallback;
                renderParams.captureParams.layer = layerIndex;
                renderParams.captureParams.flipY = isMultPart;
            }
        });
    }

    public void setProducer(ProducerConfig producer) {
        this.producer = producer;
    }

    /**
     * 更新Texture Size
     *
     * @param width     the width
     * @param height    the height
     */
    public void setPreviewTextureSize(final int width, final int height) {
        tryPostRenderTask(new Runnable() {
            @Override
            public void run() {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(getTag(), "setPreviewTextureSize w,h:" + width + "," + height);
                }
                renderParams.cameraInput.setPreviewTextureSize(width, height);
            }
        }, "setPreviewTextureSize");
    }

    /**
     * 打包渲染参数，并为帧容器分配FBO
     */
    @RenderStageMarker
    protected void packRenderParams(RenderContext context) {
        //Thread: render
        renderParams.cameraInput.update();
        // A new camera size resets the cache only if it differs from the stored size in both
        // orientations. For example, stored 1280x720 with camera 720x1280 counts as unchanged,
        // while camera 1920x1080 updates the stored size and sets ready.
        boolean ready = false;
        //尺寸改变时，清空缓存并重新分配FBO
        if ((textureWidth != renderParams.cameraInput.getCameraWidth()
                || textureHeight != renderParams.cameraInput.getCameraHeight())
                && (textureWidth != renderParams.cameraInput.getCameraHeight()
                || textureHeight != renderParams.cameraInput.getCameraWidth())) {
            textureWidth = renderParams.cameraInput.getCameraWidth();
            textureHeight = renderParams.cameraInput.getCameraHeight();
            ready = true;
        }
        if (ready) {
            CameraLog.debug(getTag(), "clear cache");
            textureCache.clear();
            textureCache.recycle(textureCache.obtain(textureWidth, textureHeight));
            textureCache.recycle(textureCache.obtain(textureHeight, textureWidth));
            textureCache.clear();
        }
        context.state.timestamp = renderParams.timestamp;
        // ready marks the frame that carries a size change.
        context.state.ready = ready;
        // flag is true for the back camera and false when the camera is front-facing.
        context.state.flag.flag = !renderParams.cameraInput.isFrontFacing();
        context.state.width = renderParams.cameraInput.getRenderWidth();
        context.state.height = renderParams.cameraInput.getSensorRotation();
        context.state.region.set(renderParams.cameraInput.getRegion());
        RenderBuffers buffers = context.state.buffers;
        buffers.renderOptions.set(renderParams.cameraInput.getRenderOptions());
        buffers.dirty = renderParams.cameraInput.isDirty();
        buffers.transform = renderParams.cameraInput.getTransform();
        buffers.inputFrame.copyFrom(renderParams.cameraInput.getInputFrame());
        buffers.outputFrame.set(renderParams.cameraInput.getCameraWidth(), renderParams.cameraInput.getCameraHeight());
        // Capture settings go into this frame only, and clearing enabled ends the capture. flipX
        // is true only when mirroring is on and the camera is front-facing.
        if (renderParams.captureParams.enabled) {
            context.state.textureInfo.copyFrom(renderParams.captureParams);
            context.state.textureInfo.flipX = renderParams.cameraInput.isMirrored() && renderParams.cameraInput
                    .isFrontFacing();
            renderParams.captureParams.enabled = false;
            renderParams.cameraInput.setValidRect(renderParams.cameraInput.getValidRect());
            CameraLog.debug(getTag(), "packRenderParamInfo SurfaceTextureSize w，h:" + renderParams.cameraInput
                .getSurfaceSize().width + " " + renderParams.cameraInput.getSurfaceSize().height);
        }
        // Attached last, at the current camera size and after any cache reset above;
        // handleFrameAvailable recycles it when the container next comes out of the queue.
        context.renderTarget = textureCache.obtain(renderParams.cameraInput.getCameraWidth(), renderParams.cameraInput.getCameraHeight());
    }

    /**
     * Set camera facing.
     */
    public void setCameraFacing(final boolean facing) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getTag(), "setCameraFacing");
        }
        tryPostRenderTask(new Runnable() {
            @Override
            public void run() {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(getTag(), "setCameraFacing:" + facing);
                }
                renderParams.cameraInput.setCameraFacing(facing);
            }
        }, "setCameraFacing");
    }

    /**
     * Handle device rotation.
     *
     * @param orientation the orientation
     */
    public boolean processOrientation(final int orientation) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getTag(), "new processOrientation:" + orientation);
        }
        return tryPostRenderTask(new Runnable() {
            @Override
            public void run() {
                renderParams.cameraInput.setDeviceOrientation(orientation);
            }
        }, "setDeviceOrientation");
    }

    /**
     * Set render max fps.
     */
    public void setRenderMaxFps(int fps) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getTag(), "setRenderMaxFps:" + fps);
        }
        // Set directly on the caller's thread rather than posted; it takes effect at the next
        // throttle check.
        frameSemaphore.setFps(fps);
    }

    /**
     * Return fbo into free list.
     *
     * @param context the frame Host
     */
    @AnyThread
    public void returnFrame(RenderContext context) {
        // Callable from any thread, and put blocks while the queue is full. A null context, or a
        // call before onInit created the queue, throws a NullPointerException that is logged and
        // swallowed.
        try {
            produceQueue.put(context);
        } catch (InterruptedException e) {
            e.printStackTrace();
            CameraLog.error(getTag(), "return fbo into produce queue failed");
        } catch (NullPointerException e) {
            e.printStackTrace();
            CameraLog.error(getTag(), "return fbo into produce queue failed ,stageDataContainer is null");
        }
    }

    /**
     * 设置是否禁用预览自动镜像
     *
     * @param disableAutoMirror the disable auto mirror
     */
    public void setAutoMirrorDisabled(final boolean disableAutoMirror) {
        tryPostRenderTask(new Runnable() {
            @Override
            public void run() {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(getTag(), "handle setDisableAutoMirrorWhenCapturing");
                }
                renderParams.cameraInput.setAutoMirrorDisabled(disableAutoMirror);
            }
        }, "setDisableAutoMirrorWhenCapturing");
    }

    /**
     * 设置拍照镜像
     *
     * @param isMirror 是否镜像
     */
    public void setCaptureMirror(boolean isMirror) {
        // Written directly from the calling thread rather than through a render task.
        renderParams.cameraInput.setCaptureMirror(isMirror);
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    @Override
    protected void onInit() {
        pendingFinish = false;
        // ArrayBlockingQueue rejects a capacity below 1, so queueSize must be positive. Each
        // container goes into both the queue and pendingFrames; the puts do not block, because the
        // queue is sized to hold them all.
        produceQueue = new ArrayBlockingQueue<>(queueSize);
        try {
            for (int i = 0; i < queueSize; i++) {
                RenderContext context = new RenderContext();
                produceQueue.put(context);
                pendingFrames.add(context);
            }
        } catch (InterruptedException e) {
            CameraLog.debugThrowable(getTag(), "[LifeCycle]init produce queue failed", e);
        }
        textureCache = new FboTextureCache();
    }

    @Override
    protected void onRelease() {
        // Drops any pending capture, then frees the FBO of every pooled container, including those
        // held by consumers, before the queue is emptied and the cache is cleared and set to null
        // until the next onInit.
        renderParams.captureParams.enabled = false;
        for (RenderContext context : pendingFrames) {
            if (context.renderTarget != null) {
                context.renderTarget.release();
                context.renderTarget = null;
            }
        }
        pendingFrames.clear();
        if (produceQueue != null) {
            produceQueue.clear();
        }
        if (textureCache != null) {
            textureCache.clear();
            textureCache = null;
        }
    }

    protected RendererAccessor getHostAccessor() {
        return hostAccessor;
    }

    @RenderStageMarker
    public void flushPendingFrame() {
        // One-shot: the flag is cleared before rendering, so each deferral leads to a single
        // renderFrame call.
        if (pendingFinish) {
            pendingFinish = false;
            renderFrame();
        }
    }

    /**
     * 渲染帧数据
     */
    public abstract void renderFrame();

    /**
     * State shared between the setter tasks and packRenderParams. Most writes happen in posted
     * render-thread tasks; setCaptureMirror and the setValidRect fallback write from the calling
     * thread.
     */
    public static class RenderParams {
        public final CameraInput cameraInput = new CameraInput();
        private final TextureInfo captureParams = new TextureInfo();
        private long timestamp;
    }

    public class RendererAccessor {
        public int getSensorRotation() {
            return renderParams.cameraInput.getSensorRotation();
        }

        /**
         * Overwrites the size packRenderParams compares against. Setting it to the current camera
         * size, in either orientation, avoids the next cache reset.
         */
        public void setTextureSize(int width, int height) {
            textureWidth = width;
            textureHeight = height;
        }

        public int getCameraHeight() {
            return renderParams.cameraInput.getCameraHeight();
        }

        public int getCameraWidth() {
            return renderParams.cameraInput.getCameraWidth();
        }

        /**
         * Lets a holder of the accessor trigger frame handling, which is otherwise private.
         */
        public void handleFrameAvailable() {
            PreviewRenderer.this.handleFrameAvailable();
        }

        public void updateCameraInput() {
            renderParams.cameraInput.update();
        }
    }

}
