/*
 * Describes the paid firm tool, shown with the wrinkle label and icon and routed to
 * "/RemoveWrinkleFragment". isFreeFunction returns false, unlike the free retouch tools, and both
 * purchase-related overrides query the purchase layer with the one key "firm".
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseDataStore;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

public class FirmFunctionModel extends RetouchFunctionModel {
    @Override
    public int getFreeCount() {
        return PurchaseEntitlementKt.getFreeCount("firm");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_wrinkle);
    }

    @Override
    protected boolean isInAppPurchase() {
        return PurchaseDataStore.INSTANCE.hasFreeUsesLeft("firm");
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Firm";
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_main_wrinkle_normal;
    }

    @Override
    public String getLink() {
        return "/RemoveWrinkleFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return false;
    }
}
