/*
 * Restores earlier purchases. autoRestore runs only when free mode is off, billing is ready and
 * the auto-restore preference is set. restorePurchase reads a saved sku, token and timestamp from
 * the billing preferences and drops the token once it is older than the time window. With both
 * values present it verifies them with the server; otherwise it asks the billing manager to
 * restore. A confirmed purchase fires the callback, marks the singleton as restored and posts a
 * PurchaseEvent. A status of 2, or error codes 20200 to 20202, turns auto-restore off.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter;

import android.text.TextUtils;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.http.DataModel;
import com.lanvaria.library.http.ModelCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.IAPInfoResult;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BillingPrefs;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.BusinessUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ResponseCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.callback.PurchaseActionCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.test.AbTestHelper;

import org.greenrobot.eventbus.EventBus;

public class RestorePurchasePresenter {

    private static final String TAG = "RestorePurchasePresenter";
    private static final String IS_AUTO_RESTORE_ENABLE = "is_auto_restore_enable";
    private static final String RESTORE_PURCHASE_SKU = "restore_purchase_sku";
    private static final String RESTORE_PURCHASE_TOKEN = "restore_purchase_token";
    private static final String RESTORE_PURCHASE_TOKEN_TIMESTAMP = "restore_purchase_token_timestamp";

    /**
     * Short token window: 5 * 60 * 1000 = 300,000 ms, which is five minutes.
     */
    private static final long SHORT_TTL_MS = 5 * 60 * 1000;
    /**
     * Long token window: 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which is seven days.
     */
    private static final long LONG_TTL_MS = 7L * 24 * 60 * 60 * 1000;

    /**
     * Lazily created singleton whose only state is the restored flag; the restore methods
     * themselves are static.
     */
    private static RestorePurchasePresenter instance;
    private boolean restored;

    private RestorePurchasePresenter() {
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null, and the inner
     * check stops a second thread from creating another object.
     */
    public static RestorePurchasePresenter getInstance() {
        if (null == instance) {
            synchronized (RestorePurchasePresenter.class) {
                if (null == instance) {
                    instance = new RestorePurchasePresenter();
                }
            }
        }
        return instance;
    }

    public static void autoRestore() {
        if (PurchaseEntitlementKt.isFreeEnabled()) {
            return;
        }
        boolean isRestored = isAutoRestoreEnabled();
        if (isRestored) {
            restorePurchase(null);
        }
    }

    public static boolean isAutoRestoreEnabled() {
        // Both must hold: billing must be ready and the stored flag must be true, and the flag
        // defaults to false when absent.
        return PurchaseManager.SkuDurations.isBillingReady() && BillingPrefs.getDefaultBillingConfig().getBoolean(IS_AUTO_RESTORE_ENABLE, false);
    }

    /**
     * callback may be null, as in autoRestore; the success and failure handlers check for that.
     */
    public static void restorePurchase(final PurchaseActionCallback callback) {
        String sku = BillingPrefs.getDefaultBillingConfig().getString(RESTORE_PURCHASE_SKU, "");
        String token = BillingPrefs.getDefaultBillingConfig().getString(RESTORE_PURCHASE_TOKEN, "");
        long recordTimestamp = BillingPrefs.getDefaultBillingConfig().getLong(RESTORE_PURCHASE_TOKEN_TIMESTAMP, 0L);
        // The window is chosen on every call, so changing the A/B flag takes effect on the next
        // restore.
        long ttlMs = useShortTokenWindow() ? SHORT_TTL_MS : LONG_TTL_MS;
        // With no saved timestamp the default 0 makes the age equal to the current epoch time, so
        // it always exceeds either window. Example: a token saved 6 minutes ago under the short
        // window is 360,000 ms old, which is more than 300,000, so it is removed. The sku is kept.
        if (System.currentTimeMillis() - recordTimestamp > ttlMs) {
            BillingPrefs.getDefaultBillingConfig().remove(RESTORE_PURCHASE_TOKEN);
            token = "";
        }
        // Missing sku or token means there is nothing to verify, so restore goes through the
        // billing manager.
        if (TextUtils.isEmpty(sku) || TextUtils.isEmpty(token)) {
            requestRestore(callback);
            return;
        }
        verifyRestoreWithServer(sku, token, callback);
    }

    /**
     * Stores the timestamp next to the token, and restorePurchase measures the token's age against
     * the window from that timestamp.
     */
    private static void saveRestoreRecord(String sku, String token) {
        BillingPrefs.getDefaultBillingConfig().putString(RESTORE_PURCHASE_SKU, sku);
        BillingPrefs.getDefaultBillingConfig().putString(RESTORE_PURCHASE_TOKEN, token);
        BillingPrefs.getDefaultBillingConfig().putLong(RESTORE_PURCHASE_TOKEN_TIMESTAMP, System.currentTimeMillis());
    }

    private static void verifyRestoreWithServer(String sku, String purchaseToken, final PurchaseActionCallback callback) {
        // Maps the sku to the server's product type: 0 for a subscription, 1 otherwise.
        int productType = PurchaseEntitlementKt.isSubsProduct(sku) ? 0 : 1;
        BusinessUtils.checkPurchase(productType, sku, purchaseToken, new ResponseCallback<IAPInfoResult>() {
            @Override
            public void onCallback(boolean apiSuccess, String codeError, String codeMessage, DataModel<IAPInfoResult> dataModel) {
                if (apiSuccess) {
                    IAPInfoResult info = dataModel.data;
                    // Status 1 counts as restored; status 2 also disables auto-restore. A null
                    // body or any other status is only a failure.
                    if (info != null && info.getPaymentStatus() == 1) {
                        onRestoreSuccess(callback);
                    } else if (info != null && info.getPaymentStatus() == 2) {
                        disableAutoRestore();
                        onRestoreFailed(callback);
                    } else {
                        onRestoreFailed(callback);
                    }
                } else {
                    LogUtils.logInfoMessage(ModelCallback.TAG, "errorCode = " + codeError);
                    // Only these three error codes disable auto-restore; other API errors just
                    // report failure and leave auto-restore on for a later attempt.
                    if (TextUtils.equals("20200", codeError)
                            || TextUtils.equals("20201", codeError)
                            || TextUtils.equals("20202", codeError)) {
                        disableAutoRestore();
                    }
                    onRestoreFailed(callback);
                }
            }
        });
    }

    private static void requestRestore(final PurchaseActionCallback callback) {
        PurchaseManager.SkuDurations.restorePurchases(callback);
    }

    public static void disableAutoRestore() {
        BillingPrefs.getDefaultBillingConfig().putBoolean(IS_AUTO_RESTORE_ENABLE, false);
    }

    private static void onRestoreSuccess(PurchaseActionCallback callback) {
        LogUtils.logInfoMessage(TAG, "onRestoreMembershipSuccess");
        if (null != callback) {
            callback.onSuccess();
        }
        // setRestored is called only here, so the flag moves from false to true after the first
        // confirmed restore.
        RestorePurchasePresenter.getInstance().setRestored(true);
        EventBus.getDefault().post(new PurchaseEvent(PurchaseInfo.PurchaseType.ALL_IAP, 7));
    }

    public boolean isRestored() {
        return restored;
    }

    private void setRestored(boolean restored) {
        this.restored = restored;
    }

    private static void onRestoreFailed(PurchaseActionCallback callback) {
        LogUtils.logInfoMessage(TAG, "onRestoreMembershipFailed");
        if (null != callback) {
            callback.onFailure();
        }
    }

    /**
     * Chooses the five-minute token window when the A/B flag is on, and the seven-day window
     * otherwise.
     */
    public static boolean useShortTokenWindow() {
        return AbTestHelper.isEnabled("toast_AD_callback");
    }
}
