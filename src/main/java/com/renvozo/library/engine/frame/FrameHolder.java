/*
 * Plain holder of a mode, a bitmap and a frame size with no checks, so setMode accepts any int,
 * not only the four MODE_ constants.
 */
package com.renvozo.library.engine.frame;

import android.graphics.Bitmap;

import com.renvozo.library.render.pipeline.Size;

public class FrameHolder {
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    public static final int MODE_TRIPLE = 3;

    /**
     * Stays MODE_NONE, with a null frame, until the setters are called.
     */
    private int mode = MODE_NONE;
    private Bitmap bitmap;
    private Size frame = null;

    public Size getFrame() {
        return frame;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFrame(Size frame) {
        this.frame = frame;
    }

    public int getMode() {
        return mode;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }

}
