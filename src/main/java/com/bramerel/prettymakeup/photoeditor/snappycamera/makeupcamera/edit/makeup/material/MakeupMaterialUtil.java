/*
 * Tracks copying of bundled makeup material, resolves the folder that holds it, extracts a zip
 * archive and reads text assets. A copy status and the last copy time are kept in NamedPrefs under
 * the MATERIAL preference name. isZipChanged compares the stored time with a zip's modification
 * time, so a caller can tell whether extraction must run again. unzipMaterial and readAssetText
 * report failure through their return values instead of throwing.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.material;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.renvozo.library.storage.AssetCopier;
import com.renvozo.library.storage.NamedPrefs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MakeupMaterialUtil {

    public final static String MAKEUP_LIST_PATH = "makeup/makeup_list.json";

    private final static String PREF_NAME = "MATERIAL";
    private final static String KEY_LAST_TIME = "MATERIAL_LAST_TIME";

    private final static String MATERIAL_ZIP_PATH = "makeup/material.zip";

    /**
     * These values are stored under KEY_COPY_STATUS. STATUS_NONE equals the 0 default that
     * getCopyStatus returns when nothing has been stored yet.
     */
    public final static int STATUS_NONE = 0;
    public final static int STATUS_COPYING = 1;
    public final static int STATUS_DONE = 2;
    private final static String KEY_COPY_STATUS = "COPY_KEY";

    public static int getCopyStatus() {
        return NamedPrefs.getInt(PREF_NAME, KEY_COPY_STATUS, 0);
    }

    public static long getLastCopyTime() {
        return NamedPrefs.getLong(PREF_NAME, KEY_LAST_TIME, 0L);
    }

    public static void setCopyStatus(int status) {
        NamedPrefs.putInt(PREF_NAME, KEY_COPY_STATUS, status);
    }

    public static void setLastCopyTime(long time) {
        NamedPrefs.putLong(PREF_NAME, KEY_LAST_TIME, time);
    }

    /**
     * Returns true when the zip is missing or its lastModified differs from the stored copy time.
     * Before any time is stored the stored value is 0, so any existing file with a real
     * modification time counts as changed.
     */
    private static boolean isZipChanged(String zipPath) {
        boolean zipChanged = true;
        if (AssetCopier.isFileExist(zipPath)) {
            File file = new File(zipPath);
            zipChanged = MakeupMaterialUtil.getLastCopyTime() != file.lastModified();
        }
        return zipChanged;
    }

    /**
     * 获取存储美妆素材的路径
     *
     * @return 路径
     */
    public static String getMaterialDir(@NonNull Context context) {
        String dirPath;
        // getExternalFilesDir returns null when shared storage is unavailable. In that case the
        // path is rebuilt by hand from the storage root and package name, and this method does not
        // create that folder.
        File file = context.getExternalFilesDir("makeup_material");
        if (file == null) {
            String path = new StringBuilder()
                    .append(Environment.getExternalStorageDirectory().toString())
                    .append(File.separator)
                    .append("/Android/data/")
                    .append(context.getPackageName())
                    .append("/files")
                    .append("/makeup_material").toString();
            file = new File(path);
        }

        dirPath = file.getPath();
        return dirPath;
    }

    public static boolean unzipMaterial(String zipPath, String destDirPath) {
        String filePath = zipPath;
        // A trailing slash lets each entry name be appended straight onto the destination path.
        if (!destDirPath.endsWith("/")) {
            destDirPath += "/";
        }
        ZipInputStream inZip = null;     //输入流（读文件）
        BufferedOutputStream outBuff = null;
        byte[] buffer = new byte[4096];

        File outFile = null;
        try {
            InputStream inputStream = new FileInputStream(filePath);
            inZip = new ZipInputStream(new BufferedInputStream(inputStream));

            ZipEntry zipEntry = null;
            String szName = "";
            // The canonical destination ends with a separator, so the prefix test cannot let a
            // sibling folder such as "dest2" pass as "dest".
            String destCanonical = new File(destDirPath).getCanonicalPath() + File.separator;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // Entry names are appended to the destination, and any entry whose resolved path
                // falls outside destDirPath is skipped.
                outFile = new File(destDirPath + szName);
                if (!outFile.getCanonicalPath().startsWith(destCanonical)) {
                    inZip.closeEntry();
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    //for folder, create directory
                    outFile.mkdirs();
                } else {
                    //for file, create parent dir
                    File dirFile = outFile.getParentFile();
                    // Parent folders are created here because a file entry can come before, or
                    // without, its own directory entry.
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }

                    // outBuff is replaced for each file entry. After the loop it stays non-null
                    // only if at least one file was written, and the final return depends on that.
                    outBuff = new BufferedOutputStream(new FileOutputStream(outFile), 4096);
                    int len = -1;
                    while ((len = inZip.read(buffer, 0, 4096)) != -1) {
                        outBuff.write(buffer, 0, len);
                    }
                    outBuff.flush();
                    outBuff.close();

                }
                inZip.closeEntry();
            }


        } catch (Throwable e) {
            // Any error, such as a corrupt archive or a failed write, stops the whole extraction
            // and returns false. Files already written stay on disk.
            e.printStackTrace();
            return false;
        } finally {
            // This covers a stream left open when an exception was thrown partway through writing
            // an entry.
            if (outBuff != null) {
                try {
                    outBuff.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inZip != null) {
                try {
                    inZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 只有写出过文件才算成功
        return outBuff != null;
    }

    public static String readAssetText(@NonNull Context context, @NonNull String assetPath) {
        String text = "";
        try {
            InputStream input = context.getResources().getAssets().open(assetPath);
            // The buffer is sized by available() and filled by a single read. Any exception is
            // printed and the method returns empty text.
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
            text = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

}
