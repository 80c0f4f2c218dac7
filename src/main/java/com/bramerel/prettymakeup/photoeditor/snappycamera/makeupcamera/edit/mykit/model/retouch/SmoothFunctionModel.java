/*
 * Describes the free smooth tool. Its label, the analytics name "Smooth" and the route
 * "/SmoothFragment" are constants. Its icon, ic_smooth_close, is also the id that equals and
 * hashCode compare.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class SmoothFunctionModel extends RetouchFunctionModel {
    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_smooth);
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Smooth";
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_smooth_close;
    }

    @Override
    public String getLink() {
        return "/SmoothFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }
}
