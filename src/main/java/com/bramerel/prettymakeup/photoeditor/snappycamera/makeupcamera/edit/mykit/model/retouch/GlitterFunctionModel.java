/*
 * Describes the paid glitter tool, routed to "/GlitterFragment" with the glitter label and icon.
 * Its free-use count and its isInAppPurchase check both pass the full product id ending in
 * unlock_glitter to the purchase layer, and isFreeFunction returns false.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseDataStore;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

public class GlitterFunctionModel extends RetouchFunctionModel {
    @Override
    public int getFreeCount() {
        return PurchaseEntitlementKt.getFreeCount("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_glitter");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_glitter);
    }

    @Override
    protected boolean isInAppPurchase() {
        return PurchaseDataStore.INSTANCE.hasFreeUsesLeft("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_glitter");
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Glitter";
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_glitters_default;
    }

    @Override
    public String getLink() {
        return "/GlitterFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return false;
    }
}
