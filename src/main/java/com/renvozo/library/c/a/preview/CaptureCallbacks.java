package com.renvozo.library.c.a.preview;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.c.a.detection.Detector;

/**
 * These are containers for capture and frame-completion callback types.
 */
public abstract class CaptureCallbacks {

    /**
     * 渲染一帧完成的回调
     */
    public interface CaptureDoneListener {
        /**
         * On complete.
         */
        @FrameOutputMarker
        void onComplete();
    }

    /**
     * 拍照数据回调
     */
    public interface CaptureCallback {
        /**
         * On bitmap available.
         *
         * @param bitmap     the bitmap
         * @param layerIndex the layer index
         */
        @FrameOutputMarker
        void onBitmapAvailable(Bitmap bitmap, Object layerIndex);

        /**
         * On image available.
         *
         * @param imageFrame the image frame
         * @param layerIndex the layer index
         */
        @FrameOutputMarker
        void onImageAvailable(MTCamera.CaptureData imageFrame, Object layerIndex);

        /**
         * 是否启用回调
         * @return the boolean
         */
        boolean isCaptureEnabled();
    }

    /**
     * All hooks are no-ops, so subclasses override only the ones they need.
     */
    public static abstract class CaptureListener {
        public void onBitmapCaptured(@Nullable Bitmap bitmap, int id, Detector.ResultHolder result) {

        }

        public void onImageCaptured(@Nullable MTCamera.CaptureData imageFrame, int id, Detector.ResultHolder result) {

        }

        public void onBitmapProcessed(@Nullable Bitmap bitmap, int id, Detector.ResultHolder result) {

        }

        public void onImageProcessed(@Nullable MTCamera.CaptureData imageFrame, int id, Detector.ResultHolder result) {

        }
    }
}
