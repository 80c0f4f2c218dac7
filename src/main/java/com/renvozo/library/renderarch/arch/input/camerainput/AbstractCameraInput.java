/*
 * Connects a camera preview to a three-stage frame pipeline that a subclass builds as a render
 * partner. A preview renderer (cameraFlow) draws each frame, a producer processes it, and a
 * consumer (effectFlow) runs processors and effects. The listeners wired in the constructor pass
 * each frame's context to the next stage on success, and hand it back to the preview renderer for
 * reuse on failure or after the last stage. Camera and container lifecycle callbacks post EGL core
 * release and preparation onto the EGL engine; with sync on, they also release and resume the
 * render partner. The inner EngineControl exposes sizes, timing and partner control to other
 * input-side code, and a self-typed Builder carries the construction options.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.renvozo.library.render.pipeline.annotation.CallbackMarker;
import com.renvozo.library.render.pipeline.annotation.PreviewDataMarker;
import com.renvozo.library.c.a.callback.LogListener;
import com.renvozo.library.c.a.detection.CameraProducer;
import com.renvozo.library.c.a.dispatch.CameraConsumer;
import com.renvozo.library.c.a.dispatch.ConsumerDispatcher;
import com.renvozo.library.c.a.dispatch.RendererManager;
import com.renvozo.library.c.a.engine.EglEngineManager;
import com.renvozo.library.c.a.engine.EglThread;
import com.renvozo.library.c.a.engine.EngineHost;
import com.renvozo.library.c.a.preview.CaptureCallbacks;
import com.renvozo.library.c.a.preview.PreviewBase;
import com.renvozo.library.c.a.preview.PreviewRenderer;
import com.renvozo.library.c.a.processing.Processor2;
import com.renvozo.library.engine.frame.FrameTimer;
import com.renvozo.library.engine.frame.data.render.RenderContext;
import com.renvozo.library.engine.lifecycle.CustomLifecycleEglEngine;
import com.renvozo.library.camera.CameraContainer2;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.nodes.NodesServerAware;
import com.renvozo.library.camera.listener.CameraAttachListener;
import com.renvozo.library.camera.listener.CameraCallbackListener;
import com.renvozo.library.camera.listener.CameraLifecycleListener;
import com.renvozo.library.camera.listener.FaceDetectionListener;
import com.renvozo.library.camera.listener.OrientationListener;
import com.renvozo.library.camera.listener.PreviewFrameListener;
import com.renvozo.library.camera.listener.PreviewStateListener;
import com.renvozo.library.camera.listener.ReadyListener;
import com.renvozo.library.camera.listener.ZoomListener;
import com.renvozo.library.camera.listener.base.BaseListener;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.render.pipeline.FrameBuffer;
import com.renvozo.library.render.pipeline.Size;
import com.renvozo.library.render.pipeline.RenderPartner;

import java.util.ArrayList;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * Base class of the camera inputs. It connects the camera frames with the render partner
 * and its flows.
 */
public abstract class AbstractCameraInput extends CaptureCallbacks
        implements PreviewStateListener, ReadyListener, CameraLifecycleListener, ZoomListener,
        OrientationListener, FaceDetectionListener, PreviewFrameListener, CameraAttachListener {

    /**
     * Main-looper handler used by checkStopDone and EngineControl.postToMainThread to run work on
     * the main thread.
     */
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The three pipeline stages are all taken from the render partner in the constructor and stay
     * fixed for the life of this input.
     */
    private final PreviewRenderer cameraFlow;
    private final CameraProducer producer;
    private final CameraConsumer effectFlow;
    private final RenderPartner renderPartner;
    /**
     * Either the builder's engine manager or a new one. The lifecycle callbacks post their release
     * and prepare runnables to it.
     */
    private EglEngineManager eglCore;
    /**
     * The counter of FPS
     */
    private RenderFpsManager dataCollector;
    /**
     * Process orientation last derived by updateProcessOrientation, that is a received orientation
     * plus 90 modulo 360. It stays 0 until the first orientation change.
     */
    private int displayOrientation;
    /**
     * Raw orientation from onDisplayOrientationChanged. The flow controller also reads it through
     * getOrientation.
     */
    private int orientation;
    /**
     * Released and set to null in onDestroyAttachedCamera. isFlowActive treats null as inactive.
     */
    private FlowController flowController;
    /**
     * Built lazily by getFrameHelper over the three stages and reused afterwards.
     */
    private CameraRenderPenetrateHelper frameHelper;
    /**
     * Readiness flags of the three stages: true after start or resume, false after stop.
     * checkPrepareDone and checkStopDone log once all three agree.
     */
    private boolean frameFlowReady;
    private boolean producerReady;
    private boolean rendererReady;

    /**
     * Scaled surface size last pushed to cameraFlow by applyPreviewSizeScale. It is null until the
     * first push or after EngineControl.clearSurfaceTexture.
     */
    private MTCamera.PreviewSize surfaceTextureSize;
    /**
     * Unscaled preview size, set through EngineControl.setSurfaceTextureSize. While it is null,
     * neither a scaled surface size nor a capture size is derived.
     */
    private MTCamera.PreviewSize previewSize;
    /**
     * -1 means no process orientation is set, so updateProcessOrientation uses orientation
     * instead.
     */
    private int processOrientation = -1;
    /**
     * Outside listener that ErrorNotifier forwards every error to. It is cleared on destroy, after
     * which errors are only logged.
     */
    private LogListener errorListener;
    private ErrorNotifier errorNotifier = new ErrorNotifier();

    /**
     * Multiplier applied to both preview dimensions when deriving the surface size.
     */
    private float previewSizeScale = 1f;
    private NodesServer nodesServer;
    private boolean autoRender = true;
    /**
     * Passed to prepareEglThread when the camera is created.
     */
    private boolean useEglCore;
    private EngineControl engineControl = new EngineControl();
    /**
     * Read by onPreviewReady to set the producer's stopping state. Being volatile, a write from
     * another thread is visible there.
     */
    private volatile boolean skipFirstFrame;
    /**
     * Decides whether onCameraStart and onCameraDestroy also release and resume the render
     * partner, and whether onCameraStart blocks its caller.
     */
    private boolean syncEnabled = true;

    /**
     * Makes the pausing thread wait until the render partner and the EGL core
     * are released on the EGL thread.
     */
    private final CyclicBarrier pauseBarrier = new CyclicBarrier(2);
    /**
     * Callbacks of the flow controller.
     */
    private FlowController.FlowListener frameFlowListener = new FlowController.FlowListener() {
        @Override
        public void onCaptureRequested(CaptureCallbacks.CaptureCallback cameraCallback, CaptureCallbacks.CaptureCallback filterCallback, int callbackRange, Size params, boolean mainThread) {
            // The capture request goes to the preview renderer, and the consumer is flagged as
            // waiting for a capture.
            cameraFlow.requestCapture(cameraCallback, filterCallback, callbackRange, params, mainThread);
            effectFlow.setWaitingCapture(true);
        }

        @Override
        public void onRenderPauseChanged(boolean pause) {
            // The subclass prepares its render state first; only then is the frame helper's engine
            // enabled or disabled.
            prepareRenderState();
            setRenderPaused(pause);
        }

        @Override
        public boolean shouldRestart() {
            return shouldRestartRender();
        }

        @Override
        public int getOrientation() {
            return orientation;
        }

        @Override
        public void restartRender() {
            AbstractCameraInput.this.restartRender();
        }

        @Override
        public MTCamera.PreviewSize createCaptureSize() {
            // Derives the capture size from the unscaled preview size at scale 1 and returns it
            // only when it differs from the current surface size. For example, a 1280x720 preview
            // with a 640x360 surface gives a new 1280x720; a 1280x720 surface or a null preview
            // size gives null.
            MTCamera.CameraSize previewSize = getPreviewSize();
            MTCamera.CameraSize surfaceSize = getSurfaceTextureSize();
            if (previewSize != null) {
                int captureWidth = (int) (1.0f * previewSize.width);
                int captureHeight = (int) (1.0f * previewSize.height);
                if (surfaceSize == null || surfaceSize.width != captureWidth || surfaceSize.height != captureHeight) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug(getLogTag(), "getCapture surface texture size: " + captureWidth + "x" + captureHeight);
                    }
                    return new MTCamera.PreviewSize(captureWidth, captureHeight);
                }
            }
            return null;
        }
    };

    /**
     * Construct one new concrete instance and registers the listeners between the camera flow,
     * the producer and the effect flow.
     *
     * @param builder The paramters that generate this object.
     */
    protected AbstractCameraInput(Builder<?> builder) {
        // The flow controller gets frameFlowListener, whose callbacks reach the stages, so it must
        // not call back before the stages below are assigned.
        flowController = new FlowController(frameFlowListener, builder.flowConfig);

        useEglCore = builder.useEglCore;
        syncEnabled = builder.syncEnabled;
        errorListener = builder.errorListener;
        skipFirstFrame = builder.skipFirstFrame;
        previewSizeScale = builder.previewSizeScale;
        autoRender = builder.autoRender;
        // dataCollector and eglCore are set before createRenderPartner, which receives eglCore,
        // and before setRenderMaxFps, which reads the collector's target FPS.
        dataCollector = builder.dataCollector == null ? new RenderFpsManager.FpsManagerBuilder().build() : builder.dataCollector;
        eglCore = builder.eglCore == null ? new EglEngineManager() : builder.eglCore;
        // createRenderPartner runs inside this constructor, so a subclass implementation still
        // sees its own field initialisers not yet applied.
        renderPartner = createRenderPartner(eglCore, builder.syncEnabled);
        // The preview base is cast to PreviewRenderer; a partner returning another PreviewBase
        // type fails here with ClassCastException.
        cameraFlow = (PreviewRenderer) renderPartner.getPreviewBase();
        producer = renderPartner.getCameraProducer();
        effectFlow = renderPartner.getCameraConsumer();
        setFrameFlowEnabled(builder.autoRelease);
        cameraFlow.setRenderMaxFps(dataCollector.getTargetFps());
        cameraFlow.setCaptureMirror(builder.autoRender);
        // Runs after all three stages are known, because a CustomLifecycleEglEngine receives them
        // here.
        bindRenderComponents();
        eglCore.setListener(new EglThread.OnEglCreatedCallback() {
            @CallbackMarker
            @Override
            public void onEglCreated() {
                // When the EGL context is created, the producer is asked to reset and code 18 is
                // raised. ErrorNotifier then disables the render partner and forwards the code.
                producer.requestReset();
                errorNotifier.onLog(18, "Share context error");
            }
        });
        producer.setErrorListener(new LogListener() {
            @Override
            public void onLog(int level, String msg) {
                // Level 16 disables the render partner here, and ErrorNotifier disables it again.
                // Every level is then forwarded.
                if (level == 16) {
                    renderPartner.setEnabled(false);
                }
                errorNotifier.onLog(level, msg);
            }
        });
        setupListeners();
    }

    private void setupListeners() {
        // The preview renderer feeds the producer directly. The listeners below move each
        // RenderContext along the stages and give it back through cameraFlow.returnFrame when a
        // stage fails or the last one finishes.
        cameraFlow.setProducer(producer);
        cameraFlow.setFrameDrawListener(new CameraInputEngine.FrameDrawListener() {

            @Override
            public void onFlowStop() {
                // Each stage clears its own flag on stop; checkStopDone only logs once all three
                // are clear.
                frameFlowReady = false;
                checkStopDone();
            }

            @CallbackMarker
            @Override
            public void onFlowFinish(int resultCode, RenderContext context) {
                // Result 0 hands the drawn frame to the producer. Any other code returns the frame
                // to the preview renderer unprocessed.
                if (resultCode == 0) {
                    producer.configSurface(context);
                } else {
                    CameraLog.info(getLogTag(), "CameraInputEngine frameFlowListener onFinish resultCode:" + resultCode);
                    cameraFlow.returnFrame(context);
                }
            }

            @CallbackMarker
            @Override
            public void onFlowError(int resultCode, RenderContext context, String msg) {
                // Code -2 skips the subclass's handleFrameError while every other code calls it. A
                // null context leaves nothing to return.
                if (resultCode != -2) {
                    handleFrameError();
                }
                if (context != null) {
                    cameraFlow.returnFrame(context);
                }
                if (CameraLog.isEnabled()) {
                    if (!TextUtils.isEmpty(msg)) {
                        CameraLog.info(cameraFlow.getTag(), msg);
                    }
                }
            }

            @CallbackMarker
            @Override
            public void onFrameDraw(RenderContext context) {
                // Starts the One_Frame_Handle timing that the consumer's onFinish ends on success.
                // The measured span therefore runs from drawing to the end of the consumer stage.
                FrameTimer timer = context.timer;
                if (timer != null) {
                    timer.startTiming("One_Frame_Handle");
                }
            }

            @Override
            public void onFlowStart() {
                // Start and resume count the same for readiness, so a resumed flow also triggers
                // the prepare check.
                frameFlowReady = true;
                checkPrepareDone();
            }

            @Override
            public void onFlowResume() {
                frameFlowReady = true;
                checkPrepareDone();
            }
        });
        producer.setProcessListener(new CameraProducer.ProcessListener() {

            @Override
            public void onProcessStop() {
                producerReady = false;
                checkStopDone();
            }

            @Override
            @CallbackMarker
            public void onProcessFinish(int resultCode, RenderContext context) {
                // Result 0 passes the processed frame to the consumer. Otherwise the producer
                // records the result, then the frame is returned.
                if (resultCode == 0) {
                    effectFlow.onFrameAvailable(context);
                } else {
                    CameraLog.info(getLogTag(), "Producer frameFlowListener onFinish resultCode:" + resultCode);
                    producer.applyFrameResult(resultCode, context);
                    cameraFlow.returnFrame(context);
                }
            }

            @Override
            @CallbackMarker
            public void onProcessError(int resultCode, RenderContext context, String msg) {
                // Without a context there is nothing to record or return, so only the message is
                // logged.
                if (context != null) {
                    producer.applyFrameResult(resultCode, context);
                    cameraFlow.returnFrame(context);
                }
                if (CameraLog.isEnabled()) {
                    if (!TextUtils.isEmpty(msg)) {
                        CameraLog.info(producer.getName2(), msg);
                    }
                }
            }

            @Override
            public void onProcessStart() {
                producerReady = true;
                checkPrepareDone();
            }

            @Override
            public void onProcessResume() {
                producerReady = true;
                checkPrepareDone();
            }

            @Override
            @CallbackMarker
            public void onDetectFinished() {
                // Detection completion lets the preview renderer flush its pending frame.
                cameraFlow.flushPendingFrame();
            }
        });
        effectFlow.setFrameListener(new ConsumerDispatcher.FrameListener() {

            @Override
            public void onConsumerStop() {
                rendererReady = false;
                checkStopDone();
            }

            @Override
            public void onFinish(int resultCode, RenderContext context) {
                if (resultCode == 0) {
                    // On success the timing is closed and its durations are fed to the FPS
                    // manager. dataCollector is read into a local because onDestroyAttachedCamera
                    // sets the field to null.
                    context.timer.endTiming("One_Frame_Handle");
                    RenderFpsManager fpsManager = dataCollector;
                    if (fpsManager != null) {
                        fpsManager.updateOutputCounts(context.timer.getDurations());
                    }
                }
                // For every result the producer sees the outcome and the frame goes back to the
                // preview renderer, ending its trip through the pipeline.
                producer.applyFrameResult(resultCode, context);
                cameraFlow.returnFrame(context);
            }

            @Override
            public void onFrameError(int resultCode, RenderContext context, String msg) {
                // Same handling as the producer's error path: record the result and return the
                // frame, but only when a context exists.
                if (context != null) {
                    producer.applyFrameResult(resultCode, context);
                    cameraFlow.returnFrame(context);
                }
                if (CameraLog.isEnabled()) {
                    if (!TextUtils.isEmpty(msg)) {
                        CameraLog.info(effectFlow.getTag(), msg);
                    }
                }
            }

            @Override
            public void onFrameAvailable(FrameBuffer context, boolean isCapture) {
                // Only non-capture buffers are handed to the producer as frame callbacks; capture
                // buffers are not passed on here.
                if (!isCapture) {
                    producer.addFrameCallback(context);
                }
            }

            @Override
            public void onConsumerStart() {
                // Setting this last flag can complete the prepare check, whichever stage starts
                // last.
                rendererReady = true;
                checkPrepareDone();
            }

            @Override
            public void onConsumerResume() {
                rendererReady = true;
                checkPrepareDone();
            }
        });
    }

    //绑定控件之间的关系
    private void bindRenderComponents() {
        // Only a CustomLifecycleEglEngine receives the three stages and the error listener; any
        // other engine manager is left unchanged.
        EglEngineManager eglCore = this.eglCore;
        if (eglCore instanceof CustomLifecycleEglEngine) {
            ((CustomLifecycleEglEngine) eglCore).releaseShareContext(
                    null,
                    cameraFlow,
                    producer,
                    effectFlow,
                    errorListener);
        }
    }

    /**
     * Get the logtag that is used in the log information.
     *
     * @return A string,used to tag this object.
     */
    protected abstract String getLogTag();

    /**
     * To determine whether the input data flow is enabled
     *
     * @return Yes, return true, otherwise return false
     */
    public boolean isFlowActive() {
        // Returns false both after destroy, when the controller is null, and while the controller
        // reports itself inactive.
        return flowController != null && flowController.isActive();
    }

    /**
     * To determine whether the input data flow is synchronized
     *
     * @return Yes, return true, otherwise return false
     */
    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public void releaseFlow() {
        // Undoes the registration made in onSaveAttachedCamera.
        effectFlow.unregister();
    }

    protected abstract void handleFrameError();

    /**
     * The method used to establishment the whole Render Partner.
     *
     * @param eglCore control thread information related to equipment.
     * @param syncEnabled the builder's sync setting.
     *
     * @return A result of implement class.
     */
    protected abstract RenderPartner createRenderPartner(EglEngineManager eglCore, boolean syncEnabled);


    @Override
    public void onFirstFrameAvailable() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getLogTag(), "onFirstFrameAvailable");
        }
        // Clears the stopping state that onPreviewReady set from skipFirstFrame, so the producer
        // handles frames from the first one on.
        producer.setStopping(false);
    }

    /**
     * Set the multiplies of preview size.If you do not set, the default value is 1.
     *
     * @param scale The multiplier
     */
    @MainThread
    public void setPreviewSizeScale(float scale) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getLogTag(), "setPreviewSizeScale scale: " + scale);
        }
        // The scale is stored even when no preview size is known yet. applyPreviewSizeScale then
        // returns false, and the scale is used at the next apply.
        this.previewSizeScale = scale;
        applyPreviewSizeScale();
    }

    @Override
    public void onZoomChanged(int zoom) {
        cameraFlow.setRenderMaxFps(zoom);
    }

    @Override
    public void onFaceRectsUpdated(RectF passRect, boolean shouldCapture, Rect trackingFace, boolean hasFace, Rect faceToCapture) {
        // Only the pass rectangle is used; the preview renderer takes it as its valid area.
        cameraFlow.setValidRect(passRect);
    }

    /**
     * Add a framework for processing data processing.
     */
    public void addProcessor(Processor2 processor) {
        effectFlow.addProcessor(processor);
    }

    @Override
    public void onAttachCamera(CameraContainer2 container) {
    }

    @Override
    public void onRestoreAttachedCamera(CameraContainer2 container, Bundle bundle) {
    }

    /**
     * The method to set the nodes manager that controls the components relationship.
     *
     * @param nodesServer Concrete realization
     */
    @Override
    public void setNodesServer(NodesServer nodesServer) {
        // The same server goes to the consumer and the producer. A render partner that is
        // NodesServerAware also receives it and is added to it as a node.
        this.nodesServer = nodesServer;
        effectFlow.setNodes(this.nodesServer);
        producer.setNodeManager(nodesServer);
        if (renderPartner instanceof NodesServerAware) {
            ((NodesServerAware) renderPartner).setNodesServer(this.nodesServer);
            this.nodesServer.addNode((NodesServerAware) renderPartner);
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void addInputListener(RenderFpsManager.FpsListener listener) {
        // After destroy the collector is null and the listener is dropped silently.
        if (dataCollector != null) {
            dataCollector.addInputListener(listener);
        }
    }

    /**
     * Sets whether pausing and resuming also stop and resume the render partner.
     *
     * @param synchronize true to stop and resume the render partner together with the EGL core
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setSyncEnabled(boolean synchronize) {
        // Turning sync on asks the flow controller to sync. Turning it off only changes the flag
        // that the lifecycle callbacks read.
        this.syncEnabled = synchronize;
        if (syncEnabled) {
            flowController.requestSync();
        }
    }

    public void configureFlow(boolean cameraEnabled, boolean filterEnabled) {
        // The overloads fill in defaults step by step: async false, share true, multi-input false,
        // slave marker false and fixed surface 0x0. All of them end in the eight-argument form.
        configureFlow(cameraEnabled, filterEnabled, false, true);
    }

    public void configureFlow(boolean cameraEnabled, boolean filterEnabled, boolean async) {
        configureFlow(cameraEnabled, filterEnabled, async, true);
    }

    public void configureFlow(boolean cameraEnabled, boolean filterEnabled, boolean async, boolean enableShare) {
        configureFlow(cameraEnabled, filterEnabled, async, enableShare, false);
    }

    public void configureFlow(boolean cameraEnabled, boolean filterEnabled, boolean async, boolean enableShare, int fixedSurfaceWidth, int fixedSurfaceHeight) {
        configureFlow(cameraEnabled, filterEnabled, async, enableShare, false, fixedSurfaceWidth, fixedSurfaceHeight);
    }

    public void configureFlow(boolean cameraEnabled, boolean filterEnabled, boolean async, boolean enableShare, boolean multiInputRequired) {
        configureFlow(cameraEnabled, filterEnabled, async, enableShare, multiInputRequired, 0, 0);
    }

    public void configureFlow(boolean cameraEnabled, boolean filterEnabled, boolean async, boolean enableShare, boolean multiInputRequired, int fixedSurfaceWidth, int fixedSurfaceHeight) {
        configureFlow(cameraEnabled, filterEnabled, async, enableShare, multiInputRequired, false, fixedSurfaceWidth, fixedSurfaceHeight);
    }

    public void configureFlow(boolean cameraEnabled, boolean filterEnabled, boolean async, boolean enableShare, boolean multiInputRequired, boolean slaveMarkerRequired) {
        configureFlow(cameraEnabled, filterEnabled, async, enableShare, multiInputRequired, slaveMarkerRequired, 0, 0);
    }

    public void configureFlow(boolean cameraEnabled, boolean filterEnabled, boolean async, boolean enableShare, boolean multiInputRequired, boolean slaveMarkerRequired, int fixedSurfaceWidth, int fixedSurfaceHeight) {
        // All eight settings reach the flow controller unchanged; this fails once
        // onDestroyAttachedCamera has cleared it.
        flowController.configure(cameraEnabled, filterEnabled, async, enableShare, multiInputRequired, slaveMarkerRequired, fixedSurfaceWidth, fixedSurfaceHeight);
    }

    /**
     * Callback to receive the frame data from camera.
     */
    @Override
    @PreviewDataMarker
    public void onPreviewDataReceived(byte[] data, int offset, int length) {
        // The offset and length arrive at pushFrameData as its size and isY parameters and reach
        // the producer's onYuvData in that order.
        pushFrameData(data, offset, length);
    }

    /**
     * Used to add a bunch of rendering nodes.
     *
     * @param effects the rendering nodes.
     */
    public void addEffects(RendererManager.Renderer... effects) {
        effectFlow.addEffects(effects);
    }

    @Override
    public void onDisplayOrientationChanged(int displayOrientation) {
        // Stores the raw orientation, then recomputes the process orientation and records it in
        // the frame helper.
        this.orientation = displayOrientation;
        updateProcessOrientation();
    }

    public void removeProcessor(Processor2 processor) {
        effectFlow.removeProcessor(processor);
    }

    @Override
    public void onDetachCamera(CameraContainer2 container) {
    }

    @Override
    public void onSaveAttachedCamera(CameraContainer2 container, Bundle bundle) {
        // Registers the consumer and attaches the flow controller to the container's context.
        // releaseFlow and onDestroyAttachedCamera unregister it.
        effectFlow.register();
        flowController.attach(container.getContext2());
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void addOutputListener(RenderFpsManager.FpsListener listener) {
        if (dataCollector != null) {
            dataCollector.addOutputListener(listener);
        }
    }

    /**
     * If you don't want input data flow to involve in the data, you can use this function to prevent the flow of data.
     *
     * @param enabled ture: can flow ,otherwise:can not flow
     */
    public void setFrameFlowEnabled(boolean enabled) {
        // Also set in the constructor from the builder's autoRelease value.
        cameraFlow.setEnabled(enabled);
    }

    @Override
    public void onPictureOrientationChanged(int displayOrientation) {
    }

    @Override
    public void onStartAttachedCamera(CameraContainer2 container) {
    }

    @Override
    public void onRestoreStartedCamera(CameraContainer2 container, Bundle bundle) {
    }

    public void setSkipFirstFrame(boolean skipFirstFrame) {
        this.skipFirstFrame = skipFirstFrame;
    }

    @Override
    public void onCameraStop(CameraContainer2 container) {
    }

    @Override
    public void onStopAttachedCamera(CameraContainer2 container) {
    }

    /**
     * Prepares the EGL thread.
     */
    @Override
    public void onCameraCreate(CameraContainer2 container, Bundle bundle) {
        // The builder's useEglCore choice decides how the EGL thread is prepared.
        eglCore.prepareEglThread(useEglCore);
    }

    @Override
    public void onDestroyAttachedCamera(CameraContainer2 container) {
        // Releases and drops the flow controller, error listener and FPS manager, and stops
        // detection. Later FPS callbacks and listener adders see the null collector and do
        // nothing.
        flowController.release();
        flowController = null;
        errorListener = null;
        if (dataCollector != null) {
            dataCollector.onStart();
        }
        effectFlow.unregister();
        dataCollector = null;
        producer.releaseDetect();
    }

    @Override
    public void onCameraSaveState(CameraContainer2 container, Bundle bundle) {
    }

    /**
     * Releases the EGL core on its thread. When synced, the render partner is stopped as well
     * and the caller waits until both are released.
     */
    @Override
    public void onCameraStart(CameraContainer2 container) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getLogTag(), " [LifeCycle]onInternalPause");
        }
        // In sync mode the calling thread blocks on the barrier. It waits until the posted
        // runnable has paused detection nodes, released the render partner and released the EGL
        // core.
        if (syncEnabled) {
            // Resetting before posting gives this pause a fresh barrier, even if an earlier wait
            // left it broken.
            pauseBarrier.reset();
            eglCore.post(new Runnable() {
                @Override
                public void run() {
                    producer.pauseDetectNodes();
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug(getLogTag(), " [LifeCycle]renderPartner stop");
                    }
                    renderPartner.release();
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug(getLogTag(), " [LifeCycle]releaseEglCore");
                    }
                    eglCore.releaseEglCore();
                    try {
                        // The EGL thread's arrival releases the waiting caller only after both
                        // releases are done.
                        pauseBarrier.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (BrokenBarrierException e) {
                        e.printStackTrace();
                    }
                }
            });
            try {
                // If this wait is interrupted or the barrier breaks, the exception is printed and
                // the method returns without further waiting.
                pauseBarrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
        } else {
            // Without sync only the EGL core is released; the caller does not wait and the render
            // partner is left as it was.
            eglCore.post(new Runnable() {
                @Override
                public void run() {
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug(getLogTag(), " [LifeCycle]releaseEglCore in other render source");
                    }
                    eglCore.releaseEglCore();
                }
            });
        }
    }

    @Override
    public void onCameraRestoreState(CameraContainer2 container, Bundle bundle) {
    }

    @Override
    public void onCameraResume(CameraContainer2 container) {
        eglCore.stopEngines();
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }

    @Override
    public void onCameraPause(CameraContainer2 container) {
    }

    public void onPauseAttachedCamera(CameraContainer2 container) {
    }

    /**
     * Disables the render partner after an engine error.
     */
    void resetRenderPartner() {
        // Called from ErrorNotifier on codes 16 and 18; it only disables the partner and does not
        // release it.
        renderPartner.setEnabled(false);
    }

    @Override
    public void onCameraDestroy(CameraContainer2 container) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getLogTag(), " [LifeCycle]onInternalResume");
        }
        // Sync mode prepares the EGL core and then resumes the render partner in one posted
        // runnable, so the partner resumes on a prepared core. Neither branch blocks the caller.
        if (syncEnabled) {
            eglCore.post(new Runnable() {
                @Override
                public void run() {
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug(getLogTag(), " [LifeCycle]prepareEglCore");
                    }
                    eglCore.prepareEglCore();
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug(getLogTag(), " [LifeCycle]resumeRenderPartner");
                    }
                    getEngineControl().resumeRenderPartner();
                }
            });
        } else {
            eglCore.post(new Runnable() {
                @Override
                public void run() {
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug(getLogTag(), " [LifeCycle]prepareEglCore in other render source");
                    }
                    eglCore.prepareEglCore();
                }
            });
        }
    }

    /**
     * @return True if the render partner should be restarted.
     */
    protected abstract boolean shouldRestartRender();

    /**
     * Restart render partner, called by {@link FlowController.FlowListener#restartRender()}.
     */
    protected abstract void restartRender();

    @Override
    public void onPreviewReady() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getLogTag(), "onResetFirstFrame, skip first frame detect: " + skipFirstFrame);
        }
        // With skipFirstFrame on, the producer stays in its stopping state until
        // onFirstFrameAvailable clears it.
        producer.setStopping(skipFirstFrame);
    }

    protected abstract void prepareRenderState();

    @Override
    public void onPreviewStart() {
        // A local copy guards against the field being set to null on destroy between the check and
        // the call.
        RenderFpsManager localFpsManager = dataCollector;
        if (localFpsManager != null) {
            // Input FPS is reset when preview starts and flushed when it stops.
            localFpsManager.resetInputFps();
        }
    }

    @Override
    public void onPreviewStop() {
        RenderFpsManager localFpsManager = dataCollector;
        if (localFpsManager != null) {
            localFpsManager.flushInputFps();
        }
    }

    @Override
    public boolean isPreviewEnabled() {
        // Reports enabled while the render partner is not stopped.
        return !renderPartner.isStopped();
    }

    @Override
    public boolean isPreviewing() {
        return true;
    }

    public boolean isAutoRender() {
        return autoRender;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public RenderFpsManager getDataCollector() {
        return dataCollector;
    }

    public EngineHost getEglCore() {
        return eglCore;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public CameraRenderPenetrateHelper getFrameHelper() {
        // Created on first use, including from setDisplayOrientation and setRenderPaused, and
        // reused afterwards.
        if (frameHelper == null) {
            frameHelper = new CameraRenderPenetrateHelper(cameraFlow, producer, effectFlow);
        }
        return frameHelper;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public RenderPartner getRenderPartner() {
        return renderPartner;
    }

    public MTCamera.CameraSize getSurfaceTextureSize() {
        return surfaceTextureSize;
    }

    public EngineControl getEngineControl() {
        return engineControl;
    }

    private void checkPrepareDone() {
        // Logging only; nothing else depends on all three stages being ready.
        if (frameFlowReady && producerReady && rendererReady && CameraLog.isEnabled()) {
            CameraLog.info(getLogTag(), "[LifeCycle]--------------RenderPartner prepare end, prepare preview step(2/4)--------------");
        }
    }

    private void checkStopDone() {
        if (CameraLog.isEnabled()) {
            // The all-stopped check runs later on the main thread, so it sees the flags as they
            // stand then. It is posted only when logging is enabled.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!frameFlowReady && !producerReady && !rendererReady) {
                        CameraLog.info(getLogTag(), "--------------[LifeCycle]RenderPartner stop end, stop preview step(2/4)--------------");
                    }
                }
            });
        }
    }

    /**
     * Scales and truncates both dimensions; for example 1920x1080 at 0.75 gives 1440x810. Only a
     * changed size is pushed to the preview renderer, stored, and sent to each
     * CameraCallbackListener among the state nodes. The result tells whether that happened.
     */
    private boolean applyPreviewSizeScale() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getLogTag(), "Set preview size scale to " + previewSizeScale);
        }
        if (previewSize != null) {
            int previewWidth = (int) (previewSize.width * previewSizeScale);
            int previewHeight = (int) (previewSize.height * previewSizeScale);
            if (surfaceTextureSize == null || surfaceTextureSize.width != previewWidth || surfaceTextureSize.height != previewHeight) {
                CameraLog.debug(getLogTag(), "Set surface texture size: " + previewWidth + "x" + previewHeight);
                cameraFlow.setSurfaceSize(previewWidth, previewHeight);
                surfaceTextureSize = new MTCamera.PreviewSize(previewWidth, previewHeight);
                if (getNodesServer() != null) {
                    ArrayList<BaseListener> listeners = getNodesServer().getStateNodes();
                    for (int i = 0; i < listeners.size(); i++) {
                        if (listeners.get(i) instanceof CameraCallbackListener) {
                            ((CameraCallbackListener) listeners.get(i)).addFocusCallback(surfaceTextureSize);
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    private MTCamera.PreviewSize getPreviewSize() {
        return previewSize;
    }

    private void updateProcessOrientation() {
        // Without a process orientation, the orientation received from the listener is used
        int pOrientation;
        if (processOrientation == -1) {
            // Adds 90 and wraps at 360: orientation 270 gives 0, and 90 gives 180.
            pOrientation = (orientation + 90) % 360;
            if (CameraLog.isEnabled()) {
                CameraLog.debug(getLogTag(), "Update process orientationA: " + pOrientation);
            }
        } else {
            pOrientation = (processOrientation + 90) % 360;
            if (CameraLog.isEnabled()) {
                CameraLog.debug(getLogTag(), "Update process orientationB: " + pOrientation);
            }
        }
        setDisplayOrientation(pOrientation);
    }

    private void setPreviewSize(MTCamera.PreviewSize previewSize) {
        this.previewSize = previewSize;
    }

    /**
     * Push the data from the camera to the producer for processing.
     */
    @PreviewDataMarker
    private void pushFrameData(byte[] data, int size, int isY) {
        // Raw camera bytes go straight to the producer without copying here.
        producer.onYuvData(data, size, isY);
    }

    private void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
        // Also records the value as the device orientation in the frame helper, which
        // resumeRenderPartner later reapplies.
        getFrameHelper().getOrientationRecorder().setDeviceOrientation(displayOrientation);
    }

    /**
     * Set whether the pipeline is paused.
     *
     * @param pause True if pause pipeline
     */
    private void setRenderPaused(boolean pause) {
        // Pausing disables the frame helper's engine and resuming enables it.
        getFrameHelper().setEngineEnabled(!pause);
    }

    /**
     * Forwards errors to the error listener and disables the render partner
     * on the error codes 16 and 18.
     */
    private class ErrorNotifier implements LogListener {

        @Override
        public void onLog(int level, String msg) {
            if (CameraLog.isEnabled()) {
                CameraLog.info(getLogTag(), "MTErrorNotifierProxy notifyError code:" + level);
            }
            // Codes 16 and 18 disable the render partner before the code reaches the outside
            // listener, if one is still set.
            if (level == 16 || level == 18) {
                resetRenderPartner();
            }
            if (errorListener != null) {
                errorListener.onLog(level, msg);
            }
        }
    }

    /**
     * Concrete tool class for executing input-side methods
     *
     */
    public class EngineControl {

        public void updateFrameTime(int timestamp) {
            // The same value becomes the renderer's timestamp and the consumer's filter index.
            cameraFlow.setTimestamp(timestamp);
            effectFlow.setFilterIndex(timestamp);
        }

        public void setFrameSize(int width, int height) {
            cameraFlow.setPreviewTextureSize(width, height);
        }

        public void setSurfaceTextureSize(MTCamera.PreviewSize callback) {
            // Stores the unscaled previewSize that applyPreviewSizeScale and createCaptureSize
            // read. No surface size is pushed until applyPreviewSize runs.
            setPreviewSize(callback);
        }

        public void postToMainThread(Runnable runnable) {
            // Runs the runnable on the main looper, after whatever is already queued there.
            mainHandler.post(runnable);
        }

        public boolean isAutoRender() {
            return autoRender;
        }

        public PreviewBase getCameraFlow() {
            return cameraFlow;
        }

        public EglEngineManager getEglCore() {
            return eglCore;
        }

        public void releaseRenderPartner() {
            renderPartner.release();
        }

        public void clearSurfaceTexture() {
            // Forgetting the stored size makes the next applyPreviewSize push the surface size
            // even if it is unchanged.
            surfaceTextureSize = null;
        }

        public void resumeRenderPartner() {
            renderPartner.resume();
            // After resuming, the recorded device orientation is applied again.
            getFrameHelper().getOrientationRecorder().applyRecordedOrientation();
        }

        public void applyPreviewSize() {
            applyPreviewSizeScale();
        }

        public void releaseProducer() {
            producer.stopDetect();
        }

        public void updateProcessOrientation() {
            AbstractCameraInput.this.updateProcessOrientation();
        }

        /** Hands the facing and the rotation worked out for the opened camera to the camera flow. */
        public void setRotationInfo(OrientationSensor.RotationInfo info) {
            // Facing is set before the rotation is processed.
            cameraFlow.setCameraFacing(info.isFrontFacing());
            cameraFlow.processOrientation(info.rotation);
        }
    }

    /**
     * Self-typed builder: each setter returns this cast to T, so subclass builders chain without
     * losing their type. Scale defaults to 1 and all boolean options default to true. A null
     * engine or collector makes the constructor create its own.
     */
    public static abstract class Builder<T extends Builder<T>> {
        private float previewSizeScale = 1f;
        private EglEngineManager eglCore;
        private CaptureCallbacks.CaptureListener flowConfig;
        private LogListener errorListener;
        private RenderFpsManager dataCollector;
        private boolean autoRender = true;
        private boolean syncEnabled = true;
        private boolean useEglCore = true;
        private boolean autoRelease = true;
        private boolean skipFirstFrame = true;

        public T setPreviewSizeScale(float previewSizeScale) {
            this.previewSizeScale = previewSizeScale;
            return (T) this;
        }

        public T setEglCore(EglEngineManager eglCore) {
            this.eglCore = eglCore;
            return (T) this;
        }

        public T setFlowConfig(CaptureCallbacks.CaptureListener listener) {
            this.flowConfig = listener;
            return (T) this;
        }

        public T setErrorListener(LogListener errorListener) {
            this.errorListener = errorListener;
            return (T) this;
        }

        public T setDataCollector(RenderFpsManager dataCollector) {
            this.dataCollector = dataCollector;
            return (T) this;
        }

        public T setUseEglCore(boolean useEglCore) {
            this.useEglCore = useEglCore;
            return (T) this;
        }

        /**
         * Subclasses create the concrete input, passing this builder to the protected constructor.
         */
        public abstract AbstractCameraInput build();

        public T setAutoRender(boolean autoRender) {
            this.autoRender = autoRender;
            return (T) this;
        }

        public T setSyncEnabled(boolean syncEnabled) {
            this.syncEnabled = syncEnabled;
            return (T) this;
        }

        public T setAutoRelease(boolean autoRelease) {
            this.autoRelease = autoRelease;
            return (T) this;
        }

        public T setSkipFirstFrame(boolean skipFirstFrame) {
            this.skipFirstFrame = skipFirstFrame;
            return (T) this;
        }
    }
}
