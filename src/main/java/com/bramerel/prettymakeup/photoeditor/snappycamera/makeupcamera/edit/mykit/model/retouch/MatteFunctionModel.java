/*
 * Describes the paid matte tool, labeled with the matte string. It shares the route
 * "/MatteFragment" with HighlighterFunctionModel. Its routerTofunction puts args_high_light_key =
 * false into the bundle, while the highlighter puts true. The free-use count and the
 * isInAppPurchase check both use the product id ending in unlock_matter.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseDataStore;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

public class MatteFunctionModel extends RetouchFunctionModel {
    @Override
    public int getFreeCount() {
        return PurchaseEntitlementKt.getFreeCount("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_matter");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_beauty_matte);
    }

    @Override
    protected boolean isInAppPurchase() {
        return PurchaseDataStore.INSTANCE.hasFreeUsesLeft("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_matter");
    }

    @Override
    public boolean routerTofunction() {
        if (!TextUtils.isEmpty(getLink())) {
            Bundle aRouterBundle = this.getARouterBundle();
            // Written as false, not left unset. The same route is also opened by
            // HighlighterFunctionModel with true, so an explicit value is sent each time.
            aRouterBundle.putBoolean("args_high_light_key", false);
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
        return "Matte";
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_main_matte_normal;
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
