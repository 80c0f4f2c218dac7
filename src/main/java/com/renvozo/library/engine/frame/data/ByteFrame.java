/*
 * Describes a byte-array image with its size, mirroring, x offset and channel count.
 */
package com.renvozo.library.engine.frame.data;

public class ByteFrame {
    public byte[] bytes;
    public int width;
    public int height;
    public boolean mirrored;
    public int offsetX;
    public int channels;

    /**
     * channels goes back to 1, not 0.
     */
    public void reset() {
        bytes = null;
        width = 0;
        height = 0;
        offsetX = 0;
        mirrored = false;
        channels = 1;
    }

    /**
     * Copies the array reference, so both frames then share one byte array.
     */
    public void copyFrom(final ByteFrame other) {
        bytes = other.bytes;
        width = other.width;
        height = other.height;
        mirrored = other.mirrored;
        offsetX = other.offsetX;
        channels = other.channels;
    }
}
