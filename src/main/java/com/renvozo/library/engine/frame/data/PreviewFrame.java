/*
 * One preview frame as it moves through the pipeline: its Fbo surface, byte and buffer forms,
 * size, orientation flags, timing and a flag state.
 */
package com.renvozo.library.engine.frame.data;

import android.graphics.RectF;

import com.renvozo.library.gl.Fbo;
import com.renvozo.library.engine.frame.FrameTimer;
import com.renvozo.library.render.pipeline.FrameBuffer;

public class PreviewFrame {
    public Fbo surface;
    public final ByteFrame byteFrame = new ByteFrame();
    public final BufferFrame bufferFrame = new BufferFrame();
    public final RectF region = new RectF();
    public int width;
    public int height;
    public FrameTimer timer;
    public boolean ready;
    public boolean mirrored;
    public boolean flipped;
    public long timestamp;
    public long frameId;
    public boolean active;
    public final RecyclableFlag flagState = new RecyclableFlag();
    public FrameBuffer config;

    /**
     * Clears the surface, both image forms and the flag and marks the frame inactive. Size,
     * region, timestamp, frameId, timer and config keep their values for the next frame.
     */
    public void reset() {
        surface = null;
        byteFrame.reset();
        bufferFrame.reset();
        flagState.reset();
        active = false;
    }

}
