/*
 * Allocates a direct FloatBuffer in the platform's native byte order, sized in floats and
 * optionally pre-filled from an array.
 */
package com.renvozo.library.bitmaps;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FloatBufferUtils {

    public static FloatBuffer createFloatBuffer(int capacity, @Nullable float[] coords) {
        // Four bytes per float. If coords is longer than capacity, put throws
        // BufferOverflowException. With null coords the buffer stays zero-filled at position 0.
        ByteBuffer bb = ByteBuffer.allocateDirect(capacity * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        if (coords != null) {
            fb.put(coords);
            fb.position(0);
        }
        return fb;
    }
}
