/*
 * Renders each camera frame on the consumer's thread and hands it to downstream receivers, with a
 * separate path for frames flagged for capture. onFrameAvailable queues a task that checks state,
 * then handleFrameAvailable calls drawFrame, recycles or keeps the working surface, and reports
 * success or error. drawFrame copies the frame's data into the single reused frameData, draws the
 * render target into a surface taken from textureCache, and then either dispatches it for preview
 * or runs takeCapture. takeCapture produces native-image or bitmap results for the input and
 * output callbacks. The needRecycleFbo field carries takeCapture's decision on whether that
 * surface may return to the cache, and the lifecycle hooks build the GL programs and cache in
 * onPrepare and drop them in onDestroy.
 */
package com.renvozo.library.c.a.dispatch;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.util.BitmapUtils;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.render.egl.SurfaceEvent;
import com.renvozo.library.gl.Fbo;
import com.renvozo.library.gl.cache.FboTextureCache;
import com.renvozo.library.gl.cache.FboCache;
import com.renvozo.library.render.pipeline.Consumer;
import com.renvozo.library.render.pipeline.FrameSource;
import com.renvozo.library.render.pipeline.FramebufferCapture;
import com.renvozo.library.render.pipeline.GlConstants;
import com.renvozo.library.render.pipeline.TexturePrograms;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.render.pipeline.annotation.GlThreadMarker;
import com.renvozo.library.c.a.engine.EglListener;
import com.renvozo.library.c.a.engine.api.EglEngine;
import com.renvozo.library.engine.frame.data.BufferFrame;
import com.renvozo.library.engine.frame.data.ByteFrame;
import com.renvozo.library.engine.frame.data.PreviewFrame;
import com.renvozo.library.engine.frame.data.render.RenderContext;
import com.renvozo.library.engine.frame.data.render.RenderFrame;
import com.renvozo.library.engine.frame.data.render.TextureInfo;
import com.renvozo.library.c.a.processing.Processor2;
import com.renvozo.library.bitmaps.TraceHelper;

import java.util.Arrays;

/**
 * @description: MTCamera render主逻辑类
 */
public class CameraConsumer extends Consumer implements EglListener {
    private static String TAG = "MTCameraConsumer";
    private TexturePrograms texturePrograms;

    private FboCache textureCache;
    /**
     * While true, drawFrame drops every frame whose textureInfo.enabled is false. It is volatile
     * so a write from another thread is seen by the task that runs drawFrame. It is cleared in
     * onPrepare, in beforeEglCoreCreate and when a capture frame starts drawing.
     */
    private volatile boolean waitingCapture = false;
    /**
     * One instance is reused for every frame: drawFrame fills it, and handleFrameAvailable
     * recycles its surface and resets it afterwards. Anything handed to capture callbacks must
     * therefore be copied out of it first.
     */
    private PreviewFrame frameData = new PreviewFrame();
    private final ConsumerDispatcher dispatcher;
    /**
     * Starts true and is overwritten at the end of each takeCapture. isRecycleAllowed reads it for
     * capture frames only.
     */
    private boolean needRecycleFbo = true;

    public CameraConsumer(@NonNull EglEngine engine) {
        super(engine);
        dispatcher = new ConsumerDispatcher(engine);
        dispatcher.addRenderPipelineListener(texturePrograms);
    }

    /**
     * Returns null for null input. Otherwise it builds a new BufferFrame with copied metadata and
     * duplicates the RGBA buffer through copyRgba, so the result stays usable after frameData is
     * reset. When the buffer is null, no pixel copy is made.
     */
    private BufferFrame copyBufferFrame(BufferFrame bufferFrame) {

        if (null == bufferFrame) {
            return null;
        }
        BufferFrame copy = new BufferFrame();
        copy.copyFrom(bufferFrame);
        if (bufferFrame.buffer != null) {
            copy.buffer = BitmapUtils.copyRgba(bufferFrame.buffer);
        }
        return copy;
    }


    /**
     * Follows the same pattern for YUV data: Arrays.copyOf gives a new array of equal length. The
     * two log lines print both array references, which differ after the copy. When bytes is null,
     * no array copy is made.
     */
    private ByteFrame copyYuvFrame(ByteFrame srcData) {
        if (srcData == null) {
            return null;
        }
        ByteFrame destData = new ByteFrame();
        destData.copyFrom(srcData);
        if (srcData.bytes != null) {
            destData.bytes = Arrays.copyOf(srcData.bytes, srcData.bytes.length);
            CameraLog.d(TAG, "copyYUV srcData length:" + srcData.bytes.length + " width:" + srcData.width + " height:" + srcData.height + " this:" + srcData.bytes);
            CameraLog.d(TAG, "copyYUV destData length:" + destData.bytes.length + " width:" + destData.width + " height:" + destData.height + " this:" + destData.bytes);

        }

        return destData;
    }

    /**
     * Builds the payload for a native-image callback, with texture set to the request's target
     * Fbo. The buffer and YUV frames are deep copies only when renderFrameData.ready is true and
     * null otherwise. If either argument is null it logs and returns null, so onImageAvailable can
     * receive null.
     */
    private MTCamera.CaptureData packageCaptureInfo(FramebufferCapture.CaptureRequest2 captureRequest, PreviewFrame renderFrameData) {
        if (captureRequest != null && renderFrameData != null) {
            MTCamera.CaptureData copyData = new MTCamera.CaptureData();
            copyData.texture = captureRequest.target;
            copyData.bufferFrame = renderFrameData.ready ? copyBufferFrame(renderFrameData.bufferFrame) : null;
            copyData.byteFrame = renderFrameData.ready ? copyYuvFrame(renderFrameData.byteFrame) : null;
            return copyData;
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.e(TAG, "packageCaptureInfo params error! config:" + captureRequest + " " +
                        "renderFrameData" + ":" + renderFrameData);
            }
        }
        return null;
    }

    /**
     * Draws srcTextureId through the default source into the framebuffer passed as targetTexture.
     * Both callers pass frame.surface's FBO id, so this copies the render target into the working
     * surface.
     */
    @FrameOutputMarker
    private void drawTextureToTarget(int srcTextureId, int targetTexture) {
        FrameSource frameSource = texturePrograms.getDefaultSource();
        final int[] textureIds = texturePrograms.getTextureIds();
        // Slot 0 of the array returned by getTextureIds is overwritten, so the program samples the
        // given source rather than whatever was set before.
        textureIds[0] = srcTextureId;

        frameSource.draw(
                GlConstants.VERTEX_COORDS, GlConstants.TEXTURE_COORDS, textureIds,
                GLES20.GL_TEXTURE_2D, targetTexture,
                GlConstants.MVP_MATRIX, GlConstants.DEFAULT_TEXTURE_MATRIX
        );
    }

    /**
     * Lets the dispatcher, acting as a FrameHandler, process the frame with access to
     * textureCache. In takeCapture this runs before the output side reads frame.surface.
     */
    @FrameOutputMarker
    private void dispatchDrawTexture(PreviewFrame frame) {
        FrameHandler targetDispatcher = dispatcher;
        if (targetDispatcher == null) {
            return;
        }
        targetDispatcher.handleFrame(frame, textureCache);
    }


    /**
     * Passes the programs, the frame and the surface's texture id to the dispatcher's output
     * listeners. Only the preview path of drawFrame calls it.
     */
    @FrameOutputMarker
    private void dispatchOutputTexture(PreviewFrame frame, int id) {
        TextureOutputListener targetDispatcher = dispatcher;
        if (targetDispatcher == null) {
            return;
        }
        targetDispatcher.onOutputTexture(texturePrograms, frame, id);
    }

    /**
     * Obtains a surface sized like the render target from textureCache and copies timing, config,
     * YUV and buffer data, flags and region into the reused frame. It must run before takeCapture
     * or the preview draw, because both read frame.surface.
     */
    @FrameOutputMarker
    private void fillRenderFrameData(RenderContext renderContext, PreviewFrame renderFrameData) {
        final Fbo target = renderContext.renderTarget;
        renderFrameData.surface = textureCache.obtain(
                target.getTextureWidth(),
                target.getTextureHeight()
        );
        final RenderFrame renderFrame = renderContext.renderFrame;
        renderFrameData.timestamp = renderFrame.timestamp;
        renderFrameData.frameId = renderFrame.frameId;
        renderFrameData.config = renderFrame.renderParams;
        renderFrameData.byteFrame.copyFrom(renderFrame.byteFrame);
        renderFrameData.bufferFrame.copyFrom(renderFrame.bufferFrame);
        renderFrameData.ready = renderFrame.locked;
        renderFrameData.height = renderFrame.scale;
        renderFrameData.width = renderFrame.rotation;
        renderFrameData.flipped = renderFrame.released;
        renderFrameData.region.set(renderFrame.region);
        renderFrameData.flagState.copyFrom(renderFrame.flagState);
        renderFrameData.active = renderFrame.textureInfo.enabled;
        renderFrameData.mirrored = renderFrame.dropped;
        renderFrameData.timer = renderContext.timer;
    }

    /**
     * Copies the render target into frame.surface and serves the input callback from that copy.
     * The output callback is served from the surface after dispatchDrawTexture has handled it.
     * Each side receives CaptureData when its native capture is enabled and a Bitmap otherwise.
     * flipY selects the alpha source for every read, and flipX requests mirrored reads.
     */
    @FrameOutputMarker
    private void takeCapture(RenderContext renderContext, Fbo target) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "takeCapture");
        }
        final PreviewFrame frame = frameData;
        final TextureInfo textureInfo = renderContext.renderFrame.textureInfo;
        // The tag comes from the frame's config, may be null, and is passed unchanged to every
        // callback.
        final Object tag = frame.config == null ? null : frame.config.tag;

        // The viewport is sized to the target so the copy fills the whole surface.
        GLES20.glViewport(0, 0, target.getTextureWidth(), target.getTextureHeight());
        drawTextureToTarget(target.getTexture().getTextureId(), frame.surface.getFboId());

        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "takeCapture draw2DTextureToTarget end");
        }

        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "takeCapture isCaptureUsedAlphaPipe：" + textureInfo.flipY);
        }
        Fbo outputTarget = frame.surface;

        FrameSource frameSource =
                textureInfo.flipY ? texturePrograms.getAlphaSource() : texturePrograms.getDefaultSource();
        final FramebufferCapture capture = new FramebufferCapture(frameSource);
        boolean isDoublePipes = (textureInfo.inputTexture != null && textureInfo.outputTexture != null);
        boolean isDoubleCapture = isDoublePipes && textureInfo.inputTexture.isCaptureEnabled() && textureInfo.outputTexture.isCaptureEnabled();
        if (isDoubleCapture) {//两路都需要原生数据时，原始数据使用拷贝出的中间结果
            final FramebufferCapture.CaptureRequest2 filtersRequest = new FramebufferCapture.CaptureRequest2();
            filtersRequest.mirrored = false;
            filtersRequest.target = frame.surface;//copy中间结果用frame.surface即可
            // The returned Fbo becomes outputTarget, so the input branch below reads, and may
            // release, this copy rather than frame.surface.
            outputTarget = capture.captureToTexture(filtersRequest);
        }

        if (textureInfo.inputTexture != null) {
            final FramebufferCapture.CaptureRequest2 info = new FramebufferCapture.CaptureRequest2();
            info.mirrored = textureInfo.flipX;
            info.target = outputTarget;
            if (textureInfo.inputTexture.isCaptureEnabled()) {
                // A mirrored request makes a new mirrored texture and releases the source unless
                // the output path still reads it, so info.target ends up owning exactly one
                // texture that is passed on.
                if (info.mirrored) {
                    final Fbo mirrored = capture.captureToTexture(info);
                    // Example: input native with flipX, output as bitmap, no double capture. Here
                    // outputTarget is frame.surface and outputTexture is set, so the surface is
                    // not released and stays for the output branch. The input callback receives
                    // only the mirrored texture.
                    if (info.target != frame.surface || textureInfo.outputTexture == null) {
                        info.target.release();
                    }
                    info.target = mirrored;
                }
                final MTCamera.CaptureData copyFrameData = packageCaptureInfo(info, frame);

                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "takeCapture originalNativeImage read end");
                }
                textureInfo.inputTexture.onImageAvailable(copyFrameData, tag);
                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "takeCapture originalNativeImage onCaptureCompleted end");
                }
            } else {
                // The bitmap path reads outputTarget directly, mirrored when flipX is set, and
                // releases nothing.
                final Bitmap bitmap = capture.capture(info);
                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "takeCapture originalImage read end");
                }
                textureInfo.inputTexture.onBitmapAvailable(bitmap, tag);
                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "takeCapture originalImage onCaptureCompleted end");
                }
            }
        }
        if (textureInfo.outputTexture != null) {
            // The output side reads the surface only after the dispatcher has handled the frame,
            // whereas the input side was served from the earlier copy.
            dispatchDrawTexture(frame);

            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "takeCapture filteredImageCallback dispatcherDrawTexture end");
            }
            final FramebufferCapture.CaptureRequest2 info = new FramebufferCapture.CaptureRequest2();
            info.mirrored = textureInfo.flipX;
            info.target = frame.surface;
            if (textureInfo.outputTexture.isCaptureEnabled()) {
                // In native mode with mirroring, the surface is released once the mirrored copy
                // exists. needRecycleFbo is false in this case, so handleFrameAvailable does not
                // also recycle it.
                if (info.mirrored) {
                    final Fbo mirrored = capture.captureToTexture(info);
                    info.target.release();
                    info.target = mirrored;
                }
                final MTCamera.CaptureData copyFrameData = packageCaptureInfo(info, frame);

                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "takeCapture filteredNativeImage read end");
                }
                textureInfo.outputTexture.onImageAvailable(copyFrameData, tag);
                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "takeCapture filteredNativeImage onCaptureCompleted end");
                }
            } else {
                Bitmap bitmap = capture.capture(info);
                // Example: input native, output bitmap, flipX set. needRecycleFbo(textureInfo) is
                // false, so the surface is released here, and handleFrameAvailable later skips
                // recycling it.
                if (info.mirrored && !needRecycleFbo(textureInfo)) {
                    frame.surface.release();
                }

                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "takeCapture filteredImage read end");
                }
                textureInfo.outputTexture.onBitmapAvailable(bitmap, tag);
                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "takeCapture filteredImage onCaptureCompleted end");
                }
            }
        }
        // Saved for handleFrameAvailable, which runs after drawFrame returns and decides through
        // isRecycleAllowed whether frame.surface goes back to textureCache.
        needRecycleFbo = needRecycleFbo(textureInfo);
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "takeCapture end isNeedRecycleFboWhenCapture: " + needRecycleFbo);
        }
    }

    /**
     * The surface is kept when either side captures a native image. With neither, or a null
     * textureInfo, the surface is recycled.
     */
    private boolean needRecycleFbo(TextureInfo textureInfo) {
        if (textureInfo == null) {
            return true;
        }
        if (textureInfo.inputTexture != null && textureInfo.inputTexture.isCaptureEnabled()) {
            return false;
        } else if (textureInfo.outputTexture != null) {
            // Reached only when the input side is absent or captures bitmaps, so the output side
            // alone decides. For example, an output bitmap capture yields true.
            return !textureInfo.outputTexture.isCaptureEnabled();
        }
        return true;
    }

    /**
     * Runs one frame inside a trace section: draw, recycle or keep the surface, reset frameData
     * for the next frame, then report. next is -1 on failure, 0 for a preview frame and 2 for a
     * capture frame.
     */
    @FrameOutputMarker
    private void handleFrameAvailable(RenderContext renderContext) {
        TraceHelper.beginSection("MTRenderFrame");
        int next = drawFrame(renderContext);
        // Null-checked again because drawFrame returns -1 without touching the context when it, or
        // its target, is null.
        final RenderFrame currentFrame = renderContext != null && renderContext.renderFrame != null && renderContext.renderFrame
                .textureInfo != null ? renderContext.renderFrame : null;
        final boolean isFirstHalfPipe = currentFrame != null && renderContext.renderFrame.textureInfo.enabled;
        // surface is still null when drawFrame returned before fillRenderFrameData ran.
        if (frameData.surface != null && isRecycleAllowed(isFirstHalfPipe)) {
            textureCache.recycle(frameData.surface);
        }
        // Reset after the recycle decision, since that decision reads frameData.surface.
        frameData.reset();
        if (next == -1) {
            handleFrameError(next, renderContext, null);
        } else {
            notifyFrameRendered(next, renderContext);
        }
        TraceHelper.endSection();
    }

    /**
     * 非拍照帧总是回收纹理，拍照帧仅在不需要保留纹理时回收
     */
    private boolean isRecycleAllowed(boolean isFirstHalfPipe) {
        return !isFirstHalfPipe || needRecycleFbo;
    }

    /**
     * Returns -1 without drawing when there is no target, the state is not STATE_PREPARE_FINISH,
     * stopping is set, or a capture is awaited and this frame's textureInfo.enabled is false. Once
     * a target exists, renderFrame and its textureInfo are dereferenced without checks.
     */
    @FrameOutputMarker
    private int drawFrame(RenderContext renderContext) {
        final Fbo target = renderContext == null ? null : renderContext.renderTarget;
        if (target == null) {
            return -1;
        }
        final RenderFrame renderFrame = renderContext.renderFrame;
        final PreviewFrame frame = frameData;
        if (!stateName.equals("STATE_PREPARE_FINISH") || stopping || (waitingCapture && !renderFrame.textureInfo.enabled)) {
            CameraLog.d(TAG, "handleMessage MSG_ON_FRAME_AVAILABLE error, the curr state is " + stateName
                    + ",mIsStopping:" + stopping + ",mWaitingCapture:" + waitingCapture
                    + ",isCaptureFrame:" + !renderFrame.textureInfo.enabled);
            return -1;
        }

        // When state.ready is set the cache is emptied first, so this frame's surface is obtained
        // after the clear.
        if (renderContext.state.ready) {
            CameraLog.d(TAG, "draw clear cache");
            textureCache.clear();
        }
        fillRenderFrameData(renderContext, frame);
        final int next;
        final boolean isFirstHalfPipe = renderFrame.textureInfo.enabled;
        if (isFirstHalfPipe) {
            // Clearing the flag before capturing lets later frames with enabled false pass the
            // check above again.
            setWaitingCapture(false);
            takeCapture(renderContext, target);
            next = 2;
        } else {
            // Same copy as in takeCapture: the render target is drawn into frame.surface before it
            // is dispatched.
            GLES20.glViewport(0, 0, target.getTextureWidth(), target.getTextureHeight());
            drawTextureToTarget(target.getTexture().getTextureId(), frame.surface.getFboId());

            // An explicit glFlush is issued after the copy on one device model only.
            if ("Redmi 5 Plus".equals(Build.MODEL)) {
                GLES20.glFlush();
            }

            // stopping is checked again before each dispatch, so a stop set during drawing skips
            // the remaining steps. The -1 result then sends the frame to handleFrameError.
            if (stopping) {
                CameraLog.e(TAG, "draw dispatcherDrawTexture begin, return .the curr state is stopping");
                return -1;
            }
            dispatchDrawTexture(frame);
            final int textureId = frame.surface.getTexture().getTextureId();
            if (stopping) {
                CameraLog.e(TAG, "draw dispatcherOutputTexture begin, return .the curr state is stopping");
                return -1;
            }
            dispatchOutputTexture(frame, textureId);
            next = 0;
        }
        return next;
    }

    /**
     * Attaches this consumer as the engine listener and then marks the dispatcher ready.
     * unregister removes the listener, stops receivers and clears the ready flag.
     */
    public void register() {
        engine.setEngineListener(this);
        dispatcher.setEglEngineReady(true);
    }

    public void setFilterIndex(int index) {
        dispatcher.setStreamId(index);
    }

    @Override
    public void addCallback(Consumer.StateCallback rendererState) {
        super.addCallback(rendererState);
        // State callbacks that also implement FrameListener are registered with the dispatcher as
        // well, so one object receives both kinds of events.
        if (rendererState instanceof ConsumerDispatcher.FrameListener) {
            dispatcher.addFrameListener((ConsumerDispatcher.FrameListener) rendererState);
        }
    }

    public void addCaptureCallback(RendererManager.FrameRenderedListener listener) {
        dispatcher.addRenderedListener(listener);
    }

    /**
     * Drawing is queued through postTask rather than done in the caller. The task checks the
     * state, stopping and the engine thread at run time and reports any failure as -1 through
     * handleFrameError.
     */
    @GlThreadMarker
    public void onFrameAvailable(final RenderContext renderContext) {
        this.postTask(new Runnable() {
            @Override
            public void run() {
                if (!stateName.equals("STATE_PREPARE_FINISH") || stopping) {
                    handleFrameError(-1, renderContext, null);
                    return;
                }
                if (!engine.isThreadAlive()) {
                    handleFrameError(-1, renderContext, "consumer draw frame but engine state is " + engine.getState());
                    return;
                }
                handleFrameAvailable(renderContext);
            }
        });
    }

    /**
     * Processors become output receivers of the dispatcher, and removeProcessor detaches them
     * again.
     */
    public void addProcessor(Processor2 processor) {
        dispatcher.addOutputReceiver(processor);
    }

    @FrameOutputMarker
    @Override
    public void onEglCoreChanged(SurfaceEvent event) {
        // Surface events from the EGL core are forwarded to the dispatcher unchanged.
        dispatcher.onEnginePrepareAfter(event);
    }

    public void setNodes(NodesServer server) {
        dispatcher.setNodesServer(server);
    }


    public void addEffects(RendererManager.Renderer... callbacks) {
        dispatcher.addCallbacks(callbacks);
    }

    public void unregister() {
        engine.removeEngineListener(this);

        dispatcher.stopReceivers();
        dispatcher.setEglEngineReady(false);
    }

    public void removeCaptureCallback(RendererManager.FrameRenderedListener listener) {
        dispatcher.removeRenderedListener(listener);
    }

    public void removeProcessor(Processor2 processor) {
        dispatcher.removeOutputReceiver(processor);
    }

    @Override
    public void postRunnable(Runnable r) {
        super.postRunnable(r);
    }

    public void setWaitingCapture(boolean waitingCapture) {
        this.waitingCapture = waitingCapture;
    }

    @Override
    public void runOnGlThread(Runnable r) {
        super.runOnGlThread(r);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Programs are created once and kept across prepares. Each prepare registers them with the
     * dispatcher again, calls release then init to rebuild them, and replaces textureCache with a
     * new FboTextureCache.
     */
    @Override
    protected void onPrepare() {
        setWaitingCapture(false);
        if (texturePrograms == null) {
            texturePrograms = new TexturePrograms();
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "[LifeCycle]runPrepare mTexturePrograms is not null");
            }
        }
        dispatcher.addRenderPipelineListener(texturePrograms);
        texturePrograms.release();
        texturePrograms.init();

        textureCache = new FboTextureCache();
    }

    @FrameOutputMarker
    @Override
    public void beforeEglCoreRelease() {
        dispatcher.onEngineStopBefore();
    }

    @FrameOutputMarker
    @Override
    public void beforeEglCoreCreate() {
        // Clears waitingCapture so frames on the new core are not dropped for a capture requested
        // before it, then asks the dispatcher to make the context current.
        setWaitingCapture(false);
        dispatcher.requestMakeCurrent();
    }


    /**
     * Releases the programs and empties the cache, then nulls both. onPrepare must run again
     * before any frame is drawn.
     */
    @Override
    protected void onDestroy() {
        texturePrograms.release();
        texturePrograms = null;
        textureCache.clear();
        textureCache = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Restarts the dispatcher's receivers, the counterpart of the stopReceivers call in
     * unregister.
     */
    public void flush() {
        dispatcher.startReceivers();
    }
}
