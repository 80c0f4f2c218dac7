package com.lanvaria.library.common.util;

import android.graphics.Bitmap;

/**
 * Bitmap to GL texture under its short name; see TextureUtils.
 */
public final class o {
    private o() {
    }

    public static int a(Bitmap bitmap, boolean recycle) {
        return TextureUtils.createTexture(bitmap, recycle);
    }
}
