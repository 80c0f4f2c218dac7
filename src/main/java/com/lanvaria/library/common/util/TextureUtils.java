package com.lanvaria.library.common.util;

import android.graphics.Bitmap;

import com.renvozo.library.opengl.utils.GLTextureUtils;

/**
 * Uploads a bitmap into a new GL texture on the current GL thread (see GLTextureUtils); 0 for a
 * missing or recycled bitmap.
 */
public final class TextureUtils {
    private TextureUtils() {
    }

    public static int createTexture(Bitmap bitmap, boolean recycle) {
        return GLTextureUtils.loadTexture(bitmap, recycle);
    }

    public static int loadTexture(Bitmap bitmap, boolean recycle) {
        return GLTextureUtils.loadTexture(bitmap, recycle);
    }
}
