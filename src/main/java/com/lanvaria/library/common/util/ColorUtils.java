/*
 * Replaces a colour's alpha channel while keeping its red, green and blue.
 */
package com.lanvaria.library.common.util;

import android.graphics.Color;

/**
 * Colour helpers.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * The colour with its alpha replaced by alpha (0..1).
     */
    public static int withAlpha(int color, float alpha) {
        // alpha is clamped to 0..1 and then scaled: 0.5 gives round(127.5) = 128, 2 gives 255 and
        // -1 gives 0.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int applyAlpha(int color, float alpha) {
        return withAlpha(color, alpha);
    }
}
