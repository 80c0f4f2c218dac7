/*
 * Locates the downloaded relight model on device storage and reports whether it can be used:
 * isModelReady needs both the segmentation model and the MTLight3D entry in the model directory.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import android.text.TextUtils;

import com.lanvaria.library.common.util.AppUtils;
import com.lanvaria.library.common.util.FileUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.ImageSegmentExecutor;

import java.io.File;

public class ModelPaths {

    private static String cachedDir;
    public static final String MODEL_KEY = "relight";

    public static boolean isModelReady() {
        return ImageSegmentExecutor.isModelReady()
            && FileUtils.isFileExist(getModelDir() + "MTLight3D");
    }

    public static String getModelZipPath() {
        return getModelDir() + File.separator + "MTLight3D.zip";
    }

    public static String getModelDir() {
        // Resolves the directory once, under the class lock, so concurrent first callers share one
        // value.
        synchronized (ModelPaths.class) {
            if (TextUtils.isEmpty(cachedDir)) {
                cachedDir = AppUtils.getStoragePath("bokeh/MTLight3D");
            }
        }
        return cachedDir;
    }
}
