/*
 * Describes the paid highlighter tool, labeled with the glow string. It opens the same route,
 * "/MatteFragment", as MatteFunctionModel, and both override routerTofunction in the same way.
 * Here args_high_light_key is set to true, and in the matte model it is set to false. Both the
 * free-use count and the isInAppPurchase check read the product id ending in unlock_highlight.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseDataStore;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

public class HighlighterFunctionModel extends RetouchFunctionModel {
    @Override
    public int getFreeCount() {
        return PurchaseEntitlementKt.getFreeCount("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_highlight");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_beauty_glow);
    }

    @Override
    protected boolean isInAppPurchase() {
        return PurchaseDataStore.INSTANCE.hasFreeUsesLeft("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_highlight");
    }

    @Override
    public boolean routerTofunction() {
        // An empty link returns false without navigating. getLink is a constant here, so only the
        // true branch runs.
        if (!TextUtils.isEmpty(getLink())) {
            Bundle aRouterBundle = this.getARouterBundle();
            // This must be put into the bundle before withBundle and navigate. MatteFunctionModel
            // sets the same key to false and then makes the same navigate call to the same route.
            aRouterBundle.putBoolean("args_high_light_key", true);
            EditARouter.getInstance()
                    .newBuilder(getLink())
                    .withBundle(aRouterBundle)
                    .withNeedImg2OriAnim(false)
                    .withSubsLast(false)
                    .navigate();
            return true;
        }
        return false;
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Highlighter";
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_highlighter_default;
    }

    @Override
    public String getLink() {
        return "/MatteFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return false;
    }
}
