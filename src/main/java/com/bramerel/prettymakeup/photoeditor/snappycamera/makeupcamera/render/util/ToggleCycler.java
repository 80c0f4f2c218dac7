/*
 * Returns alternating boolean values from a two-entry ring buffer that all callers share, since
 * both the buffer and next are static.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ObjectRingBuffer;

public class ToggleCycler {

    private static ObjectRingBuffer<Boolean> values = new ObjectRingBuffer<>(2);

    static {
        values.add(false);
        values.add(true);
    }

    public static boolean next() {
        return values.poll();
    }
}
