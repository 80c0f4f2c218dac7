package com.renvozo.library.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.util.ArrayList;

/**
 * {@link StorageUtil} defines several constant paths for accessing storage for application.
 */
@SuppressWarnings("unused")
public class StorageUtil {
    private static final String TAG = "StorageUtil";

    /**
     *  判断外部存储空间是否有足够剩余空间
     *  minSpace <= 0 时，表示不做空间大小判断
     *  @param minSpace 剩余空间的最小值，单位KB
     *  @return true:可用，false 不可用
     */
    @SuppressWarnings("SameParameterValue")
    public static boolean hasEnoughSpace(int minSpace){
        // A free-space lookup failure returns -1, which is below any positive minSpace, so an
        // unmounted or unreadable card fails this check before the mount test runs.
        if(minSpace > 0 && getExternalFreeSpace() < minSpace)
            return false;
        // With minSpace <= 0 no size is checked, and the result depends only on external storage
        // being mounted read-write.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断外部存储空间是否有足够剩余空间（10MB）
     *
     * @return true: 有充足空间. 否则false
     */
    @Deprecated
    public static boolean hasEnoughFreeSpace(){
        // The argument is in KB, so 10 * 1024 asks for 10 MB.
        return hasEnoughSpace(10 * 1024);
    }

    /**
     * Assume {@link Environment#MEDIA_MOUNTED} is returned by {@link Environment#getExternalStorageState()}
     * 假定外存状态为{@link Environment#MEDIA_MOUNTED}时，返回外部存储卡所剩空间，
     *
     * @return 剩余空间大小，单位kb
     */
    public static long getExternalFreeSpace() {

        final String status = Environment.getExternalStorageState();
        Debug.debug(TAG, "External storage state=" + status);
        // -1 means no figure is available: storage still being checked, not mounted, or a StatFs
        // error. Callers must tell it apart from a real 0 KB.
        if (Environment.MEDIA_CHECKING.equals(status))
            return -1;

        if (!Environment.MEDIA_MOUNTED.equals(status))
            return -1;

        // Any exception from StatFs or the path lookup is printed and turned into the -1 result
        // below rather than thrown.
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            Debug.debug("blocks size:" + blockSize + ","
                    + "blocks count:" + totalBlocks + ","
                    + "total size:" + (blockSize * totalBlocks / 1024) + "KB");
            Debug.debug("available blocks count:" + availableBlocks + ","
                    + "free space:" + (availableBlocks * blockSize / 1024) + "KB");
            // Free space in KB is available blocks times block size divided by 1024, e.g.
            // 2,560,000 blocks of 4096 bytes give 10,240,000 KB.
            return availableBlocks * blockSize / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Assume {@link Environment#MEDIA_MOUNTED} is returned by {@link Environment#getExternalStorageState()}
     * 计算外部存储卡所剩空间，单位为KB
     *
     * @return 剩余空间大小，单位kb
     */
    public static long getExternalFreeSpaceRoot() {
        File path = Environment.getExternalStorageDirectory();
        if (path == null) return -1;
        return getFreeSpaceKbOfPath(path.getPath());
    }

    /**
     * 计算传入的路径对应的存储空间剩余量
     *
     * @return 剩余空间大小，单位kb
     */
    public static long getFreeSpaceKbOfPath(String path) {
        // A path that does not exist gives -1 before the storage state is read. Unlike
        // getExternalFreeSpace, StatFs errors are not caught here and reach the caller.
        if (!AssetCopier.isFileExists(path)) {
            return -1;
        }
        // The external storage state gates the result even when the given path is on internal
        // storage, so an internal path reports -1 whenever the card is not mounted.
        final String status = Environment.getExternalStorageState();
        Debug.debug(TAG, "ExternalStorageState = " + status);
        if (Environment.MEDIA_CHECKING.equals(status))
            return -1;

        if (!Environment.MEDIA_MOUNTED.equals(status))
            return -1;

        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        long freeSpaceKb = (availableBlocks * blockSize / 1024);
        Debug.debug("blocks size:" + blockSize + ","
                + "blocks count:" + totalBlocks + ","
                + "total size:" + (blockSize * totalBlocks / 1024) + "KB");
        Debug.debug("available blocks count:" + availableBlocks + ","
                + "free space:" + freeSpaceKb + "KB");
        return freeSpaceKb;
    }

    /**
     * @return 外存/sdcard
     */
    public static String getExternalStoragePath() {
        File storageDir = Environment.getExternalStorageDirectory();
        // When the platform returns no directory, the fixed path "/sdcard" is used so callers
        // still receive a non-null string.
        return storageDir == null ? "/sdcard" : storageDir.getAbsolutePath();
    }


    /**
     * 构建cache目录下的文件
     * 如果外存存在，则返回cache在外存上，否则返回cache在data目录
     *
     * @return cache目录下名为name的文件
     */
    public static File getCacheFile(Context context, String name) {
        // The external directory is chosen only when mounted read-write. The returned File is not
        // created on disk, and neither is its parent.
        File cacheFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                buildExternalCacheFile(context) : context.getCacheDir();
        return new File(cacheFile.getPath() + File.separator + name);
    }

    /**
     * @return /data/data/是包名/cache/目录路径
     */
    public static String getCachePath(Context context) {
        if (context == null) {
            return null;
        }
        File mCache = context.getCacheDir();
        if (mCache == null) {
            // The fallback path is built by hand and is not the same as
            // /data/data/<package>/cache.
            mCache = new File("/data/" + context.getApplicationInfo().packageName + "/cache/");
            mCache.mkdirs();
        }
        return mCache == null ? null : mCache.getPath();
    }

    /**
     * @return /data/data/是包名/database/目录路径
     */
    public static String getDatabasePath(Context context) {
        if (context == null) {
            return null;
        }
        // getDir creates the directory if needed, so it is named "app_database", not "database".
        File mDatabase = context.getDir("database", Context.MODE_PRIVATE);
        if (mDatabase == null) {
            mDatabase = new File("/data/" + context.getApplicationInfo().packageName + "/database/");
            mDatabase.mkdirs();
        }
        return mDatabase == null ? null : mDatabase.getPath();
    }

    /**
     * @return 外存/Android/data/包名/cache路径
     */
    public static File buildExternalCacheFile(Context context) {
        String extPath = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + extPath);
    }

    /**
     * @return 外存/Android/data/包名/cache路径
     */
    public static String getExternalCachePath(Context context) {
        if (context == null) {
            return null;
        }
        // getExternalCacheDir can return null when storage is unavailable, so the path is rebuilt
        // by hand under the external root.
        File mCache = context.getExternalCacheDir();
        if (mCache == null) {
            mCache = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + context.getApplicationInfo().packageName + "/cache/");
        }
        // The directory is created here, so callers get an existing path unless mkdirs fails, and
        // that failure is ignored.
        if (!mCache.exists()) {
            mCache.mkdirs();
        }
        return mCache == null ? null : mCache.getPath();
    }

    /**
     * @return 外存/Android/data/包名/目录路径
     */
    public static String getAppExternalRootPath(Context context) {
        return getExternalStoragePath() + "/Android/data/" + context.getApplicationInfo().packageName;
    }

    /**
     * Helper method who validates the existence of external storage directories.
     *
     * @param context to get the package info from which the external files directories are constructed.
     * @param type    the type of directory intended to check.
     * @return {@code true} if exists, {@code false} otherwise.
     */
    public static boolean isExternalFileDirExists(Context context, String type) {
        // This throws rather than returning false when storage is neither mounted nor mounted
        // read-only, and so do ensureExternalFilesDir and pathExists.
        if (!isExternalStorageReadable()) {
            throw new IllegalStateException("External Storage is not readable.");
        }
        String path = getExternalFilePath(context, type);
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    /**
     * Helper method who validates and creates the external storage file directory if
     * it does not exist.
     *
     * @param context to get the package info from which the external files directories are constructed.
     * @param type    the type of directory intended to create.
     * @return Returns {@code true} if the {@code type} directory already exists. Returns
     * {@code true} if it successfully creates it. {@code false} if it failed
     * to create it, or it already exists but not a directory.
     */
    public static boolean ensureExternalFilesDir(Context context, String type) {
        if (isExternalFileDirExists(context, type)) {
            return true;
        }
        // The message mentions writability, but the check also requires 10 MB free, so a writable
        // card with less space throws here as well.
        if (!hasEnoughFreeSpace()) {
            throw new IllegalStateException("External Storage is not writeable.");
        }
        String path = getExternalFilePath(context, type);
        File file = new File(path);
        // mkdirs returns false when a non-directory file already occupies the path.
        return file.mkdirs();
    }

    /**
     * @return 外存/Android/data/包名/files/目录路径
     */
    public static String getExternalFilePath(Context context, String type) {
        return getExternalStoragePath() + "/Android/data/" + context.getApplicationInfo().packageName + "/files/" + type;
    }

    /**
     * 遍历目录path下的一级全部文件绝对路径
     *
     * @param path 路径
     * @return 成功时ArrayList, 失败时null。
     */
    public static ArrayList<String> listFilePaths(String path) {
        // Null, missing or unreadable paths give null, while an empty directory gives an empty
        // list.
        if (!pathExists(path)) {
            return null;
        }
        ArrayList<String> filePaths = new ArrayList<>();
        File file = new File(path);
        File[] files = file.listFiles();
        // listFiles() returns null when path is not a directory or cannot be read
        if (files == null) {
            return null;
        }
        for (File f : files) {
            filePaths.add(f.getPath());
        }
        return filePaths;
    }

    public static boolean isExternalStorageReadable() {
        final String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED) || status.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    public static boolean pathExists(String path) {
        if (path == null) {
            return false;
        }
        // A null path returns false without checking storage, but any other path throws when
        // external storage is unreadable, even a path on internal storage.
        if (!isExternalStorageReadable()) {
            throw new IllegalStateException("External Storage is not readable.");
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * 外存可读时返回外存cache路径，否则返回data目录下的cache路径
     */
    public static String getCachePathPreferExternal(Context context) {
        if (isExternalStorageReadable()) {
            // A read-only mount also counts as readable here, and getExternalCachePath then tries
            // mkdirs on it, which can fail without notice.
            return getExternalCachePath(context);
        }
        return context.getCacheDir().getPath();
    }

    /**
     * 获取Android/data/包名/目录路径；
     */
    public static String getAppExternalDataPath(Context context) {
        // File concatenation uses the absolute path. This throws if the external directory is
        // null, unlike getExternalStoragePath.
        return Environment.getExternalStorageDirectory() + "/Android/data/" + context.getApplicationInfo().packageName + "/";
    }

    /**
     * build an external store path.
     *
     * @param path the path of types under external root.
     * @return string path of external store.
     */
    public static String buildExternalPath(String path) {
        return StorageUtil.getExternalStoragePath() + "/" + path;
    }
}
