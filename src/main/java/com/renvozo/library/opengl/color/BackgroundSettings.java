/*
 * Holds a shared clear colour as static floats in the 0 to 1 range, plus per-instance render
 * switches, a level value and dirty and ready flags that the shown methods only ever set to true.
 */
package com.renvozo.library.opengl.color;

public class BackgroundSettings {
    public static float clearRed = 0.941F;
    public static float clearGreen = 0.941F;
    public static float clearBlue = 0.941F;
    private boolean dirty = false;
    private boolean ready = false;

    public int level = 5;

    public boolean clearEnabled = true;
    public boolean depthTestEnabled = true;
    public boolean blendEnabled = true;
    public boolean cullEnabled = true;
    public boolean debugMode = false;

    public static void setClearColor(int rgbRed, int rgbGreen, int rgbBlue) {
        // Any channel outside 0 to 255 leaves all three stored values unchanged; otherwise each
        // channel is divided by 255, so 128 becomes about 0.502.
        if (rgbRed >= 0 && rgbRed <= 255 &&
                rgbGreen >= 0 && rgbGreen <= 255 &&
                rgbBlue >= 0 && rgbBlue <= 255) {
            clearRed = rgbRed / 255.0f;
            clearGreen = rgbGreen / 255.0f;
            clearBlue = rgbBlue / 255.0f;
        }
    }

    public void markDirty() {
        this.dirty = true;
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void markReady() {
        this.ready = true;
    }

}
