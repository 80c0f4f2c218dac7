/*
 * Unlocks content by sharing. shareToUnlock takes the id of the tapped share button, checks for an
 * activity and a network, and then sends a fixed URL and message to Facebook, Instagram, Twitter
 * or WhatsApp through ShareHelper. It logs an analytics event for each platform. When a share
 * succeeds, unlockAfterShare waits one second on the main thread and then tells the view the
 * unlock is complete. isReady always returns true, and the remaining interface methods have empty
 * bodies.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter;

import android.app.Activity;
import android.content.Intent;

import lib.module.core.share.ShareHelper;
import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.common.net.NetworkUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;

public class SharePresenter implements UnlockPresenter.UnlockPresenterImpl {
    private static final String SHARE_TAG = "SharePresenterImpl";
    private UnlockView unlockView;
    private Activity activity;

    public SharePresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setView(UnlockView unlockView) {
        this.unlockView = unlockView;
    }

    @Override
    public void performUnlock() {

    }

    @Override
    public boolean isReady() {
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setCallback(UnlockPresenter.UnlockPresenterCallback callback) {

    }

    @Override
    public void release() {

    }

    /**
     * id is a view id; any id not matched below does nothing and logs no event.
     */
    public void shareToUnlock(int id) {

        if (activity == null) {
            return;
        }
        // With no network a toast is shown and neither the share nor the analytics event happens.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes2(activity, R.string.unable_network);
            return;
        }
        switch (id) {
            case R.id.purchase_share_facebook:
                // When Facebook is missing, a toast is shown but execution continues into
                // shareToFacebook.
                if (!ShareHelper.isFacebookInstalled(activity)) {
                    ToastUtils.showToast(activity, String.format(activity.getResources().getString(R.string.share_app_not_installed), activity.getResources().getString(R.string.facebook)));
                }
                ShareHelper.shareToFacebook(activity, activity.getString(R.string.unlock_share_url_en), activity.getString(R.string.share_to_unlock_message), new ShareHelper.ShareCallback() {
                    @Override
                    public void onError(String message) {
                        // The Facebook error shows the helper's own message, while the other
                        // platforms show a formatted not-installed text.
                        ToastUtils.showToast(activity, message);
                    }

                    @Override
                    public void onSuccess() {
                        SharePresenter.this.unlockAfterShare();
                    }
                });
                // Logged right after the share starts, whether or not the share later succeeds.
                StatisticsAgent.logEvent("Share_to_unlock_share", "platform", "facebook");
                break;
            case R.id.purchase_share_instagram:
                ShareHelper.shareToInstagram(activity, activity.getString(R.string.unlock_share_url_en), activity.getString(R.string.share_to_unlock_message), new ShareHelper.ShareCallback() {
                    @Override
                    public void onError(String message) {
                        ToastUtils.showToast(activity, String.format(activity.getResources().getString(R.string.share_app_not_installed), activity.getResources().getString(R.string.instagram)));
                    }

                    @Override
                    public void onSuccess() {
                        SharePresenter.this.unlockAfterShare();
                    }
                });
                StatisticsAgent.logEvent("Share_to_unlock_share", "platform", "instagram");
                break;
            case R.id.purchase_share_twitter:
                ShareHelper.shareToTwitter(activity, activity.getString(R.string.unlock_share_url_en), activity.getString(R.string.share_to_unlock_message), new ShareHelper.ShareCallback() {
                    @Override
                    public void onError(String message) {
                        ToastUtils.showToast(activity, String.format(activity.getResources().getString(R.string.share_app_not_installed), activity.getResources().getString(R.string.twitter)));
                    }

                    @Override
                    public void onSuccess() {
                        SharePresenter.this.unlockAfterShare();
                    }
                });
                StatisticsAgent.logEvent("Share_to_unlock_share", "platform", "twitter");
                break;
            case R.id.purchase_share_whatsapp:
                ShareHelper.shareToWhatsApp(activity, activity.getString(R.string.unlock_share_url_en), activity.getString(R.string.share_to_unlock_message), new ShareHelper.ShareCallback() {
                    @Override
                    public void onError(String message) {
                        ToastUtils.showToast(activity, String.format(activity.getResources().getString(R.string.share_app_not_installed), activity.getResources().getString(R.string.whatsapp)));
                    }

                    @Override
                    public void onSuccess() {
                        SharePresenter.this.unlockAfterShare();
                    }
                });
                StatisticsAgent.logEvent("Share_to_unlock_share", "platform", "whatsapp");
                break;
            default:
                break;
        }
    }

    /**
     * Runs onComplete on the main thread after a 1000 ms delay. It reads unlockView when the delay
     * ends, so a view set or cleared in the meantime is what gets used.
     */
    private void unlockAfterShare() {
        ThreadUtil.runOnMainThreadDelayed(() -> {
            if (unlockView != null) unlockView.onComplete();
        }, 1000);
    }
}
