/*
 * Describes the free skin tone tool, named "Skin Tone" in analytics and routed to "/SkinFragment".
 * It only returns constants; equality, analytics and routing come from RetouchFunctionModel.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class SkinToneFunctionModel extends RetouchFunctionModel {
    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_skin);
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Skin Tone";
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_main_skin_normal;
    }

    @Override
    public String getLink() {
        return "/SkinFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }
}
