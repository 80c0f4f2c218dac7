/*
 * Describes the free stretch tool, reported as "Stretch" but labeled with the heighten string and
 * routed to "/HeightenFragment". The inherited routerTofunction handles navigation.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class StretchFunctionModel extends RetouchFunctionModel {
    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_heighten);
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Stretch";
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_main_heighten_normal;
    }

    @Override
    public String getLink() {
        return "/HeightenFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }
}
