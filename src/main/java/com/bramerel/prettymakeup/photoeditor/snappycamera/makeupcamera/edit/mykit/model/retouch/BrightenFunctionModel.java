/*
 * Describes the free brighten retouch tool. It supplies a localized label, the fixed name
 * "Brighten" used in analytics, an icon whose id also decides equality, and the route
 * "/BrightenFragment", which the inherited routerTofunction opens.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class BrightenFunctionModel extends RetouchFunctionModel {
    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_brighten);
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Brighten";
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_main_brighten_normal;
    }

    @Override
    public String getLink() {
        return "/BrightenFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }
}
