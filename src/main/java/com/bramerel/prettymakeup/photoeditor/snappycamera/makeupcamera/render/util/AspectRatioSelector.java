package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util;

import com.renvozo.library.camera.MTCamera;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ObjectRingBuffer;

public class AspectRatioSelector {

    private ObjectRingBuffer<MTCamera.c_2> ratios = new ObjectRingBuffer<>(3);
    /**
     * The initial ratio is set directly and equals the last one added.
     */
    private MTCamera.c_2 currentRatio = MTCamera.d_2.e;

    public AspectRatioSelector() {
        ratios.add(MTCamera.d_2.f);
        ratios.add(MTCamera.d_2.a);
        ratios.add(MTCamera.d_2.e);
    }

    public MTCamera.c_2 getAspectRatio() {
        return currentRatio;
    }

    public MTCamera.c_2 nextAspectRatio() {
        return currentRatio = ratios.poll();
    }

    /**
     * Changes the current ratio only when skipPast returns true; otherwise the old ratio is kept
     * silently.
     */
    public void setAspectRatio(MTCamera.c_2 ratio) {
        boolean support = ratios.skipPast(ratio);
        if (support) {
            currentRatio = ratio;
        }
    }
}
