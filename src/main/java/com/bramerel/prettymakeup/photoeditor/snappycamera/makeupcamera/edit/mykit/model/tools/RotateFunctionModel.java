package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;

public class RotateFunctionModel extends ToolsFunctionModel {

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Rotate";
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_rotate);
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_sub_canvas_rotate_normal;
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

    /**
     * The route targets RotationFragment, while the analytics name is "Rotate".
     */
    @Override
    public String getLink() {
        return "/ToolsFragment/RotationFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }
}
