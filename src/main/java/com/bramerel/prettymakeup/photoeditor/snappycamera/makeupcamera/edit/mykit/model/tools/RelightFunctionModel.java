package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

public class RelightFunctionModel extends ToolsFunctionModel {

    @Override
    public boolean isFreeFunction() {
        return false;
    }

    /**
     * The quota key is the name of the RELIGHT purchase type constant, so renaming that enum
     * constant changes which quota is read.
     */
    @Override
    public int getFreeCount() {
        return PurchaseEntitlementKt.getDefaultQuota(PurchaseInfo.PurchaseType.RELIGHT.name());
    }

    /**
     * Ownership is checked with the lowercase string "relight", which is a separate key from the
     * enum name used for the quota.
     */
    @Override
    protected boolean isInAppPurchase() {
        return PurchaseEntitlementKt.isProductOwned("relight");
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Relight";
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_relight);
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_sub_canvas_relight_normal;
    }

    /**
     * Uses the same navigation as the base class, except that both builder flags are true.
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

    /**
     * The route name is EditRelightFragment, not RelightFragment.
     */
    @Override
    public String getLink() {
        return "/ToolsFragment/EditRelightFragment";
    }
}
