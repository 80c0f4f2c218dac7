/*
 * Ad event hooks that take a placement id; both bodies are empty, so calls have no effect unless a
 * subclass overrides them.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.callback;

public class UnityAdsListener {

    public void onUnityAdsReady(String placementId) {

    }

    public void onUnityAdsStart(String placementId) {

    }
}
