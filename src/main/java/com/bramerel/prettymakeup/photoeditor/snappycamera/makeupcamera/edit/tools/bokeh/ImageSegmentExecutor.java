/*
 * Wraps a single shared ImageSegment behind class-level locks. init creates it once. Each segment
 * call resets it, sets the whole image minus the border as the region, and lets the first empty
 * stroke draw the automatic cut into a new ARGB bitmap of the source's size. Every method that
 * touches the segmenter is synchronized on the class, so only one segmentation runs at a time and
 * no call sees another call's state. If the segmenter cannot be created, segment returns null and
 * callers go on without a mask.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.processor.ImageSegment;
import com.renvozo.core.types.NativeBitmap;

import java.util.ArrayList;

/**
 * Person segmentation shared by bokeh, blur, relight and the feature lab: runs the engine's
 * ImageSegment on a whole image and hands back the body mask as an ARGB bitmap of the image's size.
 */
public final class ImageSegmentExecutor {
    private static final String TAG = "ImageSegmentExecutor";

    /** ImageSegment modes: 0 cuts the person out, 1 cuts the background. */
    private static final int MODE_FOREGROUND = 0;
    private static final int MODE_BACKGROUND = 1;

    private static ImageSegment segmenter;

    private ImageSegmentExecutor() {
    }

    /**
     * Creates the engine's segmenter once; later calls keep the one already made.
     */
    public static synchronized void init(Context context) {
        if (segmenter == null) {
            // Any Throwable from creation, Errors included, is logged and leaves segmenter null,
            // so isModelReady reports false.
            try {
                segmenter = new ImageSegment();
            } catch (Throwable e) {
                LogUtils.logThrowableOnly(TAG, e);
                segmenter = null;
            }
        }
    }

    public static synchronized boolean isModelReady() {
        return segmenter != null;
    }

    /**
     * Clears the segmenter's state so the next image is segmented from scratch.
     */
    public static synchronized void reset() {
        if (segmenter != null) {
            segmenter.reset();
        }
    }

    /** Body mask of the person in source (white where the person is). */
    public static Bitmap segment(NativeBitmap source) {
        return segment(source, true, 0);
    }

    /**
     * @param foreground true for the person's mask, false for the background's
     * @param border     pixels left out on every side of the image
     * @return the mask, or null when there is no usable source or no segmenter
     */
    public static synchronized Bitmap segment(NativeBitmap source, boolean foreground, int border) {
        if (source == null || source.isRecycled() || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return null;
        }
        // The segmenter is created lazily on first use. init takes the same class lock, which Java
        // re-enters without blocking.
        if (segmenter == null) {
            init(null);
            if (segmenter == null) {
                return null;
            }
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap original = source.getImage();
        // The reset comes first, so no state from an earlier image carries into this one.
        segmenter.reset();
        // The region runs from the border to the size minus the border: a 1000x800 image with
        // border 10 covers 10,10 to 990,790.
        segmenter.setImage(source, null, null, border, border, width - border, height - border,
                foreground ? MODE_FOREGROUND : MODE_BACKGROUND, false, true);
        // The automatic cut is drawn into the mask by the first (empty) stroke.
        segmenter.addPoints(new ArrayList<PointF>(), foreground, false, mask, original);
        return mask;
    }
}
