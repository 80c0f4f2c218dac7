/*
 * Routes each preview frame from the GL thread to metadata listeners, node processors, renderers
 * and output receivers, and ties the receivers' GL resources to the engine lifecycle. handleFrame
 * runs a relay that feeds the process nodes, then an inner handler. The inner handler updates a
 * shared ProcessState, sends node outputs, renders through RendererManager, delivers results and
 * notifies FrameListeners. onOutputTexture hands the output texture to every receiver. Receivers
 * are added or removed on the GL thread when it is alive, and otherwise changed directly in the
 * list. onEnginePrepareAfter prepares the receivers and starts metadata callbacks,
 * onEngineStopBefore stops callbacks and releases receivers, and frames are accepted only when
 * their timestamp matches the positive stream id.
 */
package com.renvozo.library.c.a.dispatch;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.renvozo.library.camera.nodes.NodeProcessor;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.nodes.ProcessNode;
import com.renvozo.library.camera.listener.MetadataListener;
import com.renvozo.library.camera.listener.base.BaseListener;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.MethodTimeUtils;
import com.renvozo.library.camera.util.TraceUtils;
import com.renvozo.library.render.pipeline.FrameBuffer;
import com.renvozo.library.render.pipeline.Consumer;
import com.renvozo.library.render.pipeline.TexturePrograms;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.c.a.detection.Detector;
import com.renvozo.library.c.a.engine.api.EglEngine;
import com.renvozo.library.engine.frame.FrameTimer;
import com.renvozo.library.engine.frame.data.PreviewFrame;
import com.renvozo.library.engine.frame.data.ProcessState;
import com.renvozo.library.render.pipeline.preview.PreviewFrameRelay;
import com.renvozo.library.c.a.processing.Processor2;
import com.renvozo.library.render.egl.SurfaceEvent;
import com.renvozo.library.gl.Fbo;
import com.renvozo.library.gl.cache.FboCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * 负责将已经生产好的帧分发到其他消费者，并管理输出接收者的生命周期。
 */
public class ConsumerDispatcher implements TextureOutputListener, FrameHandler {
    private static final String TAG = "ConsumerDispatcher";
    private final EglEngine glThread;
    /**
     * Set whenever the receiver list changes or on request, so the next onOutputTexture checks
     * isReady on its first receiver; cleared there once used.
     */
    private boolean needsMakeCurrent = true;
    /**
     * Receivers of the output texture, changed by the handle methods on the GL thread, or directly
     * under lock when posting to that thread fails.
     */
    private final List<Processor2> outputReceivers = new ArrayList<>();
    /**
     * Written by setEglEngineReady from any thread; while false, receivers are added or removed
     * without being prepared or released.
     */
    private volatile boolean eglEngineReady;
    private NodesServer nodesServer;
    private RendererManager receiverManager = new RendererManager();
    private final List<FrameListener> frameListeners = new ArrayList<>();
    /**
     * Reused on every frame to pass metadata to MetadataListeners; created in
     * startTextureCallbacks and cleared in stopTextureCallbacks, so updateTextureInfo relies on
     * onEnginePrepareAfter having run first.
     */
    private ProcessState textureInfo;
    /**
     * Defaults to -1, so isStreamId rejects every frame until a positive id is set.
     */
    private int streamId = -1;

    /**
     * Told of each handled frame's FrameBuffer and active flag, after the nodes have received
     * their results.
     */
    public interface FrameListener extends Consumer.StateCallback {
        @FrameOutputMarker
        void onFrameAvailable(FrameBuffer frame, boolean activePrepare);

        void onConsumerResume();
    }

    /**
     * Second entry in handlers; runs the per-frame steps in a fixed order: metadata update, node
     * outputs, surface render, node results, then FrameListeners.
     */
    private FrameHandler frameHandler = new FrameHandler() {
        private void dispatchToNodes(PreviewFrame frame) {
            FrameBuffer frameBuffer = frame.config;
            // Returns early when there is no buffer, no detector data or no nodes server.
            if (frameBuffer == null || frameBuffer.data == null || nodesServer == null) {
                return;
            }
            Detector.ResultHolder resultHolder = (Detector.ResultHolder) frameBuffer.data;
            ArrayList<NodeProcessor> processors = nodesServer.getProcessors();
            for (int i = 0, size = processors.size(); i < size; i++) {
                NodeProcessor processor = processors.get(i);
                // Each processor reads its own result from the shared attributes by its key.
                Object result = resultHolder.attributes.get(processors.get(i).getKey());
                // Results are handed over only for frames whose active flag is false.
                if (!frame.active) {
                    processor.onResult(result);
                }
            }
        }

        private void updateTextureInfo(PreviewFrame previewFrame) {
            if (nodesServer != null) {
                // Copies the frame's fields into the single shared ProcessState; width and height
                // go into startIndex and endIndex.
                textureInfo.active = previewFrame.active;
                textureInfo.startIndex = previewFrame.width;
                textureInfo.endIndex = previewFrame.height;
                textureInfo.flagState.copyFrom(previewFrame.flagState);
                textureInfo.frame.copyFrom(previewFrame.byteFrame);
                textureInfo.bufferFrame.copyFrom(previewFrame.bufferFrame);
                ArrayList<BaseListener> stateNodes = nodesServer.getStateNodes();
                for (int i = 0; i < stateNodes.size(); i++) {
                    // Only state nodes that are MetadataListeners get the metadata, and each call
                    // is timed when MethodTimeUtils is enabled.
                    if (stateNodes.get(i) instanceof MetadataListener) {
                        long beginTime = 0;
                        if (MethodTimeUtils.isEnabled()) {
                            beginTime = System.currentTimeMillis();
                        }
                        ((MetadataListener) stateNodes.get(i)).onMetadataReceived(textureInfo);
                        if (MethodTimeUtils.isEnabled()) {
                            MethodTimeUtils.logCost(stateNodes.get(i), "onTextureCallback", beginTime);
                        }
                    }
                }
            }
        }

        private void renderSurface(PreviewFrame previewFrame, FboCache context) {
            Fbo surface = previewFrame.surface;
            // The render result replaces the frame's surface, so the steps after this one see the
            // rendered Fbo.
            previewFrame.surface = receiverManager.render(previewFrame, surface, context);
        }

        @FrameOutputMarker
        private void sendTextures(PreviewFrame previewFrame) {
            FrameBuffer frameBuffer = previewFrame.config;
            if (frameBuffer == null) {
                return;
            }
            Detector.ResultHolder resultHolder = (Detector.ResultHolder) frameBuffer.data;
            if (resultHolder == null || nodesServer == null) {
                return;
            }
            ArrayList<NodeProcessor> processors = nodesServer.getProcessors();
            for (int i = 0, size = processors.size(); i < size; i++) {
                NodeProcessor processor = processors.get(i);
                // Only processors reporting isRequired get onOutput; unlike dispatchToNodes, this
                // runs whatever the frame's active flag is.
                if (processor.isRequired()) {
                    Object result = resultHolder.attributes.get(processors.get(i).getKey());
                    long beginTime = 0;
                    if (MethodTimeUtils.isEnabled()) {
                        beginTime = System.currentTimeMillis();
                    }
                    processor.onOutput(result, previewFrame);
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(processors.get(i), "send", beginTime);
                    }

                }
            }
        }

        // Drops frames from other streams before touching shared state; the steps then run in this
        // order, so FrameListeners hear of a frame only after rendering and result delivery have
        // finished.
        @Override
        @FrameOutputMarker
        public void handleFrame(PreviewFrame previewFrame, FboCache context) {
            //如果不是当前的streamId,则不处理数据
            if (!isStreamId(previewFrame.timestamp)) {
                CameraLog.d(TAG, "outputTexture stream data is invalid stream");
                return;
            }

            updateTextureInfo(previewFrame);
            sendTextures(previewFrame);
            renderSurface(previewFrame, context);
            dispatchToNodes(previewFrame);
            //反馈处理结果
            for (int i = 0, size = frameListeners.size(); i < size; i++) {
                frameListeners.get(i).onFrameAvailable(previewFrame.config, previewFrame.active);
            }
        }
    };
    /**
     * Initialized after frameHandler in declaration order, so createHandlers adds the inner
     * handler already built rather than null.
     */
    private List<FrameHandler> handlers = createHandlers();
    /**
     * Guards changes to outputReceivers made off the GL thread, and the prepare and stop lifecycle
     * callbacks.
     */
    private final Object lock = new Object();

    @FrameOutputMarker
    private void processTextures(PreviewFrame frame) {
        if (null != nodesServer) {
            ArrayList<ProcessNode> nodes = nodesServer.getHandlers();
            for (int i = 0, size = nodes.size(); i < size; i++) {
                ProcessNode node = nodes.get(i);
                if (!node.isRequired()) {
                    continue;
                }
                String traceString = node.getName();
                TraceUtils.beginTrace(traceString);
                FrameTimer timer = frame.timer;
                if (null != timer) {
                    timer.startTiming(traceString);
                }
                long beginTime = 0;
                if (MethodTimeUtils.isEnabled()) {
                    beginTime = System.currentTimeMillis();
                }
                node.process(frame);
                if (MethodTimeUtils.isEnabled()) {
                    MethodTimeUtils.logCost(nodes.get(i), "processTexture", beginTime);
                }
                // The timer is read again after process, so a timer set or cleared by the node
                // decides whether the span is closed.
                FrameTimer endTimer = frame.timer;
                if (null != endTimer) {
                    endTimer.endTiming(traceString);
                }
                TraceUtils.endTrace();
            }
        }
    }

    /**
     * The local copy keeps both checks on one read of the field. Example: streamId 7 accepts
     * timestamp 7 only; streamId -1 or 0 accepts nothing.
     */
    private boolean isStreamId(long timestamp) {
        int streamId = this.streamId;
        return streamId > 0 && timestamp == streamId;
    }

    @FrameOutputMarker
    private void handleRemoveOutputReceiver(Processor2 outputReceiver) {
        CameraLog.d(TAG, "handleRemoveOutputReceiver");
        // A receiver that is not in the list is only logged, so removing the same receiver twice
        // changes nothing.
        boolean removeSuccess = outputReceivers.remove(outputReceiver);
        if (!removeSuccess) {
            CameraLog.d(TAG, "handleRemoveOutputReceiver failed, it is not exist!");
            return;
        }
        needsMakeCurrent = true;
        // Without a GL context there is nothing to release, so the receiver is only dropped from
        // the list.
        if (!glThread.isGlCreated()) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "the curr state is "
                        + glThread.getState() + ",it isn't required to release the output gl resource");
            }
            return;
        }
        if (eglEngineReady) {
            outputReceiver.release();
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG,
                        "remove a receiver success,but eglEngineListener is not exists,do not notify outputReceiver to release gl resource");
            }
        }
        // Runs after release, so the last receiver's GL resources are freed before
        // glThread.initialize is called.
        if (outputReceivers.size() == 0) {
            glThread.initialize();
        }
    }

    @FrameOutputMarker
    private void handleAddOutputReceiver(Processor2 outputReceiver) {
        CameraLog.d(TAG, "handleAddOutputReceiver");
        // Duplicates are rejected, so each receiver appears in the list at most once.
        if (outputReceivers.contains(outputReceiver)) {
            CameraLog.d(TAG, "handleAddOutputReceiver failed, it was added!");
            return;
        }
        needsMakeCurrent = true;
        outputReceivers.add(outputReceiver);
        if (!glThread.isGlCreated()) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "the curr state is "
                        + glThread.getState() + ",it isn't required to release the output gl resource");
            }
            return;
        }
        if (eglEngineReady) {
            // Prepares the receiver with the engine's EGL core, falling back to the owned core
            // when getEglCore returns null.
            outputReceiver.handle(null == glThread.getEglCore() ? glThread.getOwnedEglCore() : glThread.getEglCore());
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG,
                        "add a receiver success,but eglEngineListener is not exists,do not notify outputReceiver to prepare gl resource");
            }
        }
    }

    @FrameOutputMarker
    private void startTextureCallbacks() {
        // A fresh ProcessState is made before any check, so per-frame metadata has a target even
        // without a nodes server.
        textureInfo = new ProcessState();
        if (nodesServer == null) {
            return;
        }
        ArrayList<BaseListener> stateNodes = nodesServer.getStateNodes();
        for (int i = 0; i < stateNodes.size(); i++) {
            if (stateNodes.get(i) instanceof MetadataListener) {
                ((MetadataListener) stateNodes.get(i)).onGlResourcesInit();
            }
        }
    }

    @FrameOutputMarker
    private void stopTextureCallbacks() {
        textureInfo = null;
        if (nodesServer == null) {
            return;
        }
        ArrayList<BaseListener> stateNodes = nodesServer.getStateNodes();
        for (int i = 0; i < stateNodes.size(); i++) {
            if (stateNodes.get(i) instanceof MetadataListener) {
                ((MetadataListener) stateNodes.get(i)).onGlResourcesRelease();
            }
        }
    }

    public ConsumerDispatcher(@NonNull EglEngine glThread) {
        this.glThread = glThread;
    }

    private List<FrameHandler> createHandlers() {
        List<FrameHandler> frameHandlers = new ArrayList<>();
        PreviewFrameRelay relay = new PreviewFrameRelay();
        frameHandlers.add(relay);
        // Frames lacking byte data skip the process nodes.
        relay.setListener(new PreviewFrameRelay.FrameListener() {
            @FrameOutputMarker
            @Override
            public void onFrame(PreviewFrame frame) {
                if (frame == null || frame.byteFrame.bytes == null) {
                    return;
                }
                processTextures(frame);
            }
        });
        // Added after the relay, so the relay handles each frame before the inner handler does.
        frameHandlers.add(frameHandler);
        return frameHandlers;
    }

    @FrameOutputMarker
    public void requestMakeCurrent() {
        needsMakeCurrent = true;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public void addRenderPipelineListener(TexturePrograms renderPipeline) {
        receiverManager.setEngine(renderPipeline);
    }

    @Override
    @FrameOutputMarker
    public void onOutputTexture(TexturePrograms renderPipeline, PreviewFrame previewFrame, int index) {
        if (!isStreamId(previewFrame.timestamp)) {
            CameraLog.d(TAG, "outputTexture stream data is invalid stream");
            return;
        }
        for (int i = 0, size = outputReceivers.size(); i < size; i++) {
            Processor2 processor = outputReceivers.get(i);
            FrameTimer timer = previewFrame.timer;
            if (null != timer) {
                timer.startTiming(processor.getName());
            }
            // Readiness is checked on every receiver when there are several, and otherwise only on
            // the first frame after a change. Example: a single newly added receiver is checked
            // once and later frames skip the check; with two receivers, both are checked on every
            // frame.
            if (needsMakeCurrent || size > 1) {
                if (needsMakeCurrent) {
                    needsMakeCurrent = false;
                }
                if (!processor.isReady()) {
                    CameraLog.e(TAG, "onOutPutTexture makeCurrent failed!" + processor);
                    // A receiver that is not ready skips processing for this frame only.
                    continue;
                }
            }
            processor.process(renderPipeline, previewFrame, index);
            FrameTimer timer2 = previewFrame.timer;
            if (null != timer2) {
                timer2.endTiming(processor.getName());
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void addRenderedListener(RendererManager.FrameRenderedListener listener) {
        receiverManager.addListener(listener);
    }

    public void addFrameListener(FrameListener listener) {
        frameListeners.add(listener);
    }

    @FrameOutputMarker
    @Override
    public void handleFrame(PreviewFrame frame, FboCache frameContext) {
        // Runs the relay and then the inner handler on the same frame.
        for (int i = 0, size = handlers.size(); i < size; i++) {
            handlers.get(i).handleFrame(frame, frameContext);
        }
    }

    public void addOutputReceiver(final Processor2 outputReceiver) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "begin addOutputReceiver");
        }
        long beginTime = System.currentTimeMillis();
        synchronized (lock) {
            // On the GL thread the receiver is added and prepared inline; elsewhere the work is
            // posted, so GL preparation happens on that thread.
            if (glThread.isCurrentThread()) {
                handleAddOutputReceiver(outputReceiver);
                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "added in this render thread");
                }
            } else {
                if (!postToGlThread(new Runnable() {
                    @Override
                    public void run() {
                        handleAddOutputReceiver(outputReceiver);
                        if (CameraLog.isEnabled()) {
                            CameraLog.d(TAG, "added in render thread");
                        }
                    }
                })) {
                    // Posting fails when the GL thread is not alive; the receiver is then listed
                    // without preparation and is handed a SurfaceEvent in onEnginePrepareAfter.
                    if (outputReceivers.contains(outputReceiver)) {
                        CameraLog.d(TAG, "handleAddOutputReceiver failed, it was added!");
                        return;
                    }
                    needsMakeCurrent = true;
                    outputReceivers.add(outputReceiver);
                }
            }
        }
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "addOutputReceiver cost time:" + (System.currentTimeMillis() - beginTime));
        }
    }

    @FrameOutputMarker
    public void onEnginePrepareAfter(SurfaceEvent ev) {
        synchronized (lock) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "[LifeCycle]start onEnginePrepareAfter");
            }
            // Every listed receiver, including those added while the GL thread was down, gets the
            // surface event before metadata callbacks start.
            for (int i = 0, size = outputReceivers.size(); i < size; i++) {
                outputReceivers.get(i).handle(ev);
            }
            startTextureCallbacks();
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "[LifeCycle]end onEnginePrepareAfter");
            }
        }
    }

    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer = nodesServer;
    }

    public void setEglEngineReady(boolean eglReady) {
        eglEngineReady = eglReady;
    }

    public void addCallbacks(@NonNull RendererManager.Renderer... renderers) {
        receiverManager.setRenderers(renderers);
    }

    /**
     * Returns false when the GL thread is not alive, so callers can change the list themselves
     * instead.
     */
    protected boolean postToGlThread(Runnable runnable) {
        if (glThread.isThreadAlive()) {
            glThread.postTask(runnable);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 引擎关闭前释放 outputReceivers
     */
    @FrameOutputMarker
    public void onEngineStopBefore() {
        synchronized (lock) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "[LifeCycle]start onEngineStopBefore");
            }
            // Metadata listeners stop before the receivers release; the receivers stay listed, so
            // the next onEnginePrepareAfter hands them a new event.
            stopTextureCallbacks();
            for (Processor2 processor : outputReceivers) {
                processor.release();
            }
        }
    }

    /**
     * 移除对应的监听器
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void removeRenderedListener(RendererManager.FrameRenderedListener listener) {
        receiverManager.removeListener(listener);
    }

    public void removeOutputReceiver(final Processor2 outputReceiver) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "begin removeOutputReceiver");
        }
        long beginTime = System.currentTimeMillis();
        // Two parties, this caller and its own posted task on the GL thread, so the caller blocks
        // until its removal has run there; one barrier per call, so concurrent callers never pair.
        final CyclicBarrier barrier = new CyclicBarrier(/*parties*/2);
        // On the GL thread the removal runs inline with no barrier wait, since waiting here would
        // block the very thread that must run the task.
        if (glThread.isCurrentThread()) {
            handleRemoveOutputReceiver(outputReceiver);
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "removed in this render thread");
            }
        } else if (postToGlThread(new Runnable() {
            @Override
            public void run() {
                try {
                    handleRemoveOutputReceiver(outputReceiver);
                    if (CameraLog.isEnabled()) {
                        CameraLog.d(TAG, "removed in render thread");
                    }
                } finally {
                    // Awaiting in finally lets the caller resume even when the removal throws.
                    try {
                        barrier.await();
                    } catch (InterruptedException e) {
                        CameraLog.exception(TAG, e);
                        e.printStackTrace();
                    } catch (BrokenBarrierException e) {
                        CameraLog.exception(TAG, e);
                        e.printStackTrace();
                    }
                }
            }
        })) {
            try {
                barrier.await();
            } catch (InterruptedException e) {
                CameraLog.exception(TAG, e);
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                CameraLog.exception(TAG, e);
                e.printStackTrace();
            }
        } else {
            //post失败表示gl线程还没有create
            if (CameraLog.isEnabled()) {
                CameraLog.e(TAG, "remove outputReceiver but gl thread not create");
                CameraLog.d(TAG, "removed in this thread");
            }
            // Without a live GL thread the receiver is only dropped from the list, not released.
            synchronized (lock) {
                outputReceivers.remove(outputReceiver);
                needsMakeCurrent = true;
            }
        }
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "removeOutputReceiver cost time:" + (System.currentTimeMillis() - beginTime));
        }
    }

    public void startReceivers() {
        receiverManager.markDirty();
    }

    public void stopReceivers() {
        receiverManager.release();
    }
}
