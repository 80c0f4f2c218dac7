/*
 * Every field is its own array built by GlConstants.rotation. ORIENTATION_MATRIX_90 and
 * DISPLAY_MATRIX_1 hold equal values but are separate objects, and both are apart from
 * GlConstants.rotationTexCoords. DISPLAY_MATRIX_n turns by n × 90 degrees.
 */
package com.renvozo.library.render.pipeline;

/**
 * Texture matrices for the sensor orientation (ORIENTATION_MATRIX_*, a turn by that many degrees)
 * and for the display (DISPLAY_MATRIX_n, a turn by n quarter turns of the device).
 */
public final class MatrixConstants {
    private MatrixConstants() {
    }

    public static final float[] ORIENTATION_MATRIX_0 = GlConstants.rotation(0);
    public static final float[] ORIENTATION_MATRIX_90 = GlConstants.rotation(90);
    public static final float[] ORIENTATION_MATRIX_180 = GlConstants.rotation(180);
    public static final float[] ORIENTATION_MATRIX_270 = GlConstants.rotation(270);

    public static final float[] DISPLAY_MATRIX_0 = GlConstants.rotation(0);
    public static final float[] DISPLAY_MATRIX_1 = GlConstants.rotation(90);
    public static final float[] DISPLAY_MATRIX_2 = GlConstants.rotation(180);
    public static final float[] DISPLAY_MATRIX_3 = GlConstants.rotation(270);
}
