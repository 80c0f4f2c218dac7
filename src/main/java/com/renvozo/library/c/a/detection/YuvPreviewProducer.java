/*
 * Double-buffered NV21 preview source that feeds one camera frame per render frame into detection.
 * onYuvFrame copies each incoming frame into frameBufferA under lock and signals. processFrame
 * waits for that signal and swaps the buffers, then crops the frame to the display aspect if
 * needed. It optionally converts the frame to scaled RGBA, runs the detector and reports through
 * the ResultCallback. onFrame supplies the detector, request object and sizes before processFrame
 * runs; onStart halts the flow and wakes any waiter.
 */
package com.renvozo.library.c.a.detection;

import android.graphics.RectF;

import com.renvozo.library.camera.nodes.NodeFlags;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.ExifUtils;
import com.renvozo.library.camera.yuvutil.YuvUtils;
import com.renvozo.library.render.pipeline.FrameBuffer;
import com.renvozo.library.render.pipeline.Size;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.render.pipeline.annotation.GlThreadMarker;
import com.renvozo.library.render.pipeline.annotation.RenderStageMarker;
import com.renvozo.library.c.a.callback.ResultCallback;
import com.renvozo.library.engine.frame.FrameTimer;
import com.renvozo.library.engine.frame.data.BufferFrame;
import com.renvozo.library.engine.frame.data.ByteFrame;
import com.renvozo.library.engine.frame.data.FrameData;
import com.renvozo.library.bitmaps.TraceHelper;

import java.nio.ByteBuffer;

public class YuvPreviewProducer implements DetectorListener {

    private static final String yuvProviderName = "YUVPreviewDataProducer";
    /**
     * Guards the two frame buffers, hasNewFrame and receivedSize between the camera side and
     * processFrame.
     */
    private final Object lock = new Object();
    private DetectorApi processor = null;
    private FrameData detectParams = null;
    private boolean mirrored = false;
    /**
     * Camera rotation in degrees, written by onFrame; 90 until the first call.
     */
    private int rotation = 90;
    private int previewRotation = 90;
    private final RectF previewRect = new RectF();
    private ResultCallback resultCallback = null;
    /**
     * False until the first preview frame sizes the buffers, and again after onStart; processFrame
     * gives up while it is false.
     */
    private volatile boolean hasSize = false;
    private volatile Size receivedSize = new Size();
    /**
     * Frame size expected by the render pipeline, held by reference from onFrame; processFrame
     * only waits for frames while it equals receivedSize.
     */
    private Size cachedSize = null;
    private final Size targetSize = new Size();
    private final Size convertSize = new Size();
    /**
     * Camera-side buffer that onYuvFrame overwrites.
     */
    private volatile byte[] frameBufferA;
    /**
     * Buffer handed to detection after a swap, so the camera can write the other one meanwhile.
     */
    private volatile byte[] frameBufferB;
    private volatile boolean hasNewFrame;
    private volatile boolean stopped;
    /**
     * Full unit rectangle, passed as the region on every callback from this class.
     */
    private final RectF previewArea = new RectF(0, 0, 1, 1);
    private FrameTimer faceInfo;

    private byte[] rgbaBuffer;
    private byte[] nv21Buffer;
    /**
     * Single reused result object; convertToRgba fills and returns it each time, and the caller
     * copies it into detectParams.
     */
    private final BufferFrame emptyResult = new BufferFrame();
    /**
     * 缩放后的图宽度.
     */
    private int alignedWidth;
    /**
     * 缩放后的图高度.
     */
    private int alignedHeight;

    private volatile FrameBuffer resultFrame;

    /**
     * Reused crop output; reallocated only when the crop size changes.
     */
    private byte[] detectBuffer;

    private void notifyFrameReady() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Stops the flow: marks the producer stopped, forgets the received size and wakes processFrame
     * so it returns with a null result.
     */
    @Override
    public void onStart() {
        hasSize = false;
        stopped = true;
        notifyFrameReady();
    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onPreProcess(FrameTimer frame) {
        faceInfo = frame;
    }

    @Override
    public void onResult(ResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * Stores the per-frame inputs; cachedSize keeps the caller's Size object, while previewSize is
     * copied. Rotations go into detectParams.height and width, where CameraProducer reads them.
     */
    @Override
    public void onFrame(DetectorApi processor, FrameData params, Size frameSize, Size previewSize,
                        boolean mirrored, int rotation, int previewRotation, RectF region, boolean matrixApplied) {
        this.processor = processor;
        detectParams = params;
        cachedSize = frameSize;
        targetSize.copyFrom(previewSize);
        this.stopped = false;

        this.mirrored = mirrored;
        this.rotation = rotation;
        this.previewRotation = previewRotation;
        detectParams.height = this.previewRotation;
        detectParams.width = this.rotation;
        detectParams.mirrored = matrixApplied;
        previewRect.set(region);
    }

    /**
     * Drops data while stopped; otherwise copies the frame into frameBufferA, resizing both
     * buffers when the incoming size changes, and wakes one waiter.
     */
    @GlThreadMarker
    public void onYuvFrame(byte[] yuv, int width, int height) {
        //camera stopped,ignore yuv data
        if (stopped) {
            if (CameraLog.isEnabled()) {
                CameraLog.e(yuvProviderName, "receiver ignore, is stopped!");
            }
            return;
        }
        synchronized (lock) {
            if (receivedSize.width != width
                    || receivedSize.height != height) {
                CameraLog.d(yuvProviderName, "receive size changed");
                resizeBuffers(width, height);
            }
            // Copies one full NV21 frame; yuv must hold at least width*height*3/2 bytes.
            System.arraycopy(yuv, 0, frameBufferA, 0, frameBufferA.length);
            hasNewFrame = true;
            lock.notify();
        }
    }

    /**
     * NV21 takes 1.5 bytes per pixel, e.g. 1280x720 needs 1,382,400 bytes; both buffers get that
     * length so a swap never mixes sizes.
     */
    @GlThreadMarker
    private void resizeBuffers(int width, int height) {
        receivedSize = new Size(width, height);
        hasSize = true;
        int length = width * height * 3 / 2;
        if (frameBufferA == null || frameBufferA.length != length) {
            frameBufferA = new byte[length];
        }
        if (frameBufferB == null || frameBufferB.length != length) {
            frameBufferB = new byte[length];
        }
    }

    /**
     * Runs on the render stage after CameraProducer has called onFrame. Each return path calls
     * resultCallback.onResult once, with null when no usable frame arrives.
     */
    @RenderStageMarker
    public void processFrame() {
        byte[] frame = null;
        synchronized (lock) {
            // Waits in 50 ms slices so a stop or size mismatch is noticed even without a notify;
            // the checks apply only while no frame is pending, so a pending frame is used as is.
            while (!hasNewFrame) {
                if (stopped || !hasSize || cachedSize.width != receivedSize.width || cachedSize.height != receivedSize.height) {
                    if (!stopped && hasSize) {
                        CameraLog.e(yuvProviderName, "camera yuv preview data size does not equal to cached frame");
                    }
                    resultCallback.onResult(null, previewArea);
                    return;
                }
                TraceHelper.beginSection("MTFrameLock");
                try {
                    lock.wait(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                TraceHelper.endSection();
            }
            //swap
            byte[] temp = frameBufferA;
            frameBufferA = frameBufferB;
            frameBufferB = temp;
            frame = frameBufferB;
            hasNewFrame = false;
        }
        ByteFrame byteParam = detectParams.byteFrame;
        byteParam.bytes = frame;
        byteParam.width = cachedSize.width;
        byteParam.height = cachedSize.height;
        // camera orientation
        byteParam.offsetX = rotation;
        byteParam.mirrored = false;
        //force update byte channels
        byteParam.channels = ExifUtils.getExifOrientation(byteParam.offsetX, !mirrored);

        // crop image
        float displayRatio = (float) targetSize.width / targetSize.height;
        float realRatio;
        if (previewRotation == 90 || previewRotation == 270) {
            realRatio = (float) byteParam.height / byteParam.width;
        } else {
            realRatio = (float) byteParam.width / byteParam.height;
        }
        if (displayRatio != realRatio) {
            // crop image
            byteParam = cropYuvFrame(byteParam, previewRect);
        }

        FrameBuffer result = null;
        // Without a detector, a null result is still reported.
        if (processor != null) {
            BufferFrame inputBuffer = convertToRgba(byteParam.bytes, byteParam.width, byteParam.height);
            detectParams.bufferFrame.copyFrom(inputBuffer);
            detectParams.ready = false;
            detectParams.timer = faceInfo;
            detectParams.height = previewRotation;
            detectParams.width = rotation;
            detectParams.region.set(previewArea);

            ByteFrame debugByte = detectParams.byteFrame;
            // A byte array shorter than one NV21 frame of the stated size skips detection and
            // reports null.
            if (debugByte.bytes != null
                    && debugByte.bytes.length < (debugByte.width * debugByte.height * 3 / 2)) {
                CameraLog.e(yuvProviderName, "yuvData is width height illegal");
            } else {
                result = processor.runDetection(detectParams);
                if (result != null) {
                    result.rotation = rotation;
                }
            }
        }
        resultFrame = result;
        resultCallback.onResult(resultFrame, previewArea);
    }

    /**
     * Maps the display-space region onto the sensor buffer: region.top gives the x offset and
     * 1-right the y offset. For a 1280x720 frame and region (0,0.1,1,0.9): left 128, top 0, output
     * 1024x720, buffer 1,105,920 bytes. Sizes are rounded down to even for NV21's 2x2 chroma.
     */
    private ByteFrame cropYuvFrame(ByteFrame byteParam, RectF srcRect) {
        float srcLeft = srcRect.top;
        float srcRight = 1 - srcRect.right;
        int left = Math.round(byteParam.width * srcLeft);
        int top = Math.round(byteParam.height * srcRight);
        int outHeight = Math.round(byteParam.width * srcRect.height());
        int outWidth = Math.round(byteParam.height * srcRect.width());

        if (outHeight % 2 != 0) {
            --outHeight;
        }
        if (outWidth % 2 != 0) {
            --outWidth;
        }

        int detectLen = outHeight * outWidth * 3 / 2;
        if (detectBuffer == null || detectBuffer.length != detectLen) {
            detectBuffer = new byte[detectLen];
            CameraLog.d(yuvProviderName, "detectFace allocate y w:h " + outHeight + ":" + outWidth + " len:" + detectLen);
        }
        YuvUtils.cropNv21(byteParam.bytes, byteParam.width, byteParam.height, detectBuffer, left, top, outHeight, outWidth);
        // Updates byteParam in place and points it at the reused detectBuffer, so the returned
        // object is the one passed in.
        byteParam.bytes = detectBuffer;
        byteParam.width = outHeight;
        byteParam.height = outWidth;
        return byteParam;
    }

    /**
     * Converts only when the processor's flags include 2; otherwise returns the reset shared
     * result.
     */
    private BufferFrame convertToRgba(byte[] yuv, int width, int height) {
        boolean needRgba = NodeFlags.hasFlag(processor.getFlags(), 2);
        if (!needRgba) {
            emptyResult.reset();
            return emptyResult;
        }
        int r = rotation;
        boolean mirror = mirrored;
        int s = previewRotation;
        boolean swap = false;
        // When camera and preview rotation differ and the camera is at 90 or 270, conversion uses
        // the preview rotation with mirroring inverted and axes swapped.
        if (r != s) {
            if (r == 90 || r == 270) {
                mirror = !mirror;
                swap = true;
                r = s;
            }
        }
        // The target size and buffers are recomputed only when the input size changes.
        if (convertSize.width != width || convertSize.height != height) {
            int[] size = computeDetectSize(width, height);
            allocateBuffers(size[0], size[1]);
            convertSize.set(width, height);
        }
        byte[] sink = this.nv21Buffer;
        byte[] out = this.rgbaBuffer;
        TraceHelper.beginSection("MTNv21ToRGBA");
        YuvUtils.nv21ToRgbaRotateScale(yuv, sink, width, height,
                r, alignedWidth, alignedHeight, mirror, swap, out);
        TraceHelper.endSection();
        int rowBytes;
        int offset;

        // For preview rotation 0 or 180 offset is the scaled width, otherwise the scaled height;
        // planeIndex is offset times 4 bytes per RGBA pixel.
        if (previewRotation == 0 || previewRotation == 180) {
            offset = alignedWidth;
            rowBytes = alignedHeight;
        } else {
            offset = alignedHeight;
            rowBytes = alignedWidth;
        }

        // wrap shares rgbaBuffer without copying, so the next conversion overwrites this data.
        emptyResult.buffer = ByteBuffer.wrap(out);
        emptyResult.planeIndex = offset * 4;
        emptyResult.offset = offset;
        emptyResult.rowBytes = rowBytes;
        emptyResult.planeCount = 1;
        emptyResult.format = rotation;
        return emptyResult;
    }

    /**
     * Rounds both sides down to even and sizes the RGBA (4 bytes per pixel) and NV21 scratch
     * buffers, reusing them when the lengths match; e.g. 682x480 gives 1,309,440 and 491,040
     * bytes.
     */
    @FrameOutputMarker
    private void allocateBuffers(int width, int height) {
        if (width % 2 != 0) {
            --width;
        }
        if (height % 2 != 0) {
            --height;
        }
        alignedWidth = width;
        alignedHeight = height;
        int length = width * height * 4;
        if (rgbaBuffer == null || rgbaBuffer.length != length) {
            rgbaBuffer = new byte[length];
        }
        length = width * height * 3 / 2;
        if (nv21Buffer == null || nv21Buffer.length != length) {
            nv21Buffer = new byte[length];
        }
    }

    /**
     * Scales so the shorter side is at most 480, keeping the aspect; e.g. 1024x720 gives factor
     * 0.667 and 682x480, while 640x480 is returned unchanged.
     */
    private int[] computeDetectSize(int width, int height) {
        int resultWidth;
        int resultHeight;
        int base = Math.min(width, height);
        if (base <= 480) {
            resultWidth = width;
            resultHeight = height;
        } else {
            float factor = 480f / base;
            resultHeight = (int) (height * factor);
            resultWidth = (int) (width * factor);
        }
        return new int[] {resultWidth, resultHeight};
    }
}
