/*
 * Decodes images with BitmapFactory: a bounds-only pass picks a power-of-two sample size, the real
 * decode reads the reduced bitmap, EXIF orientation gives a rotation, and fit scales and rotates
 * to the final size. A path that is not an existing file is read from assets through the Context
 * from init, or MteApplication's Context when init was never called, and is then decoded as bytes.
 * Failures end in null.
 */
package com.renvozo.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.renvozo.core.MteApplication;
import com.renvozo.core.types.NDebug;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Skia 解码器（系统 BitmapFactory）：MteImageLoader 用它把文件、assets 与内存里的图片解码成 Bitmap。
 * init 记下 Context，assets 里的图片经它读取（未 init 时用 MteApplication 的 Context）。
 */
public class MteSkiaImageLoader {

    private static Context sContext;

    public void init(Context context) {
        // Prefers the application context so a passed Activity is not kept in the static field; if
        // getApplicationContext returns null, the given context is stored.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static Context context() {
        return sContext != null ? sContext : MteApplication.getInstance().getContext();
    }

    /**
     * 解码磁盘文件；文件不存在时按 assets 路径读取（可带 "assets/" 前缀）
     *
     * @param maxSize 长边上限，<= 0 表示原尺寸
     */
    static Bitmap decode(String path, int maxSize, boolean autoRotate) {
        if (path == null) {
            return null;
        }
        // Only an existing file is decoded from disk; any other path, such as a relative asset
        // name, is tried in assets.
        if (new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = sampleSize(options, maxSize);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            int degree = 0;
            if (autoRotate && bitmap != null) {
                try {
                    degree = degreeOf(new ExifInterface(path));
                } catch (IOException e) {
                    NDebug.e(NDebug.TAG, "MteSkiaImageLoader exif: " + e.getMessage());
                }
            }
            return fit(bitmap, maxSize, degree, true);
        }
        Context context = context();
        if (context == null) {
            NDebug.e(NDebug.TAG, "MteSkiaImageLoader: no Context to read assets, call init first");
            return null;
        }
        // "assets/glfilter/a.png" becomes "glfilter/a.png", since AssetManager paths are relative
        // to the assets root.
        String assetPath = path.startsWith("assets/") ? path.substring("assets/".length()) : path;
        try (InputStream is = context.getAssets().open(assetPath)) {
            return decode(readAll(is), maxSize, autoRotate, true);
        } catch (IOException e) {
            NDebug.e(NDebug.TAG, "MteSkiaImageLoader: cannot open " + path);
            return null;
        }
    }

    /**
     * 解码内存里的图片数据（JPEG/PNG...）
     *
     * @param filter 缩放时是否平滑过滤
     */
    static Bitmap decode(byte[] data, int maxSize, boolean autoRotate, boolean filter) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options, maxSize);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int degree = 0;
        if (autoRotate && bitmap != null) {
            try {
                degree = degreeOf(new ExifInterface(new ByteArrayInputStream(data)));
            } catch (IOException e) {
                NDebug.e(NDebug.TAG, "MteSkiaImageLoader exif: " + e.getMessage());
            }
        }
        return fit(bitmap, maxSize, degree, filter);
    }

    /**
     * Doubles the sample while the halved long side still reaches maxSize, keeping the decode at
     * least maxSize long so fit does the exact reduction. Example: long side 4000 with maxSize
     * 1000 passes at 2 (2000) and 4 (1000) and stops at 8 (500), giving 4.
     */
    private static int sampleSize(BitmapFactory.Options bounds, int maxSize) {
        int sample = 1;
        if (maxSize > 0) {
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            while (longSide / (sample * 2) >= maxSize) {
                sample *= 2;
            }
        }
        return sample;
    }

    private static int degreeOf(ExifInterface exif) {
        // Only the three pure rotations map to degrees; mirrored and transposed orientations fall
        // to 0 and are not corrected.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 旋转并缩放到长边不超过 maxSize
     */
    private static Bitmap fit(Bitmap bitmap, int maxSize, int degree, boolean filter) {
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Example: a decoded 1500x1000 bitmap with maxSize 1000 gets scale 1000/1500, about 0.667;
        // a long side equal to maxSize keeps scale 1.
        float scale = maxSize > 0 && longSide > maxSize ? (float) maxSize / longSide : 1f;
        // With no scaling and no rotation the input is returned unchanged, avoiding a copy.
        if (scale == 1f && degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Scale first, then rotate; for 90 or 270 degrees createBitmap swaps width and height in
        // the result.
        matrix.postRotate(degree);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, filter);
        // createBitmap may return the source itself, which must not be recycled; otherwise the
        // larger source is freed right away.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    private static byte[] readAll(InputStream is) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = is.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
