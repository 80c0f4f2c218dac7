/*
 * Turns each camera render frame into a detection request and passes the finished frame to the
 * pipeline listeners. configSurface is the per-frame entry point: it stores the frame as
 * pendingFrame and draws the input textures into the frame's target. It then either renders a
 * scaled copy into an ImageReader surface or lets YuvPreviewProducer wait for the next NV21
 * preview frame and run detection. The producer reports back through onResult, which fills the
 * frame's RenderFrame from detectParams and then sends or skips it. An ImageReader error or a
 * requested reset swaps the producer for a YUV one.
 */
package com.renvozo.library.c.a.detection;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.camera.nodes.NodeBase;
import com.renvozo.library.camera.nodes.NodeProcessor;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.render.egl.WindowSurface;
import com.renvozo.library.gl.FboFactory;
import com.renvozo.library.gl.Fbo;
import com.renvozo.library.render.pipeline.BaseProducer;
import com.renvozo.library.render.pipeline.FrameBuffer;
import com.renvozo.library.render.pipeline.FrameSource;
import com.renvozo.library.render.pipeline.GlRenderer;
import com.renvozo.library.render.pipeline.GlConstants;
import com.renvozo.library.render.pipeline.Size;
import com.renvozo.library.render.pipeline.Viewport;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.render.pipeline.annotation.GlThreadMarker;
import com.renvozo.library.render.pipeline.annotation.RenderStageMarker;
import com.renvozo.library.c.a.callback.ExceptionCallback;
import com.renvozo.library.c.a.callback.LogListener;
import com.renvozo.library.c.a.callback.ResultCallback;
import com.renvozo.library.c.a.engine.api.EglEngine;
import com.renvozo.library.engine.frame.data.FrameData;
import com.renvozo.library.engine.frame.data.render.RenderBuffers;
import com.renvozo.library.engine.frame.data.render.RenderContext;
import com.renvozo.library.engine.frame.data.render.RenderFrame;
import com.renvozo.library.engine.frame.data.render.RenderState;
import com.renvozo.library.bitmaps.TraceHelper;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 负责将相机预览数据数据转换成符合要求的格式.
 */
public class CameraProducer extends BaseProducer implements ResultCallback, ProducerConfig {
    /**
     * Receives error code 16 with the exception text when the ImageReader path fails, before the
     * switch to YUV mode.
     */
    private LogListener errorListener;
    /**
     * Scratch request that the frame producer fills during onFrame and processFrame;
     * fillDetectRequest copies it into the outgoing RenderFrame and then resets it for the next
     * frame.
     */
    private FrameData detectParams = new FrameData();
    /**
     * Either ImageReaderProducer or YuvPreviewProducer; isImageReaderMode checks its runtime type,
     * so replacing it in switchToYuvMode changes every mode branch below.
     */
    private DetectorListener frameProducer;
    private Detector detector;
    /**
     * Last requested output size in the caller's order, used only to decide whether the
     * ImageReader surface must be recreated.
     */
    private final Size previewSize = new Size();
    private WindowSurface readerSurface;
    /**
     * Frame handed in by configSurface and consumed by the next onResult, which clears it.
     */
    private RenderContext pendingFrame;
    /**
     * Set by requestReset and applied in the next onPrepare, which switches to YUV mode.
     */
    private boolean needReset = false;
    /**
     * Guards only the stopping flag, which setStopping writes and the GL path reads through
     * isStopping.
     */
    private ReadWriteLock stateLock = new ReentrantReadWriteLock();
    /**
     * Passed to each new FrameSource created in onPrepare.
     */
    private int bufferSize;
    /**
     * Set when detection starts in configSurface and cleared when onResult sends the frame or
     * onPrepare runs; reported by isActive.
     */
    private boolean processing;
    private FrameSource glHelper;
    private GlRenderer renderer;
    /**
     * 1x1 render target that the YUV path draws the processed texture into in drawPreviewTexture.
     */
    private Fbo dummyTexture;
    private NodesServer nodeManager;

    private boolean stopping;

    /**
     * ImageReader mode needs both the request and KITKAT or later; otherwise the YUV producer is
     * used. Only the ImageReader producer gets errorCallback, which lets a runtime failure fall
     * back to YUV.
     */
    public CameraProducer(@NonNull EglEngine engine, boolean useImageReader,
                   int poolSize, int comparableBasicGlBufferFactor) {
        super(engine);
        bufferSize = comparableBasicGlBufferFactor;
        detector = new Detector();
        //use image reader ?
        if (useImageReader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CameraLog.d("MTCameraProducer", "use imageReader mode");
            frameProducer = new ImageReaderProducer(poolSize);
            ((ImageReaderProducer) frameProducer).setErrorCallback(errorCallback);
        } else {
            CameraLog.d("MTCameraProducer", "use yuv mode");
            frameProducer = new YuvPreviewProducer();
        }
    }

    /**
     * Applies the viewport and draws the given textures into sourceTexture's framebuffer,
     * returning that same Fbo so the caller can use its texture.
     */
    @RenderStageMarker
    private Fbo renderFrame(Viewport source, int[] textures, int textureType,
                                      Fbo sourceTexture,
                                      FloatBuffer positionBuffer,
                                      float[] matrix, float[] texBuffer) {
        source.apply();
        glHelper.draw(GlConstants.VERTEX_COORDS, positionBuffer, textures, textureType,
                sourceTexture.getFboId(), matrix,
                texBuffer);
        return sourceTexture;
    }

    /**
     * Recreates the ImageReader output surface when the output size changes and makes it current;
     * does nothing in YUV mode or when a surface of the same size already exists.
     */
    @SuppressLint("NewApi")
    private void configureImageReader(int width, int height) {
        if (!isImageReaderMode()) {
            return;
        }
        if (readerSurface != null
            && width == previewSize.width && height == previewSize.height) {
            //no need for reset
            return;
        }
        if (CameraLog.isEnabled()) {
            CameraLog.d("MTCameraProducer", "[LifeCycle]" + "Create imageReader surface star");
        }
        // The size is stored before the swap below so the next comparison sees the caller's order;
        // e.g. 1920x1080 is stored as given, but the surface is created as 1080x1920.
        previewSize.width = width;
        previewSize.height = height;
        if (width > height) {
            int temp = width;
            width = height;
            height = temp;
        }

        // The old surface is released before a new one is made, since only one output is kept.
        if (readerSurface != null) {
            readerSurface.release();
            readerSurface = null;
        }
        readerSurface = ((ImageReaderProducer) frameProducer)
                .createOutput(engine.getEglCore(), engine.getHandler(), width, height);
        // Leaves the new surface current, so drawViewport's draws to framebuffer 0 land on it.
        readerSurface.makeCurrent();
        if (CameraLog.isEnabled()) {
            CameraLog.d("MTCameraProducer", "[LifeCycle]" + "Create imageReader surface end prepare preview step(4/4)");
        }
    }

    /**
     * Copies the detection output from detectParams and the frame's render state into
     * context.renderFrame, then resets detectParams so values from this frame cannot carry into
     * the next one.
     */
    @RenderStageMarker
    private void fillDetectRequest(RenderContext context,
                                   FrameBuffer result,
                                   @Nullable RectF region) {
        RenderFrame frame = context.renderFrame;
        frame.byteFrame.copyFrom(detectParams.byteFrame);
        frame.bufferFrame.copyFrom(detectParams.bufferFrame);
        RenderState state = context.state;
        frame.timestamp = state.timestamp;
        frame.frameId = state.buffers.lastUpdate;
        frame.payload = detectParams.payload;
        frame.locked = detectParams.ready;
        frame.renderParams = result;
        // The producer stores previewRotation in detectParams.height and rotation in
        // detectParams.width, so these two lines carry rotations, not pixel sizes.
        frame.scale = detectParams.height;
        frame.rotation = detectParams.width;
        // A region is marked released unless it covers the whole unit square; e.g. (0,0,1,1) gives
        // false and (0,0.1,1,0.9) gives true. A null region is treated as the full frame.
        if (region != null) {
            frame.released = !(region.width() == 1 && region.height() == 1);
            frame.region.set(region);
        } else {
            frame.released = false;
            frame.region.set(0, 0, 1, 1);
        }
        frame.keyFrame = state.ready;
        frame.dropped = state.buffers.dirty;
        frame.textureInfo.copyFrom(state.textureInfo);
        frame.flagState.copyFrom(state.flag);
        detectParams.reset();
    }

    /**
     * Draws the texture into the 1x1 dummyTexture with default matrices; ensureResources must have
     * created dummyTexture and renderer first, which onPrepare and switchToYuvMode do in YUV mode.
     */
    private void drawPreviewTexture(Fbo texture) {
        renderer.getDrawer().draw(GlConstants.VERTEX_COORDS, GlConstants.TEXTURE_COORDS,
                new int[]{texture.getTexture().getTextureId()}, GLES20.GL_TEXTURE_2D,
                dummyTexture.getFboId(),
                GlConstants.MVP_MATRIX, GlConstants.DEFAULT_TEXTURE_MATRIX);
    }

    /**
     * Draws the input textures into framebuffer 0, which in ImageReader mode is the current reader
     * surface, at the producer's scale. height is state.height, the same value YuvPreviewProducer
     * receives as previewRotation.
     */
    @RenderStageMarker
    private void drawViewport(int[] textures, int textureType, FloatBuffer positionBuffer,
                              float[] matrix, float[] texBuffer,
                              Viewport source, float scale, int height) {
        int x, y, width, heightDest;
        // For rotation 0 or 180 the viewport's axes are swapped; e.g. source (0,0,1080,1920) with
        // scale 2 gives glViewport(0,0,960,540), while rotation 90 gives (0,0,540,960).
        if (height == 180 || height == 0) {
            x = source.y;
            y = source.x;
            width = source.height;
            heightDest = source.width;
        } else {
            x = source.x;
            y = source.y;
            width = source.width;
            heightDest = source.height;
        }
        GLES20.glViewport((int) (x / scale),
                (int) (y / scale),
                (int) (width / scale),
                (int) (heightDest / scale));

        glHelper.draw(GlConstants.VERTEX_COORDS, positionBuffer, textures, textureType, 0, matrix, texBuffer);
    }

    private boolean isStopping() {
        stateLock.readLock().lock();
        try {
            return stopping;
        } finally {
            stateLock.readLock().unlock();
        }
    }

    /**
     * Checks the current producer's type, so it becomes false once switchToYuvMode replaces the
     * ImageReader producer.
     */
    private boolean isImageReaderMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && frameProducer instanceof ImageReaderProducer;
    }

    /**
     * Replaces the producer with a YUV one, registers this object as its result callback, and
     * creates the GL resources the YUV drawing step needs.
     */
    @RenderStageMarker
    private void switchToYuvMode() {
        frameProducer = new YuvPreviewProducer();
        frameProducer.onResult(this);
        ensureResources();
    }

    private void ensureResources() {
        if (dummyTexture == null) {
            dummyTexture = FboFactory.create(1, 1);
        }
        if (renderer == null) {
            renderer = new GlRenderer();
            renderer.init();
        }
    }

    /**
     * Hands a finished output buffer back to the detector for reuse.
     */
    @FrameOutputMarker
    public void addFrameCallback(FrameBuffer frame) {
        detector.recycle(frame);
    }

    /**
     * Completes the frame stored by configSurface. Its RenderFrame is filled first, so skipped
     * frames also carry the detection fields. The frame then goes to the error path when the
     * producer is no longer prepared or a stop was requested; otherwise it is sent.
     */
    @RenderStageMarker
    @Override
    public void onResult(FrameBuffer result, @Nullable RectF region) {
        RenderContext context = pendingFrame;
        pendingFrame = null;
        fillDetectRequest(context, result, region);
        if (!"STATE_PREPARE_FINISH".equals(producerState) || stopRequested) {
            //producer may be released if already stopping
            skipFrame(-1, context,
                    "onDetectProcessEnd send output frame return .the curr state is " + producerState
                            + ",mIsStopping:" + stopRequested);
            return;
        }
        sendFrame(0, context);
        // Cleared only after a successful send; the skip path leaves it unchanged.
        processing = false;
        // Only listeners that implement ProcessListener are told that detection finished.
        List<Listener> nonSafeList = getListeners();
        int size = nonSafeList.size();
        for (int i = 0; i < size; i++) {
            if (nonSafeList.get(i) instanceof ProcessListener) {
                ((ProcessListener) nonSafeList.get(i)).onDetectFinished();
            }
        }
    }

    public interface ProcessListener extends Listener {
        @RenderStageMarker
        void onDetectFinished();
    }

    /**
     * Per-frame entry point on the GL thread. The state-check exit and the stopping branch both
     * call onResult(null, null), so the stored frame is still sent or skipped.
     */
    @SuppressLint("NewApi")
    @RenderStageMarker
    public void configSurface(@NonNull RenderContext frame) {
        // Without a GL context nothing can be drawn, so the frame goes straight to the error path
        // and pendingFrame is left untouched.
        if (!engine.isGlCreated()) {
            skipFrame(-1, frame, "configEglSurfaceForImageReader "
                    + "but provider state is " + engine.getState());
            return;
        }
        // Must be stored before any onResult call, since onResult reads and clears it.
        pendingFrame = frame;
        RenderState state = pendingFrame.state;
        RenderBuffers buffers = state.buffers;
        Size size = buffers.outputFrame;
        configureImageReader(size.width, size.height);
        TraceHelper.beginSection("MTSurfaceFrame");
        Fbo dst = frame.renderTarget;
        // The timer is passed first so the YUV producer can attach it to detectParams during
        // processFrame.
        frameProducer.onPreProcess(frame.timer);
        if (!"STATE_PREPARE_FINISH".equals(producerState)
            || stopRequested) {
            //producer may be released if already stopping
            onResult(null, null);
            return;
        }

        // The producer's onFrame receives frameSize=inputFrame, previewSize=outputFrame,
        // mirrored=!flag, rotation=state.width and previewRotation=state.height.
        frameProducer.onFrame(detector, detectParams,
                buffers.inputFrame, buffers.outputFrame,
                !state.flag.flag,
                state.width, state.height,
                state.region, state.textureInfo.enabled);

        FloatBuffer positionBuffer = buffers.positionBuffer;
        // Falls back to the default texture coordinates when the frame supplies none.
        if (null == positionBuffer) {
            positionBuffer = GlConstants.TEXTURE_COORDS;
        }
        // image to dst
        Fbo result = renderFrame(buffers.renderOptions,
                buffers.textureIds, buffers.textureCount,
                dst, positionBuffer,
                buffers.transform, buffers.positions);

        if (!isImageReaderMode()) {
            // yuv mode
            drawPreviewTexture(result);
        }

        // When stopping, pending GL work is finished and the frame is completed without detection,
        // so preview is not held up.
        if (isStopping()) {
            // finish all task
            GLES20.glFinish();

            // notify output
            onResult(null, null);
            if (CameraLog.isEnabled()) {
                CameraLog.w("MTCameraProducer", "Skip detect to show preview faster");
            }
        } else {
            // In YUV mode processFrame below blocks on the producer's lock until a preview frame
            // arrives, so the GL draws are submitted before it.
            processing = true;
            if (isImageReaderMode()) {
                // detect surface mode
                ImageReaderProducer producer = (ImageReaderProducer) this.frameProducer;
                frame.timer.startTiming("Acquire_Next_Image");

                // update first
                drawViewport(buffers.textureIds, buffers.textureCount,
                        positionBuffer, buffers.defaultMatrix,
                        buffers.texCoords,
                        buffers.renderOptions, producer.getScale(), state.height);
                // Presents the scaled frame to the reader surface so the ImageReader producer can
                // read it.
                readerSurface.swapBuffers();
            } else {
                // Flush submits the draws without waiting, before the thread may block in
                // processFrame.
                GLES20.glFlush();
            }
            TraceHelper.beginSection("MTProcessData");
            if (!isImageReaderMode()) {
                // yuv mode
                ((YuvPreviewProducer) this.frameProducer).processFrame();
            }
            TraceHelper.endSection();
        }
        TraceHelper.endSection();

    }

    /**
     * Hands a frame that is not processed back through the listeners' error path, so it is
     * returned to the camera flow.
     */
    private void skipFrame(int resultCode, RenderContext context, String msg) {
        // Each listener gets the same code, context and message; callers in this class pass -1.
        List<Listener> listeners = getListeners();
        for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).onProcessError(resultCode, context, msg);
        }
    }

    public void setErrorListener(LogListener engineLogListener) {
        this.errorListener = engineLogListener;
    }

    /**
     * setup the node processor manager
     */
    public void setNodeManager(NodesServer nodesManager) {
        // The detector also receives the server; startDetectNodes and pauseDetectNodes read
        // nodeManager without a null check, so this must run before them.
        this.nodeManager = nodesManager;
        this.detector.setNodesServer(nodesManager);
    }

    /**
     * Given only to the ImageReader producer; on failure the error is logged with code 16 and the
     * producer falls back to YUV mode on the thread that reports it.
     */
    private ExceptionCallback errorCallback = new ExceptionCallback() {

        @RenderStageMarker
        @Override
        public void onError(Exception e) {
            if (errorListener != null) {
                errorListener.onLog(16, e.toString());
            }
            switchToYuvMode();
        }

    };

    /**
     * Entry point for NV21 preview data. A null buffer clears the color buffer and is dropped;
     * data arriving before the producer is prepared is dropped; in ImageReader mode the data is
     * ignored.
     */
    @GlThreadMarker
    public void onYuvData(byte[] yuv, int width, int height) {

        if (yuv == null) {
            CameraLog.w("MTCameraProducer", "yuv data is null!!!");
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return;
        }

        if (!"STATE_PREPARE_FINISH".equals(producerState)) {
            if (CameraLog.isEnabled()) {
                CameraLog.e("MTCameraProducer", "receive yuv data but producer state is " + producerState);
            }
            return;
        }

        if (!isImageReaderMode()) {
            DetectorListener listener = frameProducer;
            if (listener instanceof YuvPreviewProducer) {
                // 普通相机流程
                ((YuvPreviewProducer) frameProducer).onYuvFrame(yuv, width, height);
            }
        }

    }

    @Override
    public boolean isActive() {
        // True while a frame is in detection; see processing.
        return processing;
    }

    @Override
    public String getName() {
        // Returns the producer's current state string, not a fixed name.
        return producerState;
    }

    /**
     * In ImageReader mode returns the frame's byte data and payload to the producer for reuse; a
     * null context or YUV mode does nothing.
     */
    @SuppressLint("NewApi")
    @RenderStageMarker
    public void applyFrameResult(int error, RenderContext context) {
        if (context != null && isImageReaderMode()) {
            ImageReaderProducer producer = (ImageReaderProducer) this.frameProducer;
            RenderFrame frame = context.renderFrame;
            producer.recycleFrame(frame.byteFrame, frame.payload);
        }
    }

    @Override
    public void postTask(Runnable r) {
        super.postTask(r);
    }

    /**
     * Write side of stateLock; isStopping on the GL thread reads the value under the read lock.
     */
    public void setStopping(boolean stopping) {
        stateLock.writeLock().lock();
        this.stopping = stopping;
        stateLock.writeLock().unlock();
    }

    /**
     * Calls the producer's onStart before cancelling; for YuvPreviewProducer that marks it stopped
     * and wakes a waiting processFrame.
     */
    @Override
    public void cancelTask(Runnable r) {
        frameProducer.onStart();
        super.cancelTask(r);
    }

    @Override
    public String getTag() {
        return "MTCameraProducer";
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sets up per-session GL state: re-registers the callback, replaces the FrameSource, applies a
     * pending reset, and in YUV mode creates the dummy target and renderer.
     */
    @Override
    protected void onPrepare() {
        processing = false;
        frameProducer.onResult(this);
        if (glHelper != null) {
            glHelper.release();
        }
        // Any previous FrameSource is released first so only one is alive.
        glHelper = new FrameSource(bufferSize);
        if (needReset) {
            needReset = false;
            switchToYuvMode();
        }
        if (!isImageReaderMode()) {
            ensureResources();
        }
        if (CameraLog.isEnabled()) {
            CameraLog.d("MTCameraProducer", "[Lifecycle]yuv do not need crate surface mIsMadeOffScreenSurface ture");
        }
    }

    /**
     * Releases the GL objects created in onPrepare and drops the reader surface reference, so the
     * next configureImageReader call creates a new surface.
     */
    @Override
    protected void onRelease() {
        if (glHelper != null) {
            glHelper.release();
            glHelper = null;
        }
        if (frameProducer != null) {
            frameProducer.onEnd();
            engine.clearCurrent();
            if (CameraLog.isEnabled()) {
                CameraLog.d("MTCameraProducer", "[LifeCycle]" + "release imageReader surface end stop preview step(4/4)");
            }
        }
        if (dummyTexture != null) {
            dummyTexture.release();
            dummyTexture = null;
        }
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        readerSurface = null;
    }

    /**
     * As in cancelTask, the producer's onStart runs first, which stops a YuvPreviewProducer and
     * unblocks its wait.
     */
    @Override
    public void onStop() {
        frameProducer.onStart();
        super.onStop();
    }

    /**
     * Does nothing without a GL context; otherwise, in YUV mode, it stops the producer through
     * onStart.
     */
    public void stopDetect() {
        if (CameraLog.isEnabled()) {
            CameraLog.d("MTCameraProducer", "stopCurrDetect");
        }
        if (!engine.isGlCreated()) {
            if (CameraLog.isEnabled()) {
                CameraLog.d("MTCameraProducer", "setPreviewSize but failed,engine state is " + engine.getState());
            }
            return;
        }
        if (!isImageReaderMode()) {
            frameProducer.onStart();
        }
    }

    /**
     * Only sets a flag; the switch to YUV happens in the next onPrepare.
     */
    @RenderStageMarker
    public void requestReset() {
        needReset = true;
    }

    /**
     * Resumes the detector, then attaches every NodeBase among the node processors; other
     * processor types are skipped.
     */
    public void startDetectNodes() {
        detector.resume();
        ArrayList<NodeProcessor> providers = nodeManager.getProcessors();
        if (providers == null) {
            CameraLog.e("MTCameraProducer", "resume detect but nodesProviders is null");
            return;
        }
        for (int i=0; i<providers.size(); i++) {
            if (providers.get(i) instanceof NodeBase) {
                NodeBase nodeBridge = (NodeBase) providers.get(i);
                nodeBridge.onAttach();
            }
        }
    }

    /**
     * Counterpart of startDetectNodes: pauses the detector and detaches the NodeBase processors.
     */
    public void pauseDetectNodes() {
        detector.pause();
        ArrayList<NodeProcessor> providers = nodeManager.getProcessors();
        if (providers == null) {
            CameraLog.e("MTCameraProducer", "resume detect but nodesProviders is null");
            return;
        }
        for (int i=0; i<providers.size(); i++) {
            if (providers.get(i) instanceof NodeBase) {
                NodeBase nodeBridge = (NodeBase) providers.get(i);
                nodeBridge.onDetach();
            }
        }
    }

    /**
     * Clears the detector's node list.
     */
    public void releaseDetect() {
        detector.clearNodes();
    }
}
