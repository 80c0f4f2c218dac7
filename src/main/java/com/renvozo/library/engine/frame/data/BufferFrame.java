/*
 * Describes one plane of a buffer-based image: the ByteBuffer, where its data starts, its row
 * stride and format.
 */
package com.renvozo.library.engine.frame.data;

import java.nio.ByteBuffer;

public class BufferFrame {
    public ByteBuffer buffer;
    public int offset;
    public int planeIndex;
    public int planeCount;
    public int rowBytes;
    public int format;

    /**
     * planeCount goes back to 1, not 0, so a cleared frame still counts one plane.
     */
    public void reset() {
        buffer = null;
        offset = 0;
        planeIndex = 0;
        rowBytes = 0;
        format = 0;
        planeCount = 1;
    }

    /**
     * Copies the buffer reference, so both frames then point at the same ByteBuffer.
     */
    public void copyFrom(final BufferFrame other) {
        buffer = other.buffer;
        offset = other.offset;
        planeIndex = other.planeIndex;
        rowBytes = other.rowBytes;
        format = other.format;
        planeCount = other.planeCount;
    }
}
