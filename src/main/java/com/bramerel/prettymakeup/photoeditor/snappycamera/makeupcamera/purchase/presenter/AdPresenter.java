/*
 * Ad-based unlock presenter: performUnlock checks the network, shows a progress view and tracks a
 * load state in adState. AdLoadListener moves that state to loaded or failed on the main thread
 * and hides the progress. The presenter registers with the default EventBus when built, so release
 * must be called to unregister it. setView should be called before performUnlock, since the
 * progress branch calls the view without a null check.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter;

import android.app.Activity;
import android.content.Intent;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.common.net.NetworkUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 广告解锁方式的实现类
 */
public class AdPresenter implements UnlockPresenter.UnlockPresenterImpl {

    private static final String TAG = "AdInterstitialPresentImpl";

    private Activity activity;

    private UnlockPresenter.UnlockPresenterCallback callback;

    private boolean unlocked;

    /**
     * Shared with AdLoadListener, which writes it from main-thread tasks; starts at STATE_IDLE.
     */
    int adState = STATE_IDLE;
    public static final int STATE_IDLE = 0;//空闲
    public static final int STATE_LOADED = 1;//已加载
    public static final int STATE_FAILED = -1;//加载失败

    UnlockView unlockView;

    public AdPresenter(Activity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Always false, so the progress branch in performUnlock depends only on adState.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setCallback(UnlockPresenter.UnlockPresenterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setView(UnlockView unlockView) {
        this.unlockView = unlockView;
    }

    /**
     * With adShown fixed to false, a first call from STATE_IDLE shows progress and sets
     * STATE_FAILED. A second call shows progress again and, if a callback is set, ends through
     * onUnlockFinished.
     */
    @Override
    public void performUnlock() {
        LogUtils.logVerbose(TAG, "doUnlock...");
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes2(activity, R.string.unable_network);
            return;
        }
        if (adState != STATE_LOADED && !isReady()) {
            LogUtils.logVerbose(TAG, "onShowProcessUnlock");
            unlockView.onShowProcessUnlock();
        }
        // Without a callback this falls through, and the state stays STATE_FAILED.
        if (adState == STATE_FAILED) {
            if (callback != null) {
                callback.onUnlockFinished();
                return;
            }
        }

        // showing the ad is disabled, so this always takes the failure branch
        boolean adShown = false;
        if (adShown) {
            unlocked = true;
            if (unlockView != null) {
                unlockView.onHideProcessUnlock();
            }
        } else {
            adState = STATE_FAILED;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Load callback that holds its presenter and the unlock callback; both outcomes move to the
     * main thread before touching adState or the view.
     */
    static class AdLoadListener implements AdvertCallback {
        final AdPresenter adPresenter;
        final UnlockPresenter.UnlockPresenterCallback callback;

        AdLoadListener(AdPresenter adPresenter, UnlockPresenter.UnlockPresenterCallback callback) {
            this.adPresenter = adPresenter;
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            LogUtils.logVerbose(TAG, "loadAd4Succeed...");
            ThreadUtil.runOnMainThread(() -> {
                adPresenter.adState = STATE_LOADED;
                if (adPresenter.unlockView != null) {
                    adPresenter.unlockView.onHideProcessUnlock();
                }
            });
        }

        @Override
        public void onError(String errMsg) {
            LogUtils.logVerbose(TAG, "loadAd4Failed... :" + errMsg);
            ThreadUtil.runOnMainThread(() -> {
                adPresenter.adState = STATE_FAILED;
                if (adPresenter.unlockView != null) {
                    adPresenter.unlockView.onHideProcessUnlock();
                }
                // On a failed load the unlock flow ends here rather than waiting for another
                // performUnlock call.
                if (callback != null) {
                    callback.onUnlockFinished();
                }
            });
        }
    }

}
