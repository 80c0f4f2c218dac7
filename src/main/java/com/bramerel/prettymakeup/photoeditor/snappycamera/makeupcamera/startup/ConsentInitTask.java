/*
 * Async startup task that records a status of true with GdprSdkManager for four named SDKs and
 * then applies the current language.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

import com.lanvaria.library.common.util.LanguageUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr.GdprSdkManager;

public class ConsentInitTask extends AsyncInitTask {
    public ConsentInitTask() {
        super(ConsentInitTask.class.getName());
    }

    @Override
    protected void runTask(Context context) {
        GdprSdkManager.logSdkStatus("MTAnalytis", true);
        GdprSdkManager.logSdkStatus("Fabric", true);
        GdprSdkManager.logSdkStatus("AppsFlyer", true);
        GdprSdkManager.logSdkStatus("Flurry", true);
        // Runs after all four status calls, using the application passed in by
        // AsyncInitTask.execute.
        LanguageUtil.applyCurrentLanguage(context);
    }
}
