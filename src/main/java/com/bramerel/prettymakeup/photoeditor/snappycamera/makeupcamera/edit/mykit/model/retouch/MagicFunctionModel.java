/*
 * Describes the beauty magic tool, routed to "/BeautyMagicFragment". isFreeFunction returns true,
 * but getFreeCount still reads a free-use count for the product id ending in unlock_beautymagic.
 * There is no isInAppPurchase override here, so the inherited one applies. Its own
 * routerTofunction passes the bundle from getARouterBundle without adding any keys.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

public class MagicFunctionModel extends RetouchFunctionModel {
    @Override
    public int getFreeCount() {
        return PurchaseEntitlementKt.getFreeCount("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_beautymagic");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_beauty_magic);
    }

    /**
     * This routes like the base class, except that the image-to-original animation is turned on for this
     * fragment only.
     */
    @Override
    public boolean routerTofunction() {
        // The guard is the same as in the base class: an empty route returns false and nothing is
        // opened.
        if (!TextUtils.isEmpty(getLink())) {
            Bundle aRouterBundle = getARouterBundle();
            EditARouter.getInstance()
                    .newBuilder(getLink())
                    .withBundle(aRouterBundle)
                    .withNeedImg2OriAnim(true)
                    .withSubsLast(false)
                    .navigate();
            return true;
        }
        return false;
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Magic";
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_main_beauty_magic_normal;
    }

    @Override
    protected String getLink() {
        return "/BeautyMagicFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }
}
