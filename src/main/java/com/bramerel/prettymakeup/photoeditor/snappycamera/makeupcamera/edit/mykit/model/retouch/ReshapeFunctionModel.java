/*
 * Describes the free reshape retouch tool. It provides its localized label, the analytics name
 * "Reshape", an icon and the route "/ReshapeFragment". Navigation and equality are inherited from
 * RetouchFunctionModel.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class ReshapeFunctionModel extends RetouchFunctionModel {
    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_reshape);
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Reshape";
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_main_reshape_normal;
    }

    @Override
    public String getLink() {
        return "/ReshapeFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }
}
