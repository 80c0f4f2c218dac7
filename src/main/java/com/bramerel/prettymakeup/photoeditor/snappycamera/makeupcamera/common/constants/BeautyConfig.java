/*
 * Fixed lookup tables indexed by beauty level or skin-tone mode.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.constants;

/**
 * Level tables of the camera and editor beauty effects. Smooth levels run 0 (off) to 5 and map to
 * the strengths 0, 0.2, 0.3, 0.5, 0.7 and 0.9 (the bands BeautyMagicTools reads back); skin tone
 * modes run 0 to 2 and map to 0, 0.75 and -0.75.
 */
public class BeautyConfig {

    /** Smooth level to renderer level (0..100). */
    public static final int[] BEAUTY_LEVELS = {0, 20, 30, 50, 70, 90};
    /**
     * These names refer to the same array objects as the tables above, so a change written through
     * any one of them is seen through all.
     */
    public static final int[] beautyLevels = BEAUTY_LEVELS;
    public static final int[] skinSmoothLevels = BEAUTY_LEVELS;

    /** Skin tone mode to whitening strength. */
    public static final float[] SKIN_MODES = {0f, 0.75f, -0.75f};
    public static final float[] skinWhiteLevels = SKIN_MODES;

    /** Smooth level to the editor's skin and clarity strength (0..1). */
    public static final float[] SMOOTH_ALPHAS = {0f, 0.2f, 0.3f, 0.5f, 0.7f, 0.9f};
    public static final float[] CLARITY_VALUES = SMOOTH_ALPHAS;
}
