/*
 * Static file helpers; isFileExist and isFileExists, and delete and deleteFile, run the same code.
 * A null or empty path is treated as failure, giving false or an empty string instead of an
 * exception.
 */
package com.renvozo.library.storage;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: copy an asset out to a file, test, delete and name files.
 */
public class AssetCopier {

    /**
     * Copies the asset to destPath, creating its parent folders. A failed copy leaves no partial file.
     */
    public static boolean copyAsset(Context context, String assetPath, String destPath) {
        if (context == null || TextUtils.isEmpty(assetPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the folder is still missing, opening the output
            // stream throws and the copy fails through the catch.
            parent.mkdirs();
        }
        // Try-with-resources closes both streams before the catch runs, so the file is no longer
        // open when it is deleted.
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Debug.printStackTrace(e);
            dest.delete();
            return false;
        }
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return isFileExist(path);
    }

    /** Creates the folder and its parents; true when it exists afterwards. */
    public static boolean createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // When the path exists as a plain file, isDirectory and mkdirs are both false, so the
        // result is false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, so files skip the loop; children go first because
        // a folder must be empty to be deleted, and a child that stays makes the final delete
        // return false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    /** The extension after the last dot of the file name, lower-cased; "" when there is none. */
    public static String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // Taking the name first ignores dots in folder names: "/a.b/c" gives "", "x/Photo.JPG"
        // gives "jpg", "name." gives "" and ".rc" gives "rc".
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase();
    }
}
