/*
 * Rotates a rectangle in coordinates normalized to 0..1 by 90, 180 or 270 degrees, writing the
 * result into dest.
 */
package com.renvozo.library.camera.util;

import android.graphics.RectF;

public class RectRotator {

    /**
     * For example, 90 maps (0.1, 0.2, 0.3, 0.4) to (0.6, 0.1, 0.8, 0.3). The arguments are
     * computed before set runs, so src and dest may be the same object. Any other degree value
     * copies src unchanged.
     */
    public static void rotateRect(int degree, RectF src, RectF dest) {
        // 90 度与 270 度各自使用对应的映射
        if (degree == 90) {
            dest.set(1 - src.bottom, src.left, 1 - src.top, src.right);
        } else if (degree == 270) {
            dest.set(src.top, 1 - src.right, src.bottom, 1 - src.left);
        } else if (degree == 180) {
            dest.set(1 - src.right, 1 - src.bottom, 1 - src.left, 1 - src.top);
        } else {
            dest.set(src);
        }
    }
}
