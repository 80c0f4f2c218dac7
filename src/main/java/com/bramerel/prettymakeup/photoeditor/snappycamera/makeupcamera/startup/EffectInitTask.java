/*
 * Async startup task, passed true as its second constructor argument, that sets up config, SKU
 * durations and the native effect library. It then stores a holiday flag and chooses the app's
 * default night mode from it.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import sdk.common.base.config.setup.ConfigInitializer;

import com.renvozo.core.MTRtEffectConfigJNI;
import com.renvozo.library.application.BaseApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseManager;

public class EffectInitTask extends AsyncInitTask {
    public EffectInitTask() {
        super(EffectInitTask.class.getName(), true);
    }

    @Override
    protected void runTask(Context context) {
        new ConfigInitializer(BaseApplication.getApplication());
        PurchaseManager.SkuDurations.init(BaseApplication.getApplication());
        // loadLibrary runs before ndkInit and setLogLevel; keep these three calls in this order.
        MTRtEffectConfigJNI.loadLibrary();
        MTRtEffectConfigJNI.ndkInit(context);

        MTRtEffectConfigJNI.setLogLevel(MTRtEffectConfigJNI.MTRtEffectLogLevel.MTRTEFFECT_LOG_LEVEL_ALL);
        // 存储HallowWin模式
        AppConfig.setFlagByKey(context, "activity_halloween", AppConfig.isHolidayMode(context));
        // The flag is read back right after it is written, so night mode follows isHolidayMode:
        // true gives MODE_NIGHT_YES, false follows the system setting.
        if (AppConfig.isFlagSet(context, "activity_halloween")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
}
