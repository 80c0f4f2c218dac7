/*
 * Goes through the face config path and the AR kernel config path and asks ArConfigLoader for each
 * cached asset, discarding what it returns. Each file is tried on its own, so a failure only logs
 * and does not stop the other.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.effect.preload;

import android.content.Context;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.application.BaseApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.ArConfigLoader;

/**
 * Copies the effect configuration files out of the assets at start-up, so the first camera or
 * edit screen finds them in place.
 */
public class EffectPreloader {
    private static final String TAG = "EffectPreloader";

    public static void preload() {
        Context context = BaseApplication.getApplication();
        // Without an application context there is nothing to copy from, so it returns quietly.
        if (context == null) {
            return;
        }
        for (String asset : new String[]{ArConfigLoader.getFaceConfigPath(), ArConfigLoader.getArKernelConfigPath()}) {
            try {
                ArConfigLoader.getCachedAsset(context, asset);
            } catch (Exception e) {
                LogUtils.logDebug(TAG, "preload " + asset + " failed: " + e);
            }
        }
    }
}
