/*
 * Picks camera sizes from a CameraOpenResult in a single pass over each list, tracking both the
 * largest size overall and the largest size of the wanted shape. Ratios are compared within a
 * tolerance, because real sizes are rarely exact. getPictureSize() aims at 4:3, and
 * getPreviewSize() then aims at the shape of the picture it is given, so callers pick the picture
 * first and pass it on.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.capture.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;

/**
 * Picture and preview sizes the photo camera asks for: 4:3 pictures, and a preview of the
 * picture's shape, so the preview shows what the shot will hold.
 */
public final class CameraParamsFactory {
    /**
     * 4:3 as width over height; 1440x1080 gives 1.333 and matches.
     */
    private static final float RATIO_4_3 = 4f / 3;
    /**
     * Absolute difference allowed between ratios; 1920x1080 (1.778) misses 4:3 by 0.44 and is
     * rejected.
     */
    private static final float TOLERANCE = 0.05f;

    private CameraParamsFactory() {
    }

    /** The largest 4:3 picture the camera offers, or its largest picture when none is 4:3. */
    @Nullable
    public static MTCamera.PictureSize getPictureSize(@NonNull MTCamera.CameraOpenResult info) {
        MTCamera.PictureSize best = null;
        MTCamera.PictureSize largest = null;
        // Both candidates are updated in the same loop; on equal areas the size listed first is
        // kept.
        for (MTCamera.PictureSize size : info.getPictureSizes()) {
            if (largest == null || area(size) > area(largest)) {
                largest = size;
            }
            if (matches(size, RATIO_4_3) && (best == null || area(size) > area(best))) {
                best = size;
            }
        }
        // Null only when the camera reports no picture sizes at all.
        return best != null ? best : largest;
    }

    /**
     * The largest preview of the picture's shape; without a picture size, or when no preview has
     * that shape, the largest preview.
     */
    @Nullable
    public static MTCamera.PreviewSize getPreviewSize(@NonNull MTCamera.CameraOpenResult info,
                                                      @Nullable MTCamera.PictureSize pictureSize) {
        MTCamera.PreviewSize best = null;
        MTCamera.PreviewSize largest = null;
        for (MTCamera.PreviewSize size : info.getPreviewSizes()) {
            if (largest == null || area(size) > area(largest)) {
                largest = size;
            }
            // The height check keeps the ratio division from dividing by zero; without a picture
            // size every preview falls back to largest.
            if (pictureSize != null && pictureSize.height > 0
                    && matches(size, pictureSize.width / (float) pictureSize.height)
                    && (best == null || area(size) > area(best))) {
                best = size;
            }
        }
        return best != null ? best : largest;
    }

    private static boolean matches(MTCamera.CameraSize size, float ratio) {
        // Sizes with zero or negative height never match.
        return size.height > 0 && Math.abs(size.width / (float) size.height - ratio) <= TOLERANCE;
    }

    private static long area(MTCamera.CameraSize size) {
        // Widened to long so that the product of two large ints can't overflow.
        return (long) size.width * size.height;
    }
}
