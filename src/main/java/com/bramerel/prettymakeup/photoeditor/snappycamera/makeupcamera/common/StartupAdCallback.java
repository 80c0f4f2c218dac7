/*
 * Handles the startup advert response for the startup activity. On success it takes the first
 * advert and caches its picture URL, end time and replace flag in AppConfig prefs under keys
 * suffixed with the current language name. When the advert list is empty, it clears that
 * language's cached splash ad instead. A failed response is only logged.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.text.TextUtils;

import com.lanvaria.library.common.util.LanguageUtil;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.http.DataModel;
import com.lanvaria.library.http.ModelCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertInfos;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ResponseCallback;

import java.util.ArrayList;

class StartupAdCallback extends ResponseCallback<AdvertInfos> {
    final MakeupStartupActivity activity;

    StartupAdCallback(MakeupStartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(boolean success, String error, String classNameString, DataModel<AdvertInfos> call) {
        LogUtils.logErrorMessage(ModelCallback.TAG, "onCallback success:" + success);
        if (success) {
            // The language suffix keeps a separate cached advert per UI language.
            String language = LanguageUtil.getLanguageName(this.activity);
            AdvertInfos advertInfos = call.data;
            if (advertInfos.getAdInfos().size() > 0) {
                ArrayList<AdvertBean> beans = advertInfos.getAdInfos();
                // Only the first advert in the list is used; the rest are ignored.
                AdvertBean bean = beans.get(0);
                String imageUrl = bean.getAdPicture();
                // The stored flag is true only when the server value is exactly 1.
                boolean isForceReplace = bean.getReplaceAd() == 1;
                // Prefs are written only for a non-empty URL that differs from the activity's
                // current splashAdUrl, so an unchanged advert is not rewritten and an empty URL
                // leaves the old cache in place.
                if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals(this.activity.splashAdUrl)) {
                    AppConfig.getPrefs().put("splash_ad_url" + language, imageUrl);
                    AppConfig.getPrefs().put("splash_ad_end_time" + language, bean.getEndTime());
                    AppConfig.getPrefs().put("splash_ad_replace_ad" + language, isForceReplace);
                }
            } else {
                this.activity.clearSplashAdCache(language);
            }

        }
    }
}
