/*
 * One frame handed to rendering: its image forms, region, texture info, rotation and scale, status
 * flags, timing and payload.
 */
package com.renvozo.library.engine.frame.data.render;

import android.graphics.RectF;

import com.renvozo.library.engine.frame.data.BufferFrame;
import com.renvozo.library.engine.frame.data.ByteFrame;
import com.renvozo.library.engine.frame.data.RecyclableFlag;
import com.renvozo.library.render.pipeline.FrameBuffer;

public class RenderFrame {
    public FrameBuffer renderParams;
    public final ByteFrame byteFrame = new ByteFrame();
    public final BufferFrame bufferFrame = new BufferFrame();
    public final RectF region = new RectF();

    public final RecyclableFlag flagState = new RecyclableFlag();

    public final TextureInfo textureInfo = new TextureInfo();

    public int scale;
    public int rotation;

    public boolean released;
    public boolean dropped;
    public boolean locked;

    public boolean keyFrame;

    public long timestamp;
    public long frameId;

    public Object payload;

    /**
     * Clears the byte and buffer forms, texture info and flag. scale, rotation, region, the status
     * booleans, timestamp, frameId, payload and renderParams keep their values.
     */
    public void reset() {
        byteFrame.reset();
        bufferFrame.reset();
        textureInfo.reset();
        flagState.reset();
    }
}
