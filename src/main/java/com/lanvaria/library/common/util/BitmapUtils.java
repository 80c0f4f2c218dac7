/*
 * Turns a bitmap into an OpenGL texture by passing it and the recycle flag to
 * GLTextureUtils.loadTexture and returning the int it gives.
 */
package com.lanvaria.library.common.util;

import android.graphics.Bitmap;

import com.renvozo.library.opengl.utils.GLTextureUtils;

/**
 * Bitmap to GL texture; see GLTextureUtils.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static int createTexture(Bitmap bitmap, boolean recycle) {
        return GLTextureUtils.loadTexture(bitmap, recycle);
    }
}
