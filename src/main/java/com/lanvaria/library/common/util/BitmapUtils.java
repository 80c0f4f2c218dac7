package com.lanvaria.library.common.util;

import android.graphics.Bitmap;

/**
 * Bitmap to GL texture, as TextureUtils does.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static int createTexture(Bitmap bitmap, boolean recycle) {
        return TextureUtils.createTexture(bitmap, recycle);
    }
}
