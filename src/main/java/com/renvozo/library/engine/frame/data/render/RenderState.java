/*
 * Render-side state for a pass: buffers, region, flag, texture info, size and readiness.
 */
package com.renvozo.library.engine.frame.data.render;

import android.graphics.RectF;

import com.renvozo.library.engine.frame.data.RecyclableFlag;

public class RenderState {

    public final RenderBuffers buffers = new RenderBuffers();
    public final RectF region = new RectF();

    public final RecyclableFlag flag = new RecyclableFlag();

    public final TextureInfo textureInfo = new TextureInfo();

    public int width;
    public int height;
    public boolean ready;
    public long timestamp;

    /**
     * Marks the state not ready and clears texture info and flag; buffers, region, size and
     * timestamp are kept.
     */
    public void reset() {
        ready = false;
        textureInfo.reset();
        flag.reset();
    }
}
