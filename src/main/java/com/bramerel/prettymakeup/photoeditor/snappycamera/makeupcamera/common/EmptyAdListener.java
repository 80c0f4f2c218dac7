/*
 * An ad callback whose success and error handlers both do nothing, so a load reported through it
 * leaves the save-and-share screen unchanged.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertCallback;

class EmptyAdListener implements AdvertCallback {

    final MakeupSaveAndShareActivity activity;

    EmptyAdListener(MakeupSaveAndShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg) {

    }
}
