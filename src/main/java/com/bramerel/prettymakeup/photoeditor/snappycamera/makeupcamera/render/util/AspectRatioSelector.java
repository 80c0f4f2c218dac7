/*
 * Holds the camera aspect ratio and lets callers step through, or jump to, one of three ratios
 * kept in a ring buffer. nextAspectRatio stores whatever the buffer yields as the current ratio,
 * and setAspectRatio changes it only when the buffer's skipPast accepts the given ratio.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util;

import com.renvozo.library.camera.MTCamera;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ObjectRingBuffer;

public class AspectRatioSelector {

    private ObjectRingBuffer<MTCamera.CameraAspectRatio> ratios = new ObjectRingBuffer<>(3);
    /**
     * The 4:3 default is also the last ratio the constructor adds to the buffer.
     */
    private MTCamera.CameraAspectRatio currentRatio = MTCamera.AspectRatio.RATIO_4_3;

    public AspectRatioSelector() {
        ratios.add(MTCamera.AspectRatio.RATIO_1_1);
        ratios.add(MTCamera.AspectRatio.FULL_SCREEN);
        ratios.add(MTCamera.AspectRatio.RATIO_4_3);
    }

    public MTCamera.CameraAspectRatio getAspectRatio() {
        return currentRatio;
    }

    public MTCamera.CameraAspectRatio nextAspectRatio() {
        return currentRatio = ratios.poll();
    }

    public void setAspectRatio(MTCamera.CameraAspectRatio ratio) {
        boolean support = ratios.skipPast(ratio);
        if (support) {
            currentRatio = ratio;
        }
    }
}
