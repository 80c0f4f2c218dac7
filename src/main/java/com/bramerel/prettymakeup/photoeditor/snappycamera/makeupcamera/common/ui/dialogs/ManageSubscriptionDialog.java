/*
 * Builds and shows an AlertDialog whose message formats PurchaseStatus.getSubscriptionInfo() into
 * a string resource. The positive button opens the store's subscriptions page for this app through
 * IntentNavigator; the negative button only closes the dialog.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseStatus;

/**
 * Settings' "manage subscription": tells when the plan ends and sends the user to the store's
 * subscription page, where plans are changed or cancelled.
 */
public class ManageSubscriptionDialog {
    /**
     * The app's package name is appended when the button is clicked, so the page opens on this
     * app's plan.
     */
    static final String SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions?package=";

    public static AlertDialog show(final Activity activity) {
        // Returns null without showing anything, because no dialog can be shown on a missing or
        // finishing activity, so callers must handle null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.manage_subscription_title)
                .setMessage(activity.getString(R.string.manage_subscription_content, PurchaseStatus.getSubscriptionInfo()))
                .setPositiveButton(R.string.manage_subscription_open, (dialog, which) ->
                        IntentNavigator.openLink(activity, SUBSCRIPTIONS_URL + activity.getPackageName()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
