/*
 * Describes the free Blur tool for the tools menu. It supplies an untranslated name for analytics,
 * a localized label, an icon resource and a fixed route, and it opens that route through the
 * EditARouter builder.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;

public class BlurFunctionModel extends ToolsFunctionModel {

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Blur";
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_blur);
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_main_blur_normal;
    }

    /**
     * Repeats the base navigation but passes true to both builder flags, where the base class
     * passes false. It returns false without navigating only when getLink is empty, and true once
     * navigate has been called.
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
        return "/ToolsFragment/BlurFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }
}
