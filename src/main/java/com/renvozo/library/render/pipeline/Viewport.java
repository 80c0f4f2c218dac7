/*
 * A mutable pixel rectangle that other code fills field by field or copies with set; apply passes
 * it unchanged to glViewport, so it must run on a thread with a current GL context.
 */
package com.renvozo.library.render.pipeline;

import android.opengl.GLES20;

/**
 * A drawing area in pixels. The pipeline code also names it RenderOptions and SizeProvider.
 */
public class Viewport {
    public int x;
    public int y;
    public int width;
    public int height;

    public void set(Viewport other) {
        x = other.x;
        y = other.y;
        width = other.width;
        height = other.height;
    }

    public void apply() {
        GLES20.glViewport(x, y, width, height);
    }

    @Override
    public String toString() {
        return "Viewport[" + x + "," + y + " " + width + "x" + height + "]";
    }
}
