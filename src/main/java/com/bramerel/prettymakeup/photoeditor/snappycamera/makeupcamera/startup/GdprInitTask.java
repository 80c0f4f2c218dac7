/*
 * Background startup task that runs GDPR-dependent setup only when the product switch in
 * GdprSettings is on. It then turns on GDPR SDK debug mode and registers the crash handler.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.CrashHandler;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr.GdprSdkManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr.GdprSettings;

public class GdprInitTask extends BackgroundInitTask {
    public GdprInitTask() {
        super(GdprInitTask.class.getName());
    }

    @Override
    protected void runWithContext(Context context) {
        if (GdprSettings.getInstance().isProductSwitch()) {
            initGdprDependent(context);
        }
        // These two steps run whether or not the switch is on.
        GdprSdkManager.setDebugMode(true);
        CrashHandler.Companion.getInstance().register();
    }

    private void initGdprDependent(Context context) {
    }
}
