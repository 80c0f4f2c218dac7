/*
 * Shares a link through the Facebook ShareDialog, set up in builder style with setContentUrl,
 * setQuote and setPlatform, then started with share. share checks the network, creates the dialog
 * and callback once per instance, and shows link content when Facebook can display it. The host
 * activity must pass its results to the static onActivityResult, which forwards them to the
 * CallbackManager so the ShareListener gets told. callbackManager and platform are static so that
 * method can reach them, which means every instance shares them and the latest share's manager
 * receives the results.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.common.net.NetworkUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class ShareAction {

    private Activity activity;
    private ShareDialog shareDialog;
    private String contentUrl;
    private String quote;
    /**
     * Replaced each time a new instance runs share for the first time.
     */
    private static CallbackManager callbackManager;
    /**
     * Written by setPlatform on any instance; onActivityResult forwards only while it is FACEBOOK.
     */
    private static PLAT_FORM platform;

    public ShareAction(Activity context) {
        this.activity = context;
    }

    public interface ShareListener {
        void onSuccess(PLAT_FORM platform);

        void onCancel(PLAT_FORM platform);

        void onError(String msg);

    }

    public void share(final ShareListener listener) {

        // Without a network, shows a toast and returns before building anything, so no listener
        // method is called.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes2(activity, R.string.unable_network);
            return;
        }

        // The callback keeps the listener from the first share call; later calls on the same
        // instance still report to that first listener.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity);
            callbackManager = CallbackManager.Factory.create();
            shareDialog.registerCallback(callbackManager
                    , new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            listener.onSuccess(PLAT_FORM.FACEBOOK);
                        }

                        @Override
                        public void onCancel() {
                            listener.onCancel(PLAT_FORM.FACEBOOK);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            // An error with no exception object is dropped without calling the
                            // listener.
                            if (listener != null) {
                                if (error != null) {
                                    listener.onError(error.getMessage());
                                }
                            }
                        }
                    });
        }


        // If Facebook cannot show link content, nothing is shown and the listener is not called.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // setContentUrl must be called before share, since the URL is parsed here.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(contentUrl))
                    .setQuote(quote)
                    .build();
            shareDialog.show(linkContent);
        }
    }

    public ShareAction setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
        return this;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform == PLAT_FORM.FACEBOOK) {
            // Null until some instance has run share, so results that arrive earlier are ignored.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public ShareAction setQuote(String quote) {
        this.quote = quote;
        return this;
    }

    public ShareAction setPlatform(PLAT_FORM platform) {
        // Sets the shared static value, which affects result forwarding for all instances.
        ShareAction.platform = platform;
        return this;
    }

    public enum PLAT_FORM {
        FACEBOOK
    }
}
