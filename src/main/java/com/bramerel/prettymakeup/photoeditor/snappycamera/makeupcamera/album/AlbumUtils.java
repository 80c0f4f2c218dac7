/*
 * Reads photo buckets and images from MediaStore's external images table. loadAlbums builds the
 * bucket list for the bucket grid and hands it to the callback in batches: first a fixed set of
 * known folders, then every other bucket that has images, in groups of ten. It checks the callback
 * for cancellation before each bucket row. queryBucket turns one bucket id into an
 * AlbumGridConfig, getBucketIdForDir maps a folder to its bucket id, and loadImagesInBucket lists
 * the images of one bucket. Every query leaves out the WBMP MIME type.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumUtils {

    /**
     * Added to uniqueBuckets together with the DefaultFaceAlbum entry at the head of the list.
     */
    public static final String MODEL_DIR = "MODEL";

    public static final String CAMERA_DIR = "DCIM/Camera";

    public static final String AIRBRUSH_DIR = "DCIM/AirBrush";

    public static final String BEAUTYPLUS_DIR = "DCIM/BeautyPlus";

    public static final String POMELO_DIR = "DCIM/POMELO";

    public static final String DCIM_DIR = "DCIM";

    public static final String CAMERA_FOLDER = "Camera";

    public static final String MTXX_DIR = "MTXX";

    public static final String MYXJ_DIR = "MYXJ";

    public static final String MTGIF_DIR = "MTGIF";

    /**
     * Adds a bucket only when its folder resolves to an id; unlike the main scan, the image count
     * is not checked here.
     */
    private static void addDirBucket(Context context,
                                     List<AlbumGridConfig> albums, List<String> uniqueBuckets, String relativePath) {
        AlbumGridConfig bucket = getBucketForDir(
                relativePath,
                context);
        if (bucket != null) {
            albums.add(bucket);
            uniqueBuckets.add(bucket.getBucketId());
        }
    }

    public static AlbumGridConfig getBucketForDir(String relativePath, Context context) {
        // The relative path is joined to the external storage root, for example DCIM/Camera
        // becomes <root>/DCIM/Camera.
        String absolutePath = Environment.getExternalStorageDirectory().toString()
                + File.separator + relativePath;
        AlbumGridConfig bucket = queryBucket(context, getBucketIdForDir(absolutePath, context));
        return bucket;
    }

    /**
     * Runs on the caller's thread and blocks on each query. Example: 23 new buckets are delivered
     * as batches of 10 and 10, then 3 in the last call; with exactly 20, that last call passes
     * null.
     */
    public static void loadAlbums(final Context context, AlbumCallback callback) {
        Cursor cursor;
        String[] projection;

        List<AlbumGridConfig> albums = new ArrayList<>();
        List<String> uniqueBuckets = new ArrayList<>();

        albums.add(new DefaultFaceAlbum());
        uniqueBuckets.add(MODEL_DIR);

        addDirBucket(context, albums, uniqueBuckets, CAMERA_DIR);
        addDirBucket(context, albums, uniqueBuckets, AIRBRUSH_DIR);
        addDirBucket(context, albums, uniqueBuckets, BEAUTYPLUS_DIR);
        addDirBucket(context, albums, uniqueBuckets, POMELO_DIR);
        addDirBucket(context, albums, uniqueBuckets, DCIM_DIR);
        addDirBucket(context, albums, uniqueBuckets, CAMERA_FOLDER);
        addDirBucket(context, albums, uniqueBuckets, MTXX_DIR);
        addDirBucket(context, albums, uniqueBuckets, MYXJ_DIR);
        addDirBucket(context, albums, uniqueBuckets, MTGIF_DIR);
        // The list always holds at least the default entry, so this first batch is always sent.
        if (!albums.isEmpty()) {
            callback.onBatchLoaded(albums);
        }

        final Uri imageUri = Media.EXTERNAL_CONTENT_URI;
        // The DISTINCT prefix makes the query return one row per bucket id.
        projection = new String[]{"DISTINCT " + Media.BUCKET_ID};
        cursor = context.getContentResolver().query(imageUri, projection, null, null, Media.BUCKET_ID
                + " ASC");
        // With no rows the method returns without the final callback.
        if (cursor == null || !cursor.moveToFirst()) {

            return;
        }

        cursor.moveToFirst();

        List<AlbumGridConfig> buckets = null;
        int bucketBatchCount = 10;
        while (!cursor.isAfterLast()) {
            if (callback.isCancelled()) {
                break;
            }

            // Buckets already sent in the first batch are skipped, so none appears twice.
            if (uniqueBuckets.contains(cursor.getString(cursor
                    .getColumnIndex(Media.BUCKET_ID)))) {
                cursor.moveToNext();
                continue;
            }

            AlbumGridConfig bucket = queryBucket(context, cursor.getString(cursor
                    .getColumnIndex(Media.BUCKET_ID)));
            // Buckets with no matching images are left out.
            if (bucket != null && bucket.getCount() > 0) {
                if (buckets == null) {
                    buckets = new ArrayList<>(bucketBatchCount);
                }
                buckets.add(bucket);

                bucketBatchCount--;
                if (bucketBatchCount == 0) {
                    callback.onBatchLoaded(buckets);

                    buckets = null;
                    bucketBatchCount = 10;
                }
            }

            cursor.moveToNext();
        }
        // Sends what is left after the loop, which is null when nothing was collected since the
        // last full batch.
        callback.onBatchLoaded(buckets);

        cursor.close();
    }

    /**
     * Returns null for a null id or context, and an empty list when the query returns null or has
     * no rows. Newest images come first because the order is by _ID descending.
     */
    public static List<ImageItem> loadImagesInBucket(Context context, String bucketId) {
        if (bucketId == null || context == null) {
            return null;
        }
        List<ImageItem> images = new ArrayList<ImageItem>();
        final Uri imageUri = Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{Media._ID, Media.DATA};
        String selection = Media.BUCKET_ID + " =? and " + Media.MIME_TYPE + "!=?";
        String[] selectionArgs = new String[]{bucketId, "image/vnd.wap.wbmp"};
        Cursor cursor = context.getContentResolver().query(imageUri, projection, selection, selectionArgs, Media._ID + " DESC");
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ImageItem image = new ImageItem();
                // The content URI is built from the row's _ID; the DATA column supplies the file
                // path.
                image.setUri(ContentUris.withAppendedId(imageUri, cursor.getLong(cursor.getColumnIndex(Media._ID))));
                image.setPath(cursor.getString(cursor.getColumnIndex(Media.DATA)));
                images.add(image);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return images;
    }

    /**
     * Always returns a bucket for a non-null id. The count is the number of matching rows, and the
     * name and path come from the newest row. With no rows, name and path stay null and the count
     * is 0.
     */
    private static AlbumGridConfig queryBucket(Context context, String bucketId) {
        if (bucketId == null) {
            return null;
        }
        final Uri imageUri = Media.EXTERNAL_CONTENT_URI;
        String[] projection;
        projection = new String[]{Media.BUCKET_DISPLAY_NAME, Media.DATA};
        String selection = Media.BUCKET_ID + " =? and " + Media.MIME_TYPE + "!=?";
        String[] selectionArgs = new String[]{bucketId, "image/vnd.wap.wbmp"};
        Cursor cursor = context.getContentResolver().query(imageUri, projection, selection, selectionArgs, Media._ID + " DESC");
        AlbumGridConfig bucket = new AlbumGridConfig();
        bucket.setBucketId(bucketId);
        if (cursor != null) {
            bucket.setCount(cursor.getCount());
            if (cursor.moveToFirst()) {
                String displayName = cursor.getString(cursor
                        .getColumnIndex(Media.BUCKET_DISPLAY_NAME));
                bucket.setName(displayName);
                bucket.setPath(cursor.getString(cursor.getColumnIndex(Media.DATA)));
                // The parent folder and its file's modification time are what AlbumBucketFragment
                // later compares against.
                File tmpFile = new File(bucket.getPath());
                bucket.setParentPath(tmpFile.getParent());
                bucket.setLastModified(tmpFile.lastModified());
            }
            cursor.close();
        }

        return bucket;
    }

    /**
     * Query the BUCKET_ID from MediaStore based on directory.
     */
    public static String getBucketIdForDir(String path, Context context) {
        ContentResolver resolver = context.getContentResolver();
        String bucketId = null;
        // The two LIKE patterns keep only files directly inside the folder. For a folder /x/DCIM,
        // /x/DCIM/a.jpg matches but /x/DCIM/Camera/b.jpg does not. The first non-empty id, in
        // display-name order, is returned.
        Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[]{
                        Media.BUCKET_ID},
                Media.DATA + " like ? and " + Media.DATA
                        + " not like ?", new String[]{
                        path + "/%", path + "/%/%"}, Media.BUCKET_DISPLAY_NAME);
        if (cursor == null) {
            return null;
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            bucketId = cursor.getString(cursor.getColumnIndex(Media.BUCKET_ID));
            if (!TextUtils.isEmpty(bucketId)) {
                cursor.close();
                return bucketId;
            }

            cursor.moveToNext();
        }

        cursor.close();
        return null;
    }

    /**
     * 通过 uri 获取文件的绝对路径
     *
     * @return 得到文件的绝对路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A null URI returns null. Otherwise the DATA column of the first row is returned, or null
        // when there is no row.
        if (uri == null) {
            return null;
        }

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String path = cursor.getString(0);
            cursor.close();
            return path;
        }
        return null;
    }

    /**
     * onBatchLoaded can receive null on the last call, and isCancelled is polled by loadAlbums
     * before each bucket row.
     */
    public interface AlbumCallback {
        void onBatchLoaded(List<AlbumGridConfig> albums);

        boolean isCancelled();
    }
}
