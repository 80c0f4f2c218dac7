/*
 * Holds the inputs of one capture, with the blur and dark-corner settings read when the params are
 * created rather than when the capture is processed. Instances come only from create(), which
 * reads both settings from BeautySettings through the application context. isAvailable() instead
 * reads the smooth level each time it is called, so that answer follows the current setting. Every
 * field is final, so a capture already in flight keeps its values if the user changes a setting
 * mid-way.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.data;

import android.content.Context;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;

/**
 * What one capture needs, fixed when the shutter fires: the picture, the crop rectangle in
 * picture pixels, the ratio, the save settings (auto-save, keep the original), the filter id and
 * the preview margins, plus the blur and dark-corner settings read at that moment.
 */
public class CaptureParams {
    /**
     * The captured picture, kept as received; toString() leaves it out.
     */
    public final MTCamera.PictureData cameraInfo;
    /**
     * Stored as passed; the same RectF object is shared with the caller, so changing it later also
     * changes these params.
     */
    public final RectF displayRect;
    public final MTCamera.CameraAspectRatio ratio;
    /** Auto-save is on: the capture is processed and saved at once, without the check screen. */
    public final boolean configured;
    /** Keep the original: an unprocessed copy is saved as well. */
    public final boolean mirrored;
    /** The id of the filter chosen when the shutter fired. */
    public final int rotation;
    /**
     * Stored as passed and shown as WxH by toString().
     */
    public final int previewWidth;
    public final int previewHeight;
    /** The focus blur setting. */
    public final boolean processing;
    /** The dark corner setting. */
    public final boolean pendingCapture;

    /**
     * Private so that the two settings flags can only be filled by create(), from BeautySettings.
     */
    private CaptureParams(MTCamera.PictureData cameraInfo, RectF displayRect, MTCamera.CameraAspectRatio ratio, boolean autoSave,
                          boolean saveOriginal, int filterId, int previewWidth, int previewHeight,
                          boolean blur, boolean darkCorner) {
        this.cameraInfo = cameraInfo;
        this.displayRect = displayRect;
        this.ratio = ratio;
        this.configured = autoSave;
        this.mirrored = saveOriginal;
        this.rotation = filterId;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.processing = blur;
        this.pendingCapture = darkCorner;
    }

    /**
     * Snapshot of blur and dark corner at this moment; a setting changed after the shutter does
     * not reach this capture.
     */
    public static CaptureParams create(@NonNull MTCamera.PictureData cameraInfo, @NonNull RectF displayRect, MTCamera.CameraAspectRatio ratio,
                                       boolean autoSave, boolean saveOriginal, int filterId, int previewWidth,
                                       int previewHeight) {
        // When the application is not yet set, both flags fall to false rather than throwing.
        Context context = com.renvozo.library.application.BaseApplication.getApplication();
        boolean blur = context != null && BeautySettings.isBlurOn(context);
        boolean darkCorner = context != null && BeautySettings.isDarkCornerOn(context);
        return new CaptureParams(cameraInfo, displayRect, ratio, autoSave, saveOriginal, filterId, previewWidth,
                previewHeight, blur, darkCorner);
    }

    /**
     * True when no skin smoothing is set, so the beauty step can be left out.
     */
    public boolean isAvailable(Context context) {
        // Any level of zero or below counts as no smoothing, so a negative level also skips the
        // beauty step.
        return BeautySettings.getSmoothLevel(context) <= 0;
    }

    @Override
    public String toString() {
        // Prints the fields under their settings meanings; the picture data and the ratio are not
        // included.
        return "CaptureParams{displayRect=" + displayRect + ", autoSave=" + configured + ", saveOriginal=" + mirrored
                + ", filterId=" + rotation + ", preview=" + previewWidth + "x" + previewHeight + ", blur=" + processing
                + ", darkCorner=" + pendingCapture + '}';
    }
}
