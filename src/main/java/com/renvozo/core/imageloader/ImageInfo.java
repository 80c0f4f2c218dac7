/*
 * Output encoding choice that MteImageLoader maps onto Bitmap.CompressFormat.
 */
package com.renvozo.core.imageloader;

/**
 * 图片信息：保存时使用的编码格式
 */
public class ImageInfo {

    public enum ImageFormat {
        JPEG,
        PNG
    }
}
