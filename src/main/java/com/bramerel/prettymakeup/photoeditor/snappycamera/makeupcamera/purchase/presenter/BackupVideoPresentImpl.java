/*
 * Implements the unlock-presenter contract for a rewarded-video unlock. The unlock view can be
 * given to the constructor or later through setView. An inner listener reacts when an ad placement
 * becomes ready: it hides the unlock progress view, logs the event and, if an unlock was waiting,
 * runs performUnlock once. isReady reports false.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter;

import android.app.Activity;
import android.content.Intent;

import com.lanvaria.library.common.util.DebugUtils;
import com.lanvaria.library.common.util.LogUtils;

public class BackupVideoPresentImpl implements UnlockPresenter.UnlockPresenterImpl {
    private final UnityAdsListener adListener = new UnityAdsListener();
    private UnlockPresenter.UnlockPresenterCallback callback;
    private Activity activity;
    private UnlockView unlockView;
    /**
     * Set while an unlock is pending on an ad; onUnityAdsReady reads and clears it so the pending
     * unlock runs on the next ready event.
     */
    private boolean waitingForAd;
    private boolean rewardEarned;

    public BackupVideoPresentImpl(Activity activity, UnlockView unlockView) {
        this.activity = activity;
        this.unlockView = unlockView;
    }

    /**
     * Leaves unlockView null until setView is called; the listener's null check covers that gap.
     */
    public BackupVideoPresentImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void performUnlock() {
    }

    @Override
    public void setCallback(UnlockPresenter.UnlockPresenterCallback unlockPresenterCallback) {

    }

    @Override
    public void release() {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setView(UnlockView unlockView) {
        this.unlockView = unlockView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Inner class so it can read and clear the presenter's waitingForAd flag and reach its view.
     */
    private class UnityAdsListener {

        public void onUnityAdsReady(String placementId) {
            if (unlockView != null) {
                unlockView.onHideProcessUnlock();
            }
            String spuId = "onUnityAdsReady: " + placementId;
            DebugUtils.printMessage("Unity 广告已经加载成功");
            LogUtils.logInfoMessage("RewardedVideo", "Unity 广告已经加载成功");
            // The flag is cleared before performUnlock, so a second ready event for the same
            // request does not unlock again.
            if (waitingForAd) {
                waitingForAd = false;
                performUnlock();
            }
        }

        public void onUnityAdsStart(String placementId) {

        }
    }
}
