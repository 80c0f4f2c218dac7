package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;

public class VighetteFunctionModel extends ToolsFunctionModel {

    /**
     * This string is the feature_name value the base class logs when a kit is saved.
     */
    @Override
    protected String getFunctionNameNoTranslate() {
        return "Vignette";
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_vignette);
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_main_vignette_normal;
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
        return "/ToolsFragment/VignetteFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }
}
