/*
 * Describes the free resize tool, which is reported as "Resize" but shown with the scale icon and
 * routed to "/ScaleFragment". The inherited routerTofunction opens that route with both builder
 * flags off.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class ResizeFunctionModel extends RetouchFunctionModel {
    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_resize);
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Resize";
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_main_scale_normal;
    }

    @Override
    public String getLink() {
        return "/ScaleFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }
}
