/*
 * Finds the newest photo in external image storage. It queries the media store sorted by date
 * taken, newest first, and returns the first row's path as a File if that file exists, otherwise
 * null.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * LatestImageFinder 用于找到最新的照片的工具类.
 *
 */
public class LatestImageFinder {
    public static File findLatestImage(Context context) {

        //查询的字段
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.MIME_TYPE };
        //排序
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
        if (cur != null && cur.moveToFirst()) {
            // Index 1 is the DATA column in the projection. Only this newest row is checked: if
            // its file is gone, the method returns null instead of trying older rows.
            String picPath = cur.getString(1);
            cur.close();
            File latest = new File(picPath);
            if (latest.exists()) {
                return latest;
            }
        }
        // The isClosed check keeps the cursor from being closed a second time after the early
        // close above.
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
        return null;
    }

}
