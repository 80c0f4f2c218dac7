/*
 * Per-frame input holding a byte form and a buffer form of the image, a region and an optional
 * payload.
 */
package com.renvozo.library.engine.frame.data;

import android.graphics.RectF;

import com.renvozo.library.engine.frame.FrameTimer;

public class FrameData {
    public int width;
    public int height;

    public FrameTimer timer;

    public final ByteFrame byteFrame = new ByteFrame();
    public final BufferFrame bufferFrame = new BufferFrame();
    public final RectF region = new RectF();
    public boolean mirrored;
    public Object payload;

    public boolean ready;

    /**
     * Clears both image forms and the payload; size, region, mirrored, ready and timer keep their
     * values.
     */
    public void reset() {
        byteFrame.reset();
        bufferFrame.reset();
        payload = null;
    }
}
