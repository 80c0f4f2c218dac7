/*
 * Keeps billing flags, chiefly whether the user is a potential buyer, in a lazily created store.
 * getBillingConfig builds the store with double-checked locking on the class. isPotentialPurchase
 * and setPotentialPurchase read the static field directly, so getBillingConfig or
 * getDefaultBillingConfig must run first.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment;

import android.content.Context;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.MmkvStore;
import com.renvozo.library.application.BaseApplication;

public class BillingPrefs {
    public static final String billingConfigName = "BILLING_CONFIG_NAME";
    private static MmkvStore billingConfig;
    public static final String TAG = "BillingPrefs";


    public static MmkvStore getBillingConfig(Context context) {

        if (null == billingConfig) {
            synchronized (BillingPrefs.class) {
                if (null == billingConfig) {
                    billingConfig = new MmkvStore(context.getApplicationContext(), billingConfigName);
                }
            }
        }
        return billingConfig;
    }

    //是否是有潜在购买意向的用户
    public static boolean isPotentialPurchase() {
        // Fails with a NullPointerException if the store has not been created yet; otherwise it
        // falls back to false.
        return billingConfig.getBoolean("is_potential_purchase", false);
    }

    /**
     * Takes the context from BaseApplication, so callers need none of their own.
     */
    public static MmkvStore getDefaultBillingConfig() {
        return getBillingConfig(BaseApplication.getApplication());
    }

    public static void setPotentialPurchase(boolean isPotentialPurchase) {
        LogUtils.logInfoMessage(TAG, "setPotentialPurchase = " + isPotentialPurchase);
        billingConfig.putBoolean("is_potential_purchase", isPotentialPurchase);
    }
}
