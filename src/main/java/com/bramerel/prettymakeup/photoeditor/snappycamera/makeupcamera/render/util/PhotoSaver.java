/*
 * Writes a bitmap as a quality-100 JPEG into the public DCIM/Camera folder and registers it with
 * the media store. saveCameraFrame turns a camera picture result into a bitmap and delegates to
 * saveBitmapToMedia. saveBitmapToMedia writes the file, inserts a media row describing it,
 * broadcasts a media scan for it and returns the absolute path, or null.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoSaver {

    private static final String FILE_PREFIX = "MTCAMERA_SDK_";

    @Nullable
    public static String saveCameraFrame(Context context, MTCamera.PictureData callback) {
        // If the conversion yields a null or recycled bitmap, this returns null.
        Bitmap bitmap = CameraUtils.createBitmapFromFrame(callback);
        return saveBitmapToMedia(context, bitmap);
    }

    @Nullable
    public static String saveBitmapToMedia(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        long currentTime = System.currentTimeMillis();
        // The same millisecond value names the file and fills all three date columns below.
        String filename = FILE_PREFIX + currentTime;
        String mediaRootPath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getAbsolutePath();
        String absolutePath = mediaRootPath + File.separator + "Camera/" + filename + ".jpg";

        int picWidth = bitmap.getWidth();
        int picHeight = bitmap.getHeight();

        // The Camera folder is not created here. If it is missing, opening the stream throws, and
        // the method returns null without touching the media store.
        File file = new File(absolutePath);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (final IOException e) {
            e.printStackTrace();
            return null;
        }

        long dateTaken = currentTime;
        long fileLength = file.length();

        // The row is built only after the file is written, so SIZE holds the length actually on
        // disk.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
        values.put(MediaStore.Images.ImageColumns.TITLE, filename);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, currentTime);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, currentTime);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.SIZE, fileLength);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // Android 4.1 及以上
            values.put(MediaStore.Images.ImageColumns.WIDTH, picWidth);
            values.put(MediaStore.Images.ImageColumns.HEIGHT, picHeight);
        }

        ContentResolver resolver = context.getContentResolver();
        // The Uri returned by insert is not used.
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        context.sendBroadcast(
            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return absolutePath;
    }
}
