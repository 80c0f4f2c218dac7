/*
 * Input and output texture callbacks for one layer, with enable and flip settings.
 */
package com.renvozo.library.engine.frame.data.render;

import androidx.annotation.NonNull;

import com.renvozo.library.c.a.preview.CaptureCallbacks.CaptureCallback;

public class TextureInfo {
    public boolean enabled;
    public CaptureCallback inputTexture;
    public CaptureCallback outputTexture;
    public int layer;
    public boolean flipX;
    public boolean flipY;

    /**
     * flipX and flipY are left as they are, so a reset TextureInfo keeps its flip settings.
     */
    public void reset() {
        enabled = false;
        inputTexture = null;
        outputTexture = null;
        layer = 0;
    }

    /**
     * Copies all six fields, callback references included, so both objects then share the same
     * callbacks.
     */
    public void copyFrom(@NonNull TextureInfo other) {
        inputTexture = other.inputTexture;
        outputTexture = other.outputTexture;
        layer = other.layer;
        enabled = other.enabled;
        flipX = other.flipX;
        flipY = other.flipY;
    }
}
