/*
 * Describes a free tool labeled with the black eye string, reported to analytics as "Concealer"
 * and routed to "/BlackEyeFragment". It only supplies constants; equality, analytics and
 * navigation all come from RetouchFunctionModel.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class ConvralerFunctionModel extends RetouchFunctionModel {
    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_black_eye);
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Concealer";
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_main_black_eye_normal;
    }

    @Override
    public String getLink() {
        return "/BlackEyeFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }
}
