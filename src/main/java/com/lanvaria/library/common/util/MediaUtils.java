/*
 * Registers images with the system media store. scanFile asks the media scanner through a
 * broadcast; insertImageFromPath, insertImage and buildImageValues fill the same columns (title,
 * display name, JPEG MIME type, file path, and current time as the date taken), and the first two
 * insert one row through the content resolver while bulkInsertImages inserts many rows at once. It
 * also gives shared public folder paths and the extension check that FileUtils.hasImageFile relies
 * on.
 */
package com.lanvaria.library.common.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.text.TextUtils;

/**
 * 对媒体文件的操作
 */
@SuppressLint("DefaultLocale")
public class MediaUtils {

	public static void scanFile(String filePath, Context context) {
		try {
			Uri uri = Uri.parse("file://" + filePath);
			Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			context.sendBroadcast(scanFileIntent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The file name is taken after the last "/", e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg". The MIME
	 * type is always "image/jpeg" whatever the real format.
	 */
	public static Uri insertImageFromPath(String filePath, Context context) {
		Uri result = null;
		try {
			int startIdx = filePath.lastIndexOf("/");
			String fileName = filePath.substring(startIdx + 1);
			ContentValues values = new ContentValues();
			values.put(Images.Media.TITLE, fileName);
			values.put(Images.Media.DISPLAY_NAME, fileName);
			values.put(Images.Media.MIME_TYPE, "image/jpeg");
			values.put(Images.Media.DATA, filePath);
			long current = System.currentTimeMillis();
			values.put(Images.Media.DATE_TAKEN, current);

			result = context.getContentResolver()
					.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Same row as insertImageFromPath, but the caller supplies the display name; returns the new
	 * row's URI, or null when the insert throws.
	 */
	public static Uri insertImage(Context context, String filePath,
								  String fileName) {
		Uri result = null;
		try {
			ContentValues values = new ContentValues();
			values.put(Images.Media.TITLE, fileName);
			values.put(Images.Media.DISPLAY_NAME, fileName);
			values.put(Images.Media.MIME_TYPE, "image/jpeg");
			values.put(Images.Media.DATA, filePath);
			long current = System.currentTimeMillis();
			values.put(Images.Media.DATE_TAKEN, current);

			result = context.getContentResolver()
					.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static String getDownloadDirectory() {
		return getPublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}

	public static String getDcimDirectory() {
		return getPublicDirectory(Environment.DIRECTORY_DCIM);
	}

	/**
	 * Absolute path of the shared external folder for the given Environment type, such as
	 * DIRECTORY_DCIM.
	 */
	public static String getPublicDirectory(String type) {
		return Environment.getExternalStoragePublicDirectory(type).getAbsolutePath();
	}

	/**
	 * Builds one row for bulkInsertImages without inserting it; DATE_TAKEN is the time the row is
	 * built.
	 */
	public static ContentValues buildImageValues(String filePath, String fileName) {
		ContentValues values = new ContentValues();
		values.put(Images.Media.TITLE, fileName);
		values.put(Images.Media.DISPLAY_NAME, fileName);
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		values.put(Images.Media.DATA, filePath);
		long current = System.currentTimeMillis();
		values.put(Images.Media.DATE_TAKEN, current);
		return values;
	}

	/**
	 * Returns -1 for a null context or an empty or null array, otherwise the number of rows
	 * inserted, or 0 if the insert throws.
	 */
	public static int bulkInsertImages(Context context, ContentValues[] cvArray) {
		if (context == null || cvArray == null || cvArray.length < 1)
			return -1;
		int result = 0;
		try {
			result = context.getContentResolver().bulkInsert(Images.Media.EXTERNAL_CONTENT_URI,
					cvArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Lower-cases the path and accepts five extensions, so "A.JPG" passes while ".webp" does not;
	 * null or empty gives false.
	 */
	public static boolean isImageFile(String filePath) {
		if (TextUtils.isEmpty(filePath))
			return false;
		filePath = filePath.toLowerCase();
		return filePath.endsWith(".jpg") || filePath.endsWith(".gif")
				|| filePath.endsWith(".png") || filePath.endsWith(".jpeg")
				|| filePath.endsWith(".bmp") ? true : false;
	}

}
