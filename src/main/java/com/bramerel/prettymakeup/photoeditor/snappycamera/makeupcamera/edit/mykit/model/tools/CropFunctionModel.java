package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;

public class CropFunctionModel extends ToolsFunctionModel {

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Crop";
    }

    /**
     * The label comes from edit_cut and the route targets CutFragment. Searching for "Crop" finds
     * only the analytics name.
     */
    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_cut);
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_main_canvas_normal;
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
        return "/ToolsFragment/CutFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }
}
