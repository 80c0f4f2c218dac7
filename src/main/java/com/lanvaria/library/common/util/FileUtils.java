/*
 * Helpers for files on device storage: checking that paths exist, listing and sorting subfolders,
 * copying, moving, deleting, saving and loading objects with Java serialization, and reading app
 * assets. Each call turns plain path strings into File objects. The only shared state is
 * externalRootPath, read once when the class loads; getParentDirectory falls back to it and
 * addMntPrefix tests it. Deletion is chained: deleteDirectory empties a folder through
 * deleteDirectoryContents, which calls both methods again for each subfolder. Many methods catch
 * exceptions, print the trace, and report failure as null, false or a default path instead of
 * throwing.
 */
package com.lanvaria.library.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.util.EncodingUtils;

@SuppressLint("DefaultLocale")
public class FileUtils {

    /**
     * Filter handed to File.list by listDirectories; accept keeps a child only when it exists, is
     * a directory and is not hidden, and isDirectory is a separate helper that accept does not
     * call.
     */
    public static class DirectoryFilter implements FilenameFilter {
        public boolean isDirectory(File file) {
            return file.isDirectory();
        }

        @Override
        public boolean accept(File dir, String filename) {
            boolean isOnly = false;
            try {
                File f = new File(dir + "/" + filename);
                if (f.exists() && f.isDirectory()) {
                    if (!f.isHidden()) {
                        isOnly = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isOnly;
        }

    }

    /**
     * Read once at class load and ends with a slash, so a name can be appended directly; it is
     * public and not final, so any caller can reassign it for all users of the class.
     */
    public static String externalRootPath = Environment.getExternalStorageDirectory().getPath() + "/";

    static String FILE_SCHEME = "file";
    String path;

    /**
     * Adds "/mnt" only when the storage root itself lives under /mnt and the path does not already
     * start with it; with root "/mnt/sdcard/", "/sdcard/a.jpg" becomes "/mnt/sdcard/a.jpg". path
     * must not be null.
     */
    public static String addMntPrefix(String path) {
        if (externalRootPath.startsWith("/mnt") && !path.startsWith("/mnt")) {
            return "/mnt" + path;
        } else {
            return path;
        }
    }

    /**
     * Returns the parent of an existing path with a trailing slash, for example
     * "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM/". It falls back to externalRootPath when path is
     * null or missing, when the parent does not exist, when the parent is the filesystem root, or
     * on any exception.
     */
    public String getParentDirectory(String path) {
        String absPath = null;

        try {
            absPath = externalRootPath;
            if (path != null) {
                File myFile = new File(path);
                if (myFile.exists()) {
                    absPath = myFile.getParent() + "/";
                    myFile = new File(absPath);
                    if (myFile.exists()) {
                        // For "/data" the parent is "/", so absPath is "//", which File normalizes
                        // to "/", and the storage root is returned instead.
                        if (myFile.getPath().equals("")
                                || myFile.getPath().equals("/")) {
                            absPath = externalRootPath;
                        }
                    } else {
                        absPath = externalRootPath;
                    }
                } else {
                    absPath = externalRootPath;
                }

            } else {
                absPath = externalRootPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            absPath = externalRootPath;
        }

        return absPath;
    }

    /**
     * Strips the first four characters whenever the path starts with "/mnt", undoing addMntPrefix:
     * "/mnt/sdcard/x" gives "/sdcard/x". The test is a plain prefix match, so "/mntx/y" gives
     * "x/y".
     */
    public static String removeMntPrefix(String path) {
        if (path.startsWith("/mnt"))
            return path.substring(4);
        return path;
    }

    /**
     * Null or empty input returns null because f is never set; a missing path also returns null;
     * only an existing path yields its File.
     */
    public static File getExistingFile(String directoryPath) {
        File f = null;
        if (!TextUtils.isEmpty(directoryPath)) {
            f = new File(directoryPath);
            if (!f.exists())
                return null;
        }
        return f;
    }

    /**
     * Returns the name of the folder that holds the last segment: "/sdcard/DCIM/a.jpg" is cut at
     * the last slash to "/sdcard/DCIM", and the text after the next slash, "DCIM", is kept. A path
     * with no slash makes lastIndexOf return -1, and substring then throws.
     */
    public static String getParentFolderName(String path) {
        int lastIdx = path.lastIndexOf("/");
        String cutPath = path.substring(0, lastIdx);
        int secondLastIdx = cutPath.lastIndexOf("/");
        cutPath = cutPath.substring(secondLastIdx + 1, cutPath.length());
        return cutPath;
    }

    public static boolean isFileExist(String path) {
        return exists2(path);
    }

    /**
     * False for null or empty input without touching the filesystem; otherwise File.exists, which
     * is true for both files and folders.
     */
    public static boolean exists2(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File folder = new File(path);
        return folder.exists();
    }

    /**
     * Looks only at the folder's direct children, not subfolders, and stops at the first one whose
     * path MediaUtils.isImageFile accepts by extension.
     */
    public static boolean hasImageFile(String directoryPath) {
        boolean isImageFile = false;

        File folder = new File(directoryPath);
        if (!exists2(directoryPath)) {
            return isImageFile;
        }

        // look for any image file in the folder
        File[] files = folder.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, which counts
        // as no image.
        if (files == null) {
            return isImageFile;
        }
        for (int i = 0; i < files.length; i++) {
            String path = null;
            path = files[i].getPath();
            isImageFile = MediaUtils.isImageFile(path);
            if (isImageFile) {
                break;
            }
        }

        return isImageFile;
    }

    /**
     * Loads one object saved by writeObject; returns null when the file is missing or on any read
     * or class-loading error, and the caller must cast the result.
     */
    public static Object readObject(String path) {
        Object value = null;
        FileInputStream fis = null;
        try {
            File f = new File(path);
            if (f.exists()) {
                fis = new FileInputStream(f);
                ObjectInputStream ois = new ObjectInputStream(fis);
                Object read = ois.readObject();
                ois.close();
                value = read;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (Exception e) {
                }
        }
        return value;
    }

    /**
     * Returns bare names of visible subfolders, ordered by sortStrings; null for a null, empty or
     * missing path, or when listing throws.
     */
    public String[] listDirectories(String directoryPath) {
        String[] files = null;
        try {
            File file = null;
            if (directoryPath == null || "".equals(directoryPath)) {
                file = null;
            } else {
                file = new File(directoryPath);

            }
            if (file != null && file.exists()) {
                files = file.list(new DirectoryFilter());
                files = sortStrings(files);
                return files;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;

    }

    /**
     * Moves the file into the folder to, keeping its name; see moveFileToDir for when this returns
     * false.
     */
    public static boolean moveFile(String from, String to) {
        File f = new File(from);
        return moveFileToDir(f, to);

    }

    /**
     * A null or empty array is reported as having no null element.
     */
    private static boolean hasNullElement(String[] values) {
        if (values == null || values.length <= 0)
            return false;
        for (String value : values) {
            if (value == null)
                return true;
        }
        return false;
    }

    /**
     * 删除文件
     *
     * @param filePath
     * @return
     */
    public static boolean deleteFile(String filePath) {
        // False for an empty path or a missing file; otherwise the result of File.delete, which is
        // also false for a folder that still has contents.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        return file.delete();
    }

    /**
     * 删除文件夹里面的所有文件
     *
     * @param path String 文件夹路径 如 c:/fqf
     */
    public static void deleteDirectoryContents(String path) {
        // Deletes everything inside path but keeps path itself. Each subfolder is emptied by
        // recursion and then passed to deleteDirectory, which empties it again (now a no-op)
        // before removing it.
        File file = new File(path);
        if (!file.exists()) {
            // 如果文件夹不存在，则退出
            return;
        }
        if (!file.isDirectory()) {
            // 如果文件夹是文件，则退出
            return;
        }
        // 定义文件夹内子项名字列表
        String[] tempList = file.list();
        File temp;
        for (int i = 0; i < tempList.length; i++) {
            // Children are joined with File.separator unless path already ends with one, while the
            // recursive calls below always join with "/".
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            // The result of delete is ignored, so a file that cannot be removed stays and the loop
            // continues.
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // 先删除文件夹里面的文件
                deleteDirectoryContents(path + "/" + tempList[i]);
                // 再删除空文件夹
                deleteDirectory(path + "/" + tempList[i]);
            }
        }
    }

    /**
     * 删除指定文件夹及其下所有文件
     *
     * @param path String 文件夹路径 如 c:/fqf
     */
    public static void deleteDirectory(String path) {
        // Empties the folder, then deletes it; errors are only printed and the caller gets no
        // success flag.
        try {
            deleteDirectoryContents(path);
            String filePath = path.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete();
        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();
        }
    }

    /**
     * Copies values into a list, sorts them in natural, case-sensitive order, then repeatedly
     * swaps adjacent entries from index 1 onward that compare greater when case is ignored. Any
     * exception, including a null array, gives null.
     */
    public String[] sortStrings(String[] values) {
        try {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < values.length; i++) {
                list.add(values[i]);
            }
            Collections.sort(list);
            String[] Result = (String[]) list.toArray(new String[values.length]);
            for (int i = 0; i < Result.length; i++) {
                for (int j = 1; j < Result.length - 1; j++) {
                    if (Result[j].compareToIgnoreCase(Result[j + 1]) > 0) {
                        String tempString = Result[j + 1];
                        Result[j + 1] = Result[j];
                        Result[j] = tempString;
                    }
                }
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * <pre>
     * 删除文件，但是不能进行目录的删除
     * </pre>
     *
     * @param file 文件或者是目录
     * @return 删除是否成功，如果是目录为false
     */
    public static boolean deleteFileOnly(File file) {
        // file must not be null; a directory returns false without being touched.
        if (file.isDirectory())// 如果是目录，就直接返回false
        {
            return false;
        } else// 如果是文件，就进行删除
        {
            return file.delete();
        }
    }

    /**
     * Nests each name under the previous File, so separators are inserted as needed: ("/sdcard",
     * "DCIM", "a.jpg") gives "/sdcard/DCIM/a.jpg". Any null element returns "".
     */
    public static String joinPaths(String... values) {

        if (hasNullElement(values))
            return "";
        File f = new File(values[0]);
        for (int i = 1; i < values.length; i++) {
            f = new File(f, values[i]);
        }
        return f.getPath();

    }

    /**
     * Lists one assets folder through the application's AssetManager, taken from BaseApplication,
     * and looks for an exact name match at that level only; empty arguments or a listing error
     * give false.
     */
    public static boolean assetExists(String path, String fileName) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        AssetManager assetManager = BaseApplication.getApplication().getAssets();
        try {
            String[] assetsList = assetManager.list(path);
            if (assetsList != null && assetsList.length != 0) {
                for (String it : assetsList) {
                    if (fileName.equals(it)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
        return false;
    }

    /**
     * <pre>
     * 递归删除目录及其中的文件，慎用；传入文件（而非目录）时返回false
     * </pre>
     *
     * @param file
     * @return
     */
    public static boolean deleteRecursively(File file) {
        // False for null, a missing path or a plain file. Otherwise children are deleted depth
        // first and then the folder itself, and true is returned even if some delete calls failed.
        if ((file == null) || (!file.exists()) || file.isFile()) {
            return false;
        }

        File[] groups = file.listFiles();
        for (File group : groups) {
            if (group.isFile()) {
                group.delete();
            } else if (group.isDirectory()) {
                deleteRecursively(group);
            }
        }
        file.delete();
        return true;
    }

    /**
     * Copies a regular file in 1 KB chunks, overwriting targetFile; a directory source returns
     * false, and a missing source or any I/O error sets the result to false.
     */
    public static boolean copyFile(File src, File targetFile) {
        boolean ret = true;
        File sFileList = src;
        File tFileList = targetFile;

        if (sFileList.isDirectory()) {
            return false;
        } else {
            // 在外存(sd卡)创建个文件夹
            tFileList.getParentFile().mkdirs();

            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(sFileList);// 读入原文件
                fos = new FileOutputStream(tFileList);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len); // 从buffer到len写入到输出流
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ret = false;
            } catch (IOException e) {
                e.printStackTrace();
                ret = false;
            } finally {
                // Both streams are flushed and closed here only once the output stream was opened.
                if (fos != null) {
                    try {
                        fos.flush(); // 刷新缓存
                        fos.close();
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 返回外部缓存目录路径，不可用时返回null
     *
     * @param context
     * @return
     */
    public static String getExternalCacheDirPath(Context context) {
        String result = null;
        if (context == null) {
            return result;
        }
        File externalDir = context.getExternalCacheDir();
        if (externalDir != null) {
            result = externalDir.getPath();
        }
        return result;
    }

    /**
     * 读取Asset目录下文件
     *
     * @param mContext
     * @param filename
     * @return assets路径文件，String类型
     */
    public static String readAssetAsString(Context mContext, String filename) {
        // Reads as many bytes as available() reports in one read call and decodes them as UTF-8;
        // null on any error.
        String res = null;
        try {
            InputStream is = mContext.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            // byte [] 转换成String
            res = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            Log.d("lz log", "Utils getFromAssets Exception:" + e.toString());
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns false if a file of the same name already exists in the target or if renameTo
     * fails.
     */
    public static boolean moveFileToDir(File f, String to_path) {
        // The target folder is created first so the rename has a destination. File.renameTo moves
        // without copying and fails across different storage volumes.
        createDirectory(to_path); // add to make sure dir
        // exist!!!
        File to_path_f = new File(to_path + "/" + f.getName());
        if (to_path_f.exists())
            return false;
        else
            return f.renameTo(to_path_f);
    }

    /**
     * True whenever something already exists at path, folder or not. If mkdirs fails and the
     * folder still does not exist, one more mkdirs is tried and its result is returned.
     */
    public static boolean createDirectory(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        File folder = new File(path);
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                if (!folder.exists()) {
                    return folder.mkdirs();
                }
            }
        }
        return true;
    }

    /**
     * 创建路径所在的文件夹；路径已存在时，是目录返回true，否则返回false
     */
    public static boolean createParentDirectory(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;

        File file = new File(filePath);
        if (file.exists()) {
            if (file.isDirectory())
                return true;
            else
                return false;
        }
        // For "/sdcard/a/b.txt" this creates "/sdcard/a". mkdirs returns false when the folder
        // already exists, hence the isDirectory check.
        return file.getParentFile().mkdirs() || file.getParentFile().isDirectory();
    }

    /**
     * 检测目录下是否有某种文件
     */
    public static boolean hasFileWithSuffix(String dirPath, String suffix) {
        // Checks only plain files directly in the folder, comparing suffixes without regard to
        // case, so ".JPG" matches "photo.jpg".
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(suffix))
            return false;

        File folder = new File(dirPath);
        if (!folder.exists() || !folder.isDirectory()) {
            return false;
        }

        String[] fileNames = folder.list();
        if (fileNames == null || fileNames.length < 1)
            return false;

        for (String fileName : fileNames) {
            if (TextUtils.isEmpty(fileName))
                continue;

            File file = new File(dirPath, fileName);
            if ((file.exists()) && (!file.isDirectory())) {
                if (fileName.toLowerCase().endsWith(suffix.toLowerCase()))
                    return true;
            }
        }
        return false;
    }

    /**
     * 清空目录下文件
     */
    public static boolean clearDirectory(String dirPath) {
        // Deletes only plain files directly inside the folder, leaving subfolders. Returns true
        // for any directory whatever the delete results, and false for a non-directory or on an
        // exception such as a null path.
        try {
            File dir = new File(dirPath);
            if (dir.isDirectory()) {
                File[] lstF = dir.listFiles();

                for (File file : lstF) {
                    if (file.isFile())
                        file.delete();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Saves value with Java serialization to path, replacing any existing file; true only after
     * the object is written and the stream closed, so a value that is not Serializable gives
     * false. readObject loads it back.
     */
    public static boolean writeObject(String path, Object value) {
        boolean result = false;
        FileOutputStream fos = null;
        try {
            File f = new File(path);

            fos = new FileOutputStream(f);

            ObjectOutputStream oos = new ObjectOutputStream(fos);

            oos.writeObject(value);

            oos.close();

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
