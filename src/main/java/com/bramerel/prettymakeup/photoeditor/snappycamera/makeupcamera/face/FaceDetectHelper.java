/*
 * Runs face detection on app images and returns the faces either in the app's FaceData form or as
 * the detector library's MTFaceData. Every method first rejects a null or recycled source, wraps
 * the pixels in an MTImage and runs the shared detector from FaceDetectorManager. Except for
 * detectMTFaceData, each then converts the features into a new FaceData sized to the image.
 * NativeBitmap inputs are wrapped as RGBA memory at four bytes per pixel, and Bitmap inputs go
 * through createImageFromBitmap. The helper is a lazily created singleton that keeps no per-call
 * state.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.ext.MTFaceData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FaceDataConverter;

import java.util.ArrayList;

/**
 * 利用美图SDK进行人脸检测
 */
public class FaceDetectHelper {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed helper
     * to other threads.
     */
    private static volatile FaceDetectHelper instance;
    private FaceDetectorManager detectorManager = null;

    private FaceDetectHelper() {
        // May load the detector model when the manager does not exist yet, which makes that first
        // getInstance call the slow one.
        detectorManager = FaceDetectorManager.getInstance();
    }

    public static FaceDetectHelper getInstance() {
        if (instance == null) {
            synchronized (FaceDetectHelper.class) {
                if (instance == null) {
                    instance = new FaceDetectHelper();
                }
            }
        }

        return instance;
    }

    public FaceData detectFaceData(NativeBitmap src) {
        // Unlike the other FaceData methods, a missing or recycled bitmap gives an empty FaceData
        // rather than null, so callers need no null check here.
        if (src == null || src.isRecycled()) {
            return new FaceData();
        }

        // The row stride is width times four bytes for RGBA; for example, a 720-pixel-wide image
        // gives 2880 bytes per row.
        MTImage mtImage = MTImage.createImageFromFormatBytePointer(src.getWidth(), src.getHeight(), src.getPixelsPointer(), MTImage.PixelFormat.RGBA, 0, src.getWidth() * 4);
        ArrayList<MTFaceFeature> mtFaceFeatures = detectorManager.getFaceDetector().detect(mtImage, null);
        FaceData faceData = new FaceData();
        FaceDataConverter.convertFaceFeatures(mtFaceFeatures, faceData, mtImage.getWidth(), mtImage.getHeight(), true);

        return faceData;
    }

    public MTFaceData detectMTFaceData(NativeBitmap src) {
        if (src == null || src.isRecycled()) {
            return new MTFaceData();
        }

        // Wraps the pixels the same way as detectFaceData, except that the fifth argument is 1
        // rather than 0.
        MTImage mtImage = MTImage.createImageFromFormatBytePointer(src.getWidth(), src.getHeight(), src.getPixelsPointer(), MTImage.PixelFormat.RGBA, 1, src.getWidth() * 4);
        ArrayList<MTFaceFeature> mtFaceFeatures = detectorManager.getFaceDetector().detect(mtImage, null);
        // The MTFaceData keeps the MTImage and the raw features, and the detect size is recorded
        // from the source dimensions.
        MTFaceData faceData = new MTFaceData(mtImage, mtFaceFeatures);
        faceData.setDetectWidth(src.getWidth());
        faceData.setDetectHeight(src.getHeight());
        return faceData;
    }

    public FaceData detectFacesInRects(NativeBitmap img, ArrayList<Rect> detectRects) {
        // Returns null, not an empty result, for a null or recycled image.
        if (img == null || img.isRecycled()) {
            return null;
        }

        // Passes nativeInstance() as the pixel pointer, where detectFaceData passes
        // getPixelsPointer().
        MTImage mtImage = MTImage.createImageFromFormatBytePointer(img.getWidth(), img.getHeight(), img.nativeInstance(), MTImage.PixelFormat.RGBA, 0, img.getWidth() * 4);
        ArrayList<MTFaceFeature> mtFaceFeatures = detectorManager.getFaceDetector().detect(mtImage, null);
        FaceData faceData = new FaceData();
        FaceDataConverter.convertFaceFeatures(mtFaceFeatures, faceData, mtImage.getWidth(), mtImage.getHeight(), true);
        return faceData;
    }

    public FaceData detectFacesFromBitmap(Bitmap bmp) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }

        // Size and pixel data come from the Bitmap itself, so no stride or format is passed here.
        MTImage mtImage = MTImage.createImageFromBitmap(bmp);
        ArrayList<MTFaceFeature> mtFaceFeatures = detectorManager.getFaceDetector().detect(mtImage, null);
        FaceData faceData = new FaceData();
        FaceDataConverter.convertFaceFeatures(mtFaceFeatures, faceData, mtImage.getWidth(), mtImage.getHeight(), true);
        return faceData;
    }

    public FaceData detectFacesInBitmapRects(Bitmap bmp, ArrayList<Rect> detectRects) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }

        MTImage mtImage = MTImage.createImageFromBitmap(bmp);
        ArrayList<MTFaceFeature> mtFaceFeatures = detectorManager.getFaceDetector().detect(mtImage, null);
        FaceData faceData = new FaceData();
        FaceDataConverter.convertFaceFeatures(mtFaceFeatures, faceData, mtImage.getWidth(), mtImage.getHeight(), true);
        return faceData;
    }

    public FaceData detectFacesInPoints(NativeBitmap img, ArrayList<PointF> posLeftEye, ArrayList<PointF> posRightEye, ArrayList<PointF> posNose) {
        if (img == null || img.isRecycled()) {
            return null;
        }

        FaceData faceData = new FaceData();
        MTImage mtImage = MTImage.createImageFromFormatBytePointer(img.getWidth(), img.getHeight(), img.nativeInstance(),
                MTImage.PixelFormat.RGBA, 0, img.getWidth() * 4);
        ArrayList<MTFaceFeature> mtFaceFeatures = detectorManager.getFaceDetector().detect(mtImage, null);
        FaceDataConverter.convertFaceFeatures(mtFaceFeatures, faceData, mtImage.getWidth(), mtImage.getHeight(), true);
        return faceData;
    }

    /**
     * Follows the same path as detectFacesInRects and likewise returns null for a null or recycled
     * image.
     */
    public FaceData detectFaces(NativeBitmap img) {
        if (img == null || img.isRecycled()) {
            return null;
        }

        MTImage mtImage = MTImage.createImageFromFormatBytePointer(img.getWidth(), img.getHeight(), img.nativeInstance(),
                MTImage.PixelFormat.RGBA, 0, img.getWidth() * 4);
        ArrayList<MTFaceFeature> mtFaceFeatures = detectorManager.getFaceDetector().detect(mtImage, null);
        FaceData faceData = new FaceData();
        FaceDataConverter.convertFaceFeatures(mtFaceFeatures, faceData, mtImage.getWidth(), mtImage.getHeight(), true);
        return faceData;
    }
}
