/*
 * Describes the paid sculpt tool, routed to "/SculptFragment". getFreeCount builds its key from
 * the enum constant PurchaseInfo.PurchaseType.SCULPT, while isInAppPurchase asks
 * PurchaseEntitlementKt whether the product "sculpt" is owned. This is an ownership check, not the
 * free-use check that the firm, glitter, highlighter and matte models use.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

public class SculptFunctionModel extends RetouchFunctionModel {
    @Override
    public int getFreeCount() {
        return PurchaseEntitlementKt.getFreeCount(PurchaseInfo.PurchaseType.SCULPT.name());
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_sculpt);
    }

    @Override
    protected boolean isInAppPurchase() {
        return PurchaseEntitlementKt.isProductOwned("sculpt");
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Sculpt";
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_main_sculpt_normal;
    }

    @Override
    public String getLink() {
        return "/SculptFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return false;
    }
}
