/*
 * Fixes the touch metering box at 0.1225 of the shorter crop side and derives its weight from that
 * ratio: 0 + 1000 × 0.1225 gives 122.
 */
package com.renvozo.library.camera.basecamera;

import android.hardware.camera2.params.MeteringRectangle;

public class MeteringConfig {

    /**
     * 自动测光区域占短边的比例
     */
    private static final float METERING_RATIO = 0.1225F;

    private static final int METERING_WEIGHT_MAX = 1000;

    public static float getMeteringRatio() {
        return METERING_RATIO;
    }

    public static int getMeteringWeight() {
        return (int) (MeteringRectangle.METERING_WEIGHT_MIN + (METERING_WEIGHT_MAX * getMeteringRatio()));
    }
}
