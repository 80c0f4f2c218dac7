package com.renvozo.library.opengl.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Texture upload and release for the GL image tools. Every texture is GL_TEXTURE_2D with linear
 * filtering and clamp-to-edge wrapping; a failed load gives 0, the GL "no texture" name.
 */
public class GLTextureUtils {
    private GLTextureUtils() {
    }

    private static int newTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    /**
     * Uploads the bitmap into a new texture; with recycle set the bitmap is recycled afterwards.
     */
    public static int loadTexture(Bitmap bitmap, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        int texture = newTexture();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (recycle) {
            bitmap.recycle();
        }
        return texture;
    }

    /**
     * Decodes an image from the assets (the path as given, or with ".png" or ".jpg" added) into a
     * new texture.
     *
     * @throws IOException when no such asset can be read
     */
    public static int loadTexture(String assetPath, AssetManager assets) throws IOException {
        IOException failure = null;
        for (String path : new String[]{assetPath, assetPath + ".png", assetPath + ".jpg"}) {
            InputStream in = null;
            try {
                in = assets.open(path);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    return loadTexture(bitmap, true);
                }
            } catch (IOException e) {
                if (failure == null) {
                    failure = e;
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
        throw failure != null ? failure : new IOException("not an image: " + assetPath);
    }

    /**
     * A texture of raw bytes in the given GL format (GL_ALPHA: one byte a pixel, GL_RGBA: four).
     */
    public static int createTexture(byte[] bytes, int width, int height, int format) {
        int texture = newTexture();
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE,
                bytes == null ? null : ByteBuffer.wrap(bytes));
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return texture;
    }

    /**
     * Deletes the texture when it is one (not 0) and returns 0 for the caller to store.
     */
    public static int deleteTexture(int texture) {
        if (texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
        return 0;
    }
}
