package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseManager;

public class EraserFunctionModel extends ToolsFunctionModel {

    @Override
    public boolean isFreeFunction() {
        return false;
    }

    /**
     * The free count is read with getFreeCount, keyed by the full product identifier rather than
     * by an enum constant name.
     */
    @Override
    public int getFreeCount() {
        return PurchaseEntitlementKt.getFreeCount("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_eraser");
    }

    /**
     * The unlock check goes through PurchaseManager.PurchaseDataStore and uses the same identifier
     * string as getFreeCount. If only one of the two strings is edited, the quota and ownership
     * will refer to different products.
     */
    @Override
    protected boolean isInAppPurchase() {
        return PurchaseManager.PurchaseDataStore.isUnlocked("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_eraser");
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Eraser";
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_eraser);
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_eraser_feature;
    }

    /**
     * Both builder flags are true here, unlike the base class. The method returns true after
     * navigating and false only for an empty link.
     */
    @Override
    public boolean routerTofunction() {
        if (TextUtils.isEmpty(getLink())) {
            return false;
        }
        Bundle args = getARouterBundle();

        EditARouter
                .getInstance()
                .newBuilder(getLink())
                .withBundle(args)
                .withNeedImg2OriAnim(true)
                .withSubsLast(true)
                .navigate();
        return true;
    }

    @Override
    public String getLink() {
        return "/ToolsFragment/EraserFragment";
    }

}
