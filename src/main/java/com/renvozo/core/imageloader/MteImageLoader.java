/*
 * Front end for reading images into NativeBitmap and writing them back. Loads decode through
 * MteSkiaImageLoader to a Bitmap, wrap it with NativeBitmap.createBitmap and recycle the Bitmap.
 * Saves take the NativeBitmap's Bitmap and compress it to a file.
 */
package com.renvozo.core.imageloader;

import android.graphics.Bitmap;

import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读写：把文件 / assets / 内存里的图片读成 NativeBitmap（经 MteSkiaImageLoader 解码），
 * 把 NativeBitmap 编码保存到磁盘
 */
public class MteImageLoader {

    /**
     * 读取图片文件（不存在时按 assets 路径读取），按 EXIF 方向摆正
     *
     * @param maxSize 长边上限，<= 0 表示原尺寸
     * @return 读取失败返回 null
     */
    public static NativeBitmap loadImageFromFileToNativeBitmap(String path, int maxSize) {
        // File loads always auto-rotate, and the file-path decode always scales with filtering.
        return toNativeBitmap(MteSkiaImageLoader.decode(path, maxSize, true));
    }

    /**
     * 读取内存中的图片数据
     *
     * @param autoRotate 是否按 EXIF 方向摆正
     * @param filter     缩放时是否平滑过滤
     */
    public static NativeBitmap loadImageFromMemoryToNativeBitmap(byte[] data, int maxSize, boolean autoRotate, boolean filter) {
        return toNativeBitmap(MteSkiaImageLoader.decode(data, maxSize, autoRotate, filter));
    }

    /**
     * 保存图片，格式由扩展名决定（.png 为 PNG，其他为 JPEG）
     */
    public static boolean saveImageToDisk(NativeBitmap bitmap, String path, int quality) {
        // Case-insensitive: "a.PNG" saves as PNG, while "a.webp" or a null path picks JPEG; the
        // null path is then rejected by the overload.
        ImageInfo.ImageFormat format = path != null && path.toLowerCase().endsWith(".png")
                ? ImageInfo.ImageFormat.PNG : ImageInfo.ImageFormat.JPEG;
        return saveImageToDisk(bitmap, path, quality, format);
    }

    public static boolean saveImageToDisk(NativeBitmap bitmap, String path, int quality, ImageInfo.ImageFormat format) {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            NDebug.e(NDebug.TAG, "ERROR:MteImageLoader saveImageToDisk, input bitmap or path is null");
            return false;
        }
        Bitmap image = bitmap.getImage();
        if (image == null) {
            return false;
        }
        Bitmap.CompressFormat compressFormat = format == ImageInfo.ImageFormat.PNG
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Returns compress's own result; for PNG the quality value is ignored by Android
            // because the format is lossless.
            return image.compress(compressFormat, quality, out);
        } catch (IOException e) {
            NDebug.e(NDebug.TAG, "ERROR:MteImageLoader saveImageToDisk " + path + ": " + e.getMessage());
            return false;
        } finally {
            // Once obtained, the Bitmap from getImage is recycled on every path, including a
            // failed write.
            image.recycle();
        }
    }

    private static NativeBitmap toNativeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        NativeBitmap nativeBitmap = NativeBitmap.createBitmap(bitmap);
        // The decoded Bitmap is recycled once createBitmap returns, so callers only ever hold the
        // NativeBitmap.
        bitmap.recycle();
        return nativeBitmap;
    }
}
