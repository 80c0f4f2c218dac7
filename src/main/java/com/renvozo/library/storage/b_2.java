package com.renvozo.library.storage;

import android.content.Context;

/**
 * Short-named file helpers the app's material loaders call; each is the AssetCopier operation of the same use.
 */
public class b_2 {

    /** Copies an asset to a file. */
    public static boolean a(Context context, String assetPath, String destPath) {
        return AssetCopier.copyAsset(context, assetPath, destPath);
    }

    /** Makes a folder. */
    public static boolean a(String dirPath) {
        return AssetCopier.createDir(dirPath);
    }

    /** Deletes a file or folder. */
    public static boolean c(String path) {
        return AssetCopier.delete(path);
    }

    /** Whether the path exists. */
    public static boolean l(String path) {
        return AssetCopier.isFileExist(path);
    }
}
