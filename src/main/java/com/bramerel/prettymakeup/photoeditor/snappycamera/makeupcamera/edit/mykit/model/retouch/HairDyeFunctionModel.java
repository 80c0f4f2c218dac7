/*
 * Describes the free hair dye tool, named "Hair Dye" in analytics and routed to
 * "/HairDyeFragment". getLink is protected here, so only this package and subclasses can read the
 * route directly; others go through routerTofunction.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class HairDyeFunctionModel extends RetouchFunctionModel {
    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_hair_dye);
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Hair Dye";
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_main_hair_dye_normal;
    }

    @Override
    protected String getLink() {
        return "/HairDyeFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }
}
