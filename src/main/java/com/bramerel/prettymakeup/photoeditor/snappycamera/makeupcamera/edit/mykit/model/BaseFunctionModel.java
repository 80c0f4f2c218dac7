/*
 * Defines what every editing function that can be saved to the kit must provide: whether it is
 * free and what it is called, plus optional overrides for the purchase check, free count and
 * analytics report. Unlock status combines a global free switch with each subclass's own purchase
 * check.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model;

import android.content.Context;
import android.os.Bundle;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.MyKitManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import java.io.Serializable;

public abstract class BaseFunctionModel implements Serializable {
    public abstract boolean isFreeFunction();

    public abstract String getFunctionName(Context context);

    public boolean isNew() {
        return false;
    }

    protected Bundle getARouterBundle() {
        return new Bundle();
    }

    public boolean isInMykit() {
        return MyKitManager.getInstance().isInBackup(this);
    }

    public int getFreeCount() {
        return 0;
    }

    public boolean routerTofunction() {
        return false;
    }

    /**
     * Every function counts as unlocked while the global free switch is on; only when it is off
     * does the subclass's isInAppPurchase decide.
     */
    public boolean isUnlock() {
        if (PurchaseEntitlementKt.isFreeEnabled()) {
            return true;
        }
        return isInAppPurchase();
    }

    /**
     * Whether this function has been unlocked by an in-app purchase.
     */
    protected boolean isInAppPurchase() {
        return false;
    }

    public void reportSavedToMykitManage() {

    }
}
