/*
 * Feeds frames rendered into an ImageReader's surface to a detector. createOutput builds an RGBA
 * ImageReader capped at 640 rows and wraps its surface in a WindowSurface for the render side to
 * draw into. Each available image is acquired, tracked by an ImageReaderHolder, converted to a
 * one-byte-per-pixel gray array and passed through the shared FrameData to the DetectorApi; the
 * latest result goes to the ResultCallback. onFrame must run after createOutput before any image
 * is analysed, since createOutput clears the initialized flag. recycleFrame later returns the
 * array and closes the image, and a replaced reader closes once its images are all recycled.
 */
package com.renvozo.library.c.a.detection;

import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.ImageFormatUtils;
import com.renvozo.library.camera.util.ObjectPool;
import com.renvozo.library.camera.yuvutil.YuvUtils;
import com.renvozo.library.render.pipeline.FrameBuffer;
import com.renvozo.library.render.pipeline.Size;
import com.renvozo.library.c.a.callback.ExceptionCallback;
import com.renvozo.library.c.a.callback.ResultCallback;
import com.renvozo.library.engine.frame.FrameTimer;
import com.renvozo.library.engine.frame.data.ByteFrame;
import com.renvozo.library.engine.frame.data.FrameData;
import com.renvozo.library.render.egl.WindowSurface;
import com.renvozo.library.render.egl.SurfaceEvent;
import com.renvozo.library.bitmaps.TraceHelper;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

/**
 * 输出给ImageReader来分析的producer
 */
@RequiresApi(api = 19)
public class ImageReaderProducer implements ImageReader.OnImageAvailableListener, DetectorListener {

    private static final String TAG = "ImageReaderProducer";

    /**
     * Passed straight to ImageReader.newInstance as the number of images that may be acquired at
     * once.
     */
    private final int maxImages;
    /**
     * Row limit for the reader; taller requested sizes are scaled down to this height.
     */
    private final int defaultWidth = 640;

    private Surface surface;
    private ImageReaderHolder readerHolder;
    private int imageWidth = 480;
    private int imageHeight = 640;
    private DetectorApi processor = null;
    private FrameData frameInput = null;
    private int rotation = 90;
    private int sensorOrientation = 90;
    private ResultCallback frameCallback = null;
    private ExceptionCallback errorCallback;
    /**
     * Source of gray buffers; processFrame reuses a pooled array only when its length matches
     * bufferSize.
     */
    private ObjectPool<byte[]> byteArrayPool = new ObjectPool<>(4);
    /**
     * Gray buffer length, one byte per pixel, i.e. imageWidth * imageHeight; 360x640 gives 230400.
     */
    private int bufferSize = 0;
    /**
     * Row stride in bytes of the latest RGBA plane, which can be wider than imageWidth * 4 when
     * rows are padded.
     */
    private int rowStride = 0;
    private FrameTimer traceListener;

    /**
     * 最近一次检测的结果
     */
    private volatile FrameBuffer latestResult;
    /**
     * 是否正在停止
     */
    private volatile boolean stopping;
    /**
     * 本次surface回调结束时是否需要释放资源
     */
    private boolean releaseOnExit = false;
    /**
     * Set by onFrame and cleared by createOutput; images arriving while false are answered with a
     * null result.
     */
    private boolean initialized = false;
    /**
     * Normalized full-frame region copied into every FrameData and returned with each result.
     */
    private final RectF cropRect = new RectF(0, 0, 1, 1);
    private WindowSurface outputProducer;
    /**
     * Ratio of requested height to reader height, set by computeSize.
     */
    private float scale = 1f;

    /**
     * Counts the images acquired from one reader so the reader is closed only after it is stopped
     * and each of its images has been recycled; the synchronized methods keep the set and the
     * reader field consistent across callers.
     */
    private static class ImageReaderHolder {
        private Set<ImageRef> unclosedImages = new HashSet<>();

        private ImageReader imageReader;
        private boolean stopped;

        private ImageReaderHolder(ImageReader imageReader) {
            this.imageReader = imageReader;
        }

        /**
         * Called when a newer reader replaces this one; closes now if nothing is outstanding,
         * otherwise the last recycleImage closes it.
         */
        private synchronized void markStopped() {
            stopped = true;
            closeIfIdle();
        }

        private synchronized void trackImage(ImageRef imageRef) {
            unclosedImages.add(imageRef);
        }

        /**
         * Used by onEnd: drops the tracked references without closing each image and closes the
         * reader at once.
         */
        private synchronized void forceClose() {
            //当退出时，没有处理、回收引用的图片
            if (!unclosedImages.isEmpty()) {
                CameraLog.log(TAG, "forceClose mUnClosedImage is not empty!");
                unclosedImages.clear();
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
        }

        private synchronized void recycleImage(ImageRef imageRef) {
            // Only an image still tracked is closed, so a second recycle of the same ref, or one
            // after forceClose cleared the set, just logs.
            if (unclosedImages.remove(imageRef)) {
                if (null != imageRef.image) {
                    try {
                        imageRef.image.close();
                    } catch (Exception e) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.log(TAG, "close image error!" + e.getMessage(), e);
                        }
                    }
                }
            } else {
                CameraLog.log(TAG, "recycleImage cancel,the object is no longer in the mUnClosedImage cache");
            }
            // Runs on both branches so the final recycle after markStopped closes the reader.
            closeIfIdle();
        }

        private synchronized void closeIfIdle() {
            if (stopped && unclosedImages.isEmpty()) {
                CameraLog.log(TAG, "recycle all image, close imageReader");
                if (imageReader != null) {
                    imageReader.close();
                    imageReader = null;
                }
            }
        }
    }

    /**
     * Ties an acquired image to the holder of the reader it came from, so it returns to that
     * reader even after createOutput has swapped in a new one.
     */
    private static class ImageRef {
        private final ImageReaderHolder holder;
        private Image image;

        private ImageRef(ImageReaderHolder holder, Image image) {
            this.holder = holder;
            this.image = image;
        }
    }

    public ImageReaderProducer(int maxImages) {
        this.maxImages = maxImages;
    }

    /**
     * 奇数向上取为偶数
     */
    private int alignToEven(int value) {
        // Example: 721 becomes 722, 480 stays 480.
        if (value % 2 != 0) {
            return value + 1;
        }
        return value;
    }


    /**
     * Keeps heights below 640 at full size; otherwise scales height to 640 and width by the same
     * factor, truncated then evened, e.g. 1080x1920 gives scale 3 and 360x640, 1080x1440 gives
     * scale 2.25 and 480x640.
     */
    private Size computeSize(int width, int height) {
        Size size = new Size();
        if (height < defaultWidth) {
            size.width = alignToEven(width);
            size.height = alignToEven(height);
            scale = 1;
        } else {
            scale = height / (float) defaultWidth;
            size.width = alignToEven((int) (width / scale));
            size.height = defaultWidth;
        }
        return size;
    }

    /**
     * 开始将图像数据分析送入算法
     */
    private void processFrame(ByteBuffer buffer) {
        FrameBuffer frameBuffer = null;
        //将frameinput的数据送入检测模块进行检测，参考onframe来进行初始化
        frameInput.ready = true;
        if (processor != null) {
            // A pooled array of a different length, left from an earlier reader size, is not
            // reused and a new one is allocated.
            byte[] array = byteArrayPool.acquire();
            if (array == null || array.length != bufferSize) {
                array = new byte[bufferSize];
            }
            TraceHelper.beginSection("MTArgbToGray");
            // Converts the RGBA plane, passing rowStride for row padding, into the gray array
            // sized imageWidth * imageHeight.
            YuvUtils.rgbaToGray(buffer, rowStride, array, imageWidth, imageHeight);
            TraceHelper.endSection();

            frameInput.byteFrame.bytes = array;
            frameInput.byteFrame.width = imageWidth;
            frameInput.byteFrame.height = imageHeight;
            frameInput.height = sensorOrientation;
            frameInput.byteFrame.mirrored = true;
            // Example: sensorOrientation 90 gives 0, 270 gives 180, 0 gives 270.
            int rotation = (sensorOrientation - 90 + 360) % 360;
            frameInput.byteFrame.offsetX = rotation;

            frameInput.bufferFrame.buffer = buffer;
            frameInput.bufferFrame.offset = frameInput.byteFrame.width;
            frameInput.bufferFrame.rowBytes = frameInput.byteFrame.height;
            frameInput.bufferFrame.format = rotation;
            frameInput.bufferFrame.planeCount = ImageFormatUtils.planeCountOf(frameInput.bufferFrame.format);
            frameInput.bufferFrame.planeIndex = rowStride;
            frameInput.byteFrame.channels = frameInput.bufferFrame.planeCount;

            frameInput.width = this.rotation;
            frameInput.timer = traceListener;

            frameInput.region.set(cropRect);
            // A stop flagged after conversion skips detection and leaves latestResult as it was.
            if (stopping) {
                if (CameraLog.isEnabled()) {
                    CameraLog.log(TAG, "onImageAvailable processDetectData onData begin, return .the curr state is stopping");
                }
                return;
            }
            frameBuffer = processor.runDetection(frameInput);
            if (frameBuffer != null) {
                frameBuffer.rotation = this.rotation;
            }
        }

        // Without a processor this stores null, so the callback receives no result.
        latestResult = frameBuffer;
    }

    private void releaseReader() {
        if (readerHolder != null) {
            readerHolder.forceClose();
            readerHolder = null;
        }
    }

    /**
     * Builds a new reader on every call; the previous holder is only marked stopped, so images
     * still held downstream stay valid until recycled.
     */
    public WindowSurface createOutput(SurfaceEvent surfaceEvent, Handler handler, int maxWidth, int maxHeight) {
        initialized = false;
        Size size = computeSize(maxWidth, maxHeight);
        imageWidth = size.width;
        imageHeight = size.height;
        ImageReader lastReader = ImageReader.newInstance(imageWidth, imageHeight, PixelFormat.RGBA_8888, maxImages);
        if (readerHolder != null) {
            readerHolder.markStopped();
        }
        readerHolder = new ImageReaderHolder(lastReader);
        surface = lastReader.getSurface();
        // Image callbacks run on the given handler's thread.
        lastReader.setOnImageAvailableListener(this, handler);
        // One gray byte per pixel for processFrame.
        bufferSize = imageWidth * imageHeight;

        if (CameraLog.isEnabled()) {
            CameraLog.log(TAG, "image reader width,height:" + imageWidth + "," + imageHeight);
        }

        outputProducer = new WindowSurface(surfaceEvent, surface, false);
        return outputProducer;
    }

    @Override
    public void onStart() {
        // Blocks analysis until the next onFrame clears the flag; images meanwhile get a null
        // result.
        stopping = true;
    }

    @Override
    public void onPreProcess(FrameTimer timer) {
        traceListener = timer;
    }

    /**
     * Returns a frame's gray array to the pool and, when tag is the ImageRef stored as the frame
     * payload, closes its image through the holder it came from, which may also close a stopped
     * reader.
     */
    public void recycleFrame(ByteFrame byteFrame, Object tag) {
        byte[] byteBuffer = byteFrame.bytes;
        //回收字节数组ByteBuffer
        if (byteBuffer != null) {
            byteArrayPool.release(byteBuffer);
        }
        byteFrame.reset();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && tag instanceof ImageRef) {
            //将图像归还给reader
            ImageRef r = (ImageRef) tag;
            r.holder.recycleImage(r);
        }
    }

    @Override
    public void onResult(ResultCallback onResult) {
        frameCallback = onResult;
    }

    public void setErrorCallback(ExceptionCallback callback) {
        errorCallback = callback;
    }

    @Override
    public void onFrame(DetectorApi detector, FrameData frameData, Size previewSize, Size detectSize, boolean previewVerticalFlip, int rotation, int sensorOrientation, RectF cropRect, boolean crossFlip) {
        // Supplies the detector and the FrameData reused for every image; must follow createOutput
        // before images are analysed.
        processor = detector;
        frameInput = frameData;
        this.rotation = rotation;
        this.sensorOrientation = sensorOrientation;
        initialized = true;
        stopping = false;
        frameInput.height = this.sensorOrientation;
        frameInput.width = this.rotation;
        frameInput.mirrored = crossFlip;
    }

    /**
     * 释放所有的资源
     */
    @Override
    public void onEnd() {
        // Closes the reader at once, then releases the WindowSurface built by createOutput.
        releaseReader();
        if (outputProducer != null) {
            outputProducer.release();
            outputProducer = null;
        }
    }

    /**
     * 输出，surfaceevent配置的宽度比这个值大，因此存在缩放
     */
    float getScale() {
        // Example: a 1920 requested height on a 640-row reader returns 3.
        return scale;
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        TraceHelper.beginSection("MTReader");

        try {
            // Each early exit still calls frameCallback so the consumer gets a reply for every
            // image.
            if (stopping || !initialized) {
                frameCallback.onResult(null, cropRect);
                if (CameraLog.isEnabled()) {
                    CameraLog.warn(TAG, "onImageAvailable begin，" +
                            " return .the curr state is stopping" +
                            " mIsInited：" + initialized +
                            " mIsStop:" + stopping);
                }
                return;
            }
            Image image = null;
            try {
                ImageReaderHolder holder = readerHolder;
                // An image from a reader replaced by createOutput, or after onEnd, is not
                // acquired; the previous result is repeated.
                if (holder == null || holder.imageReader != imageReader) {
                    frameCallback.onResult(latestResult, cropRect);
                    return;
                }
                // Acquired before processing so the image stays open while its buffer is read; it
                // is closed later through recycleFrame.
                image = imageReader.acquireNextImage();
                ImageRef ref = new ImageRef(holder, image);
                holder.trackImage(ref);
                // The ref travels with the frame as its payload for recycleFrame.
                frameInput.payload = ref;
                if (traceListener != null) {
                    traceListener.endTiming("Acquire_Next_Image");
                }
            } catch (IllegalStateException e) {
                if (CameraLog.isEnabled()) {
                    CameraLog.log(TAG, "acquireNextImage IllegalStateException:" + e.toString(), e);
                }
            } catch (UnsupportedOperationException e) {
                if (CameraLog.isEnabled()) {
                    CameraLog.log(TAG, "acquireNextImage UnsupportedOperationException:" + e.toString(), e);
                }
                // Without an error callback control falls through to the null-image branch; with
                // one, the producer releases itself in the finally block.
                if (errorCallback != null) {
                    errorCallback.onError(e);
                    frameCallback.onResult(latestResult, cropRect);
                    releaseOnExit = true;
                    return;
                }
            }

            if(image == null) {
                if (CameraLog.isEnabled()) {
                    CameraLog.warn(TAG, "onImageAvailable image is null");
                }
                frameCallback.onResult(latestResult, cropRect);
                return;
            }
            Image.Plane[] planes = null;
            try {
                planes = image.getPlanes();
            } catch (RuntimeException runtimeException) {
                runtimeException.printStackTrace();
            }

            if (planes == null) {
                if (CameraLog.isEnabled()) {
                    CameraLog.warn(TAG, "onImageAvailable planes is null");
                }
                frameCallback.onResult(latestResult, cropRect);
                return;
            }

            // RGBA_8888 has a single plane, so plane 0 holds all pixels.
            rowStride = planes[0].getRowStride();

            ByteBuffer data = planes[0].getBuffer();
            // Re-checked just before analysis so a stop flagged since the first check skips
            // detection.
            if (stopping) {
                frameCallback.onResult(latestResult, cropRect);
                if (CameraLog.isEnabled()) {
                    CameraLog.warn(TAG, "onImageAvailable processDetectData begin, return .the curr state is stopping");
                }
                return;
            }
            processFrame(data);
            frameCallback.onResult(latestResult, cropRect);
        } finally {
            // Deferred to the finally block so onEnd runs only after frameCallback has been
            // answered.
            if (releaseOnExit) {
                releaseOnExit = false;
                onEnd();
            }
            TraceHelper.endSection();
        }
    }
}
