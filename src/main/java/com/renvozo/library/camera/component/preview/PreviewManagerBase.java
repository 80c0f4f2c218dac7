/*
 * Base preview manager that connects a SurfaceView to the render engine's screen output. The
 * constructor takes the EGL engine from the builder's render input, creates previewSink and
 * attaches the subclass frame listener. createCameraLayout finds the MTCameraLayout, registers it
 * with the NodesServer and attaches the SurfaceView. SurfaceCallback hands each surface to
 * previewSink on the render thread and adds or removes the sink as a processor. If GL is not
 * ready, the holder waits in pendingHolder under lock until onEglCoreChanged, which needs the
 * engine listener registered in onSaveAttachedCamera.
 */
package com.renvozo.library.camera.component.preview;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import androidx.annotation.RestrictTo;
import androidx.annotation.Nullable;

import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.c.a.engine.EglListener;
import com.renvozo.library.c.a.engine.api.EglEngine;
import com.renvozo.library.c.a.preview.CaptureCallbacks;
import com.renvozo.library.render.egl.SurfaceEvent;
import com.renvozo.library.camera.CameraContainer2;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.listener.CameraAttachListener;
import com.renvozo.library.camera.listener.FaceDetectionListener;
import com.renvozo.library.camera.listener.PreviewLayoutListener;
import com.renvozo.library.camera.listener.ReadyListener;
import com.renvozo.library.camera.listener.ZoomListener;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.renderarch.arch.input.camerainput.AbstractCameraInput;
import com.renvozo.library.renderarch.arch.input.camerainput.FpsSampler;
import com.renvozo.library.renderarch.arch.input.camerainput.RenderFpsManager;

import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * 预览管理
 * 1.内部是{@link SurfaceHolder.Callback}的具体实现
 * 2.内部对ui监听进行了转发和布局的创建 {@link PreviewLayoutListener}
 */
public abstract class PreviewManagerBase implements PreviewLayoutListener,
        ReadyListener, ZoomListener, FaceDetectionListener, CameraAttachListener, EglListener {
    //渲染引擎输出窗口监听
    protected ScreenTextureOutputReceiver previewSink;
    /**
     * Optional outside callback; each surface event reaches it after this class has done its own
     * work.
     */
    private SurfaceHolder.Callback userCallback;
    private MTCameraLayout cameraLayout;
    private CameraContainer2 context;
    private NodesServer nodesServer;
    private AbstractCameraInput renderInput;
    private EglEngine glThreadExecutor;
    /**
     * Taken from renderInput.isAutoRender(). When true, the screen size follows surfaceChanged;
     * otherwise it follows the preview rect from face updates.
     */
    private boolean renderSizeDriven;
    /**
     * Holder waiting for the GL context. It is guarded by lock and consumed once by
     * onEglCoreChanged.
     */
    private SurfaceHolder pendingHolder;
    private int layoutId;
    private boolean fpsEnabled = false;
    private boolean autoCorrectOrientation = false;

    private MTSurfaceView surfaceView;
    /**
     * Two parties: the thread running surfaceDestroyed and the render-thread task releasing the
     * surface. surfaceDestroyed therefore returns only after the release has run.
     */
    private final CyclicBarrier surfaceDestroyBarrier = new CyclicBarrier(2);
    /**
     * Guards pendingHolder between notifySurfaceCreated and the engine callback.
     */
    private final Object lock = new Object();

    /**
     * Calls the abstract createCallbacks before any subclass field initializer or constructor body
     * has run, so implementations cannot rely on their own initialized fields.
     */
    public PreviewManagerBase(PreviewBuilder builder) {
        this.renderInput = builder.renderInput;
        this.fpsEnabled = builder.fpsEnabled;
        // The builder's render input is dereferenced here, so a builder made with a null input
        // fails at construction. The engine obtained here is used for every later render-thread
        // post.
        this.glThreadExecutor = renderInput.getEglCore().getRenderEngine();
        this.renderSizeDriven = renderInput.isAutoRender();
        this.previewSink = new ScreenTextureOutputReceiver();
        this.context = builder.cameraContext;
        this.layoutId = builder.layoutId;
        this.autoCorrectOrientation = builder.autoCorrectOrientation;

        // Both listeners pass their first argument to the layout's fps setters, which do nothing
        // until createCameraLayout has set cameraLayout.
        if (fpsEnabled) {
            //监听输入和输出的帧率回调 更新fps UI
            renderInput.addInputListener(new RenderFpsManager.FpsListener() {
                @Override
                public void onFpsUpdated(long channelId, @Nullable Map<String, FpsSampler.AnalysisEntity> renderSummaryEntities) {
                    updateInputFps(channelId);
                }
            });
            renderInput.addOutputListener(new RenderFpsManager.FpsListener() {
                @Override
                public void onFpsUpdated(long channelId, @Nullable Map<String, FpsSampler.AnalysisEntity> renderSummaryEntities) {
                    updateOutputFps(channelId);
                    //更新分析数据采集器
                    if (renderSummaryEntities != null) {
                        renderInput.getDataCollector().updateOutputFps(renderSummaryEntities);
                    }
                }
            });
        }

        //模板回调方法的回调
        previewSink.addFrameCallback(createCallbacks());
    }

    /**
     * Every size change asks the sink to update its surface, but the screen size changes only when
     * renderSizeDriven. For example, a 1080x2400 surfaceChanged with auto render sets the sink's
     * screen size to 1080x2400.
     */
    private void onSurfaceSizeChanged(int width, int height) {
        if (this.renderSizeDriven) {
            notifyPreviewSize(width, height);
        }
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getLogTag(), "setIsRequestUpdateSurface true");
        }

        this.previewSink.setRequestUpdateSurface(true);
    }

    private void updateInputFps(long fps) {
        if (this.cameraLayout != null) {
            this.cameraLayout.setInputFps(fps);
        }
    }

    /**
     * Counterpart of onSurfaceSizeChanged: the preview rect sets the screen size only when the
     * surface size does not.
     */
    private void onPreviewRectChanged(Rect previewRect) {
        if (!this.renderSizeDriven) {
            this.notifyPreviewSize(previewRect.width(), previewRect.height());
        }
    }

    private void notifyPreviewSize(int previewWidth, int previewHeight) {
        if (this.previewSink != null) {
            this.previewSink.setScreenSize(previewWidth, previewHeight);
        }
    }

    private void updateOutputFps(long fps) {
        if (this.cameraLayout != null) {
            this.cameraLayout.setOutputFps(fps);
        }
    }

    /**
     * Decides which SurfaceView is used and attaches SurfaceCallback once per held view. With no
     * view passed, a new view is created the first time and reused afterwards. A passed view is
     * adopted only if none is held yet. Passing the held view again, or a different one, only
     * logs, and the held view stays.
     */
    private void attachSurfaceView(MTSurfaceView surface) {
        if (surface == null) {
            if (surfaceView == null) {
                surfaceView = new MTSurfaceView(context.getContext2());
                surfaceView.getHolder().addCallback(new SurfaceCallback());
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(getLogTag(), "init surfaceView ,create a new surfaceView");
                }
            } else {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(getLogTag(), "init surfaceView in viewCreated");
                }
            }
        } else if (surfaceView == null) {
            surfaceView = surface;
            surfaceView.getHolder().addCallback(new SurfaceCallback());
        } else if (surface == surfaceView) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(getLogTag(), "init surfaceView ,receive a same surfaceView");
            }
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.error(getLogTag(), "init surfaceView with a different surfaceView instance");
            }
        }
    }

    private void notifySurfaceCreated() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getLogTag(), "[LifeCycle] tryNotifySurfaceCreated invoked");
        }

        CameraLog.debug(getLogTag(), "[LifeCycle] notify surface is created");
        // This block and onEglCoreChanged both hold lock, so pendingHolder is never written and
        // read at the same time. The holder either goes to the render thread now or waits for the
        // engine.
        synchronized (lock) {
            if (glThreadExecutor.isGlCreated()) {
                glThreadExecutor.postTask(new Runnable() {
                    @Override
                    public void run() {
                        //在渲染线程中设置Surface
                        previewSink.onSurfaceCreated(surfaceView.getHolder());
                    }
                });
            } else {
                pendingHolder = surfaceView.getHolder();
            }
        }
        // The sink is added here on each surface creation and removed in surfaceDestroyed, so its
        // processor membership follows the surface's lifetime.
        renderInput.addProcessor(previewSink);

        if (userCallback != null) {
            userCallback.surfaceCreated(surfaceView.getHolder());
        }
    }

    /**
     * Returns null when layoutId is not found. A found layout needs nodesServer to be set through
     * setNodesServer first, because it is dereferenced here.
     */
    private MTCameraLayout createCameraLayout() {
        MTCameraLayout newCameraLayout = (MTCameraLayout) this.context.findViewById2(layoutId);
        if (newCameraLayout != null) {
            //将MTCameraLayout注册到NodesServer
            this.nodesServer.addNode(newCameraLayout);
            newCameraLayout.setEnableAutoCorrectPreviewOrientation(autoCorrectOrientation);
        }
        return newCameraLayout;
    }

    /**
     * Surface可以由外部提供，未提供时使用内部创建的Surface并通过addPreviewView加入布局
     */
    @Override
    public MTCameraLayout createCameraLayout(MTSurfaceView surfaceView) {
        // Later calls return the stored layout and ignore the passed view. If the layout is not
        // found, cameraLayout stays null and the next call searches again.
        if (this.cameraLayout == null) {
            this.cameraLayout = createCameraLayout();
            this.attachSurfaceView(surfaceView);

            // Only an internally created view is added to the layout, and the fps display is
            // enabled only in this branch; an outside view is not added here.
            if (this.cameraLayout != null && surfaceView == null) {
                ViewGroup.LayoutParams surfaceViewParams = new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.cameraLayout.addPreviewView(this.surfaceView, surfaceViewParams);
                this.cameraLayout.setFpsEnabled(this.fpsEnabled);
            }
        }
        return this.cameraLayout;
    }

    @Override
    public void onZoomChanged(int zoomPercent) {
        previewSink.setOrientation(zoomPercent);
    }

    @Override
    public void onFaceRectsUpdated(RectF faceRectsOnScreen, boolean mirror,
                                   Rect faceRectsOnCamera, boolean hasPreviewRect, Rect previewRect) {
        // A preview rect, when present, may resize the screen output; the face rect goes to the
        // sink on every call.
        if (hasPreviewRect) {
            onPreviewRectChanged(previewRect);
        }
        previewSink.setValidRect(faceRectsOnScreen);
    }

    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        this.userCallback = callback;
    }

    /**
     * Surface重新在EglCore线程内部重置生效
     */
    @Override
    @FrameOutputMarker
    public void onEglCoreChanged(SurfaceEvent event) {
        synchronized (lock) {
            // Clearing the field after delivery means each parked holder reaches the sink once.
            if (pendingHolder != null) {
                previewSink.onSurfaceCreated(pendingHolder);
                pendingHolder = null;
            }
        }
    }

    @Override
    public void beforeEglCoreCreate() {
    }

    @Override
    public void beforeEglCoreRelease() {
    }

    /**
     * 预览开始回调
     */
    @Override
    public void onPreviewReady() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getLogTag(), "onResetFirstFrame");
        }
        this.previewSink.setTextureValid(true);
    }

    @Override
    public void onAttachCamera(CameraContainer2 container) {
    }

    @Override
    public void onRestoreAttachedCamera(CameraContainer2 container, Bundle savedInstanceState) {
    }

    @Override
    public void onSaveAttachedCamera(CameraContainer2 container, Bundle outState) {
        //提前注册监听
        this.glThreadExecutor.setEngineListener(this);
    }

    @Override
    public void onStartAttachedCamera(CameraContainer2 container) {
    }

    @Override
    public void onRestoreStartedCamera(CameraContainer2 container, Bundle outState) {
    }

    @Override
    public void onStopAttachedCamera(CameraContainer2 container) {
    }

    @Override
    //移除渲染引擎线程监听
    public void onDestroyAttachedCamera(CameraContainer2 container) {
        // Pairs with the registration in onSaveAttachedCamera, so engine callbacks stop after the
        // container is destroyed.
        this.glThreadExecutor.removeEngineListener(this);
    }

    @Override
    public void onDetachCamera(CameraContainer2 container) {
    }

    /**
     * Swaps in a new sink and attaches the subclass frame listener to it; later surface, size and
     * rendering calls reach only the new sink.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void onPictureSizeChanged(ScreenTextureOutputReceiver newRender) {
        this.previewSink = newRender;
        this.previewSink.addFrameCallback(createCallbacks());
    }

    @Override
    public void setNodesServer(NodesServer server) {
        this.nodesServer = server;
    }

    @Override
    public NodesServer getNodesServer() {
        return this.nodesServer;
    }

    protected abstract CaptureCallbacks.CaptureDoneListener createCallbacks();

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public ScreenTextureOutputReceiver getPreviewSink() {
        return this.previewSink;
    }

    protected abstract String getLogTag();

    /**
     * Enables the sink on the render thread, while stopRendering disables it directly on the
     * caller's thread.
     */
    public void startRendering() {
        this.glThreadExecutor.postTask(new Runnable() {
            @Override
            public void run() {
                previewSink.setEnabled(true);
            }
        });
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void stopRendering() {
        this.previewSink.setEnabled(false);
    }

    public void enableSurfaceUpdates() {
        this.previewSink.setRequestUpdateSurface(true);
    }

    public void disableSurfaceUpdates() {
        this.previewSink.setRequestUpdateSurface(false);
    }

    /**
     * One instance is registered on the held view's holder; it routes events into this manager and
     * then on to userCallback.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(getLogTag(), "[LifeCycle] surfaceChanged,width=" + width + ",height=" + height);
            }
            onSurfaceSizeChanged(width, height);
            if (userCallback != null) {
                userCallback.surfaceChanged(holder, format, width, height);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(getLogTag(), "[LifeCycle] preview prepare star");
            }
            notifySurfaceCreated();
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder holder) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(getLogTag(), "[LifeCycle] surfaceDestroyed");
            }
            // With GL running, the release is posted to the render thread and this thread blocks
            // on the barrier until that task has called onDestroySurface. Returning earlier would
            // let the surface go away while the renderer may still be using it.
            if (glThreadExecutor.isGlCreated()) {
                // Reset clears any broken state left by an earlier interrupted wait, so this round
                // starts with both parties fresh.
                surfaceDestroyBarrier.reset();
                //在渲染线程中释放Surface，并等待其完成
                glThreadExecutor.postTask(new Runnable() {
                    @Override
                    public void run() {
                        previewSink.onDestroySurface(holder, true);
                        try {
                            // An interrupt or a broken barrier is only printed, and both sides
                            // then carry on.
                            surfaceDestroyBarrier.await();
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        } catch (BrokenBarrierException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
                try {
                    surfaceDestroyBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
            } else {
                // Without a GL context there is no render thread to wait for, so the surface is
                // released on this thread.
                previewSink.onDestroySurface(holder, false);
            }

            //移除渲染输出
            renderInput.removeProcessor(previewSink);

            if (userCallback != null) {
                CameraLog.debug(getLogTag(), "[LifeCycle] surfaceDestroyed mIsPaused is false, try stopEngine");
                userCallback.surfaceDestroyed(holder);
            }
        }
    }

    /**
     * Self-typed builder: T is the concrete builder, and the setters return it through an
     * unchecked cast so chained calls end in the subclass build.
     */
    public abstract static class PreviewBuilder<T extends PreviewBuilder<T>> {
        boolean autoCorrectOrientation = false;
        //CameraContainer 提供ui相关的方法
        private CameraContainer2 cameraContext;
        private int layoutId;
        private AbstractCameraInput renderInput;
        private boolean fpsEnabled = false;


        public PreviewBuilder(Object cameraContext, int layoutId, AbstractCameraInput renderInput) {
            // Each builder wraps the passed object in its own new CameraContainer2.
            this.cameraContext = new CameraContainer2(cameraContext);
            this.layoutId = layoutId;
            this.renderInput = renderInput;
        }

        public T setFpsEnabled(boolean fpsEnabled) {
            this.fpsEnabled = fpsEnabled;
            return (T) this;
        }

        /**
         * 用于设置是否开启预览View的自动修正方向
         * {@link MTCameraLayout#setEnableAutoCorrectPreviewOrientation(boolean)}
         */
        public T setAutoCorrectOrientation(boolean autoCorrectOrientation) {
            this.autoCorrectOrientation = autoCorrectOrientation;
            return (T) this;
        }

        public abstract PreviewManagerBase build();
    }
}
