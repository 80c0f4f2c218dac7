package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;

public class PrismFunctionModel extends ToolsFunctionModel {

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Prism";
    }

    /**
     * The label comes from a beauty string resource, beauty_main_prism, not from an edit_ one,
     * even though this is a tools entry.
     */
    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.beauty_main_prism);
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_prism_default;
    }

    /**
     * Both builder flags are true here, unlike the base class. The method returns true after
     * navigating.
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
        return "/ToolsFragment/PrismFragment";
    }
}
