/*
 * Extracts bundled makeup material zips from the app's assets into a material's local download
 * directory. unZipLocalMaterial copies the asset to a temporary zip under the AR files directory,
 * passes it to unzip, and deletes the temporary copy afterwards. unzip streams each entry to disk
 * and uses isInsideDir to refuse any entry whose resolved path falls outside the target folder.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar;

import android.content.Context;

import com.lanvaria.library.common.util.AppUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.storage.AssetCopier;
import com.renvozo.library.util.Debug.Debug;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ArMaterialUtils {
    private static final String TAG = "ArMaterialUtil";
    private static final String AR_FILES_DIR_NAME = "ar_files";

    public static String getArFilesDir() {
        return getArRootDir() + AR_FILES_DIR_NAME;
    }

    public static String getArRootDir() {
        return AppUtils.getDirPath(".ArMaterials");
    }

    public static boolean unZipLocalMaterial(Context context, MakeupBean makeupBean) {
        LogUtils.logErrorMessage(TAG, "unZipLocalMaterial :" + makeupBean.getMakeupName());
        // The asset is looked up by material name, while the temporary copy is named by material
        // id.
        String assetPath = "makeup/" + makeupBean.getMakeupName() + ".zip";

        File arDir = new File(getArFilesDir());
        AssetCopier.createDir(arDir.getAbsolutePath());
        String extractZip2Path = arDir.getAbsolutePath() + File.separator + makeupBean.getMakeupId() + ".zip";
        // Removes a leftover copy from an earlier run before copying; the copy is deleted again
        // after extraction, whether or not extraction succeeded.
        AssetCopier.delete(extractZip2Path);
        boolean result = false;
        if(AssetCopier.copyAsset(context, assetPath, extractZip2Path)){
            result = unzip(extractZip2Path, makeupBean.getLocalDownloadDir());
            LogUtils.logErrorMessage(TAG, "unZipLocalMaterial : " + makeupBean.getMakeupName() + ", result :" + result);
        }
        AssetCopier.delete(extractZip2Path);
        return result;
    }

    public static boolean unzip(String path, String folder) {
        BufferedOutputStream bos = null;
        ZipInputStream zis = null;
        // Entry names are appended directly to folder, so it needs a trailing slash: folder "x"
        // with entry "a.png" gives "x/a.png", not "xa.png".
        if (!folder.endsWith("/")) {
            folder = folder + "/";
        }
        byte[] buffer = new byte[4096];
        System.currentTimeMillis();
        try {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(path)));
            // The base is made canonical so that symlinks and ".." segments are resolved the same
            // way as in each entry's canonical path.
            File baseDir = new File(folder).getCanonicalFile();
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File entryDestination = new File(folder + entry.getName());
                // An entry such as "../x.bin" resolves outside the base. The exception aborts the
                // whole extraction and returns false, and files already written stay in place.
                if (!isInsideDir(baseDir, entryDestination)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (!entry.isDirectory()) {
                    File parent = entryDestination.getParentFile();
                    // Parent directories are created on demand, since a file entry can come before
                    // its directory entry or have none.
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    bos = new BufferedOutputStream(new FileOutputStream(entryDestination), 4096);

                    int count;
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    while ((count = zis.read(buffer, 0, 4096)) != -1) {
                        bos.write(buffer, 0, count);

                    }
                    bos.flush();
                    bos.close();
                } else {
                    entryDestination.mkdirs();
                }

                zis.closeEntry();
            }
            // Succeeds only if at least one file entry was written
            return bos != null;
        } catch (Throwable t) {
            Debug.printStackTrace(t);
            return false;
        } finally {
            // Closing the last entry's stream again after it was closed in the loop has no effect;
            // this handles a stream left open by an exception mid-write.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e){
                    Debug.printStackTrace(e);
                }
            }
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException e) {
                Debug.printStackTrace(e);
            }
        }
    }

    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getPath();
        String filePath = file.getCanonicalPath();
        // The separator after the prefix stops a base of /data/ar from accepting /data/ar2/file.
        // basePath is already canonical, because unzip passes a canonical base.
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }
}
