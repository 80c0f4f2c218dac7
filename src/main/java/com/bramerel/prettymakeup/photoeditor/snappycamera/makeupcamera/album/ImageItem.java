/*
 * Pairs a MediaStore content URI with the file path of one image; loadImagesInBucket fills both
 * fields.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album;

import android.net.Uri;

/**
 * 图片信息类
 */

public class ImageItem {
    private Uri uri;
    private String path;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
