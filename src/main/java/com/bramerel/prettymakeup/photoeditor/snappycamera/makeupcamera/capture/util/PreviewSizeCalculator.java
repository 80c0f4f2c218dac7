/*
 * Chooses the pipeline's preview height by device tier and derives the width from the ratio.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.capture.util;

import androidx.annotation.NonNull;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util.DeviceTierHelper;
import com.renvozo.library.camera.MTCamera;

/**
 * The preview size the render pipeline works at, by device tier: 720 lines on low-end devices,
 * 1080 on high-end ones and 960 otherwise, with the width following the picture's shape.
 */
public final class PreviewSizeCalculator {

    private PreviewSizeCalculator() {
    }

    /**
     * @param ratio the picture's width over its height (landscape, as the camera gives it), e.g.
     *              1.333 for 4:3; a tier of 960 lines then gives 1280x960
     */
    @NonNull
    public static MTCamera.PreviewSize getTargetPreviewSize(float ratio) {
        int height;
        if (DeviceTierHelper.isLowLevel()) {
            height = 720;
        } else if (DeviceTierHelper.isHighLevel() || DeviceTierHelper.isVeryHighLevel()) {
            height = 1080;
        } else {
            height = 960;
        }
        // The width is rounded to the nearest pixel; for example, 16:9 (1.7778) at 720 lines gives
        // 1280x720.
        return new MTCamera.PreviewSize(Math.round(height * ratio), height);
    }
}
