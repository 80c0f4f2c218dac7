/*
 * Passes an ad load failure to the save-and-share activity. onError calls showNativeAdFallback,
 * which hides the native ad views and fetches a replacement banner; onSuccess does nothing.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.view.ViewGroup;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertCallback;

class AdLoadListener implements AdvertCallback {

    final MakeupSaveAndShareActivity activity;
    final ViewGroup container;

    AdLoadListener(MakeupSaveAndShareActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg) {
        activity.showNativeAdFallback();
    }
}
