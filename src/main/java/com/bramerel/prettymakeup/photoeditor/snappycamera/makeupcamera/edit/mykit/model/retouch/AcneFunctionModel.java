/*
 * Describes the free acne retouch tool: a localized label, the English name "Acne" for analytics,
 * an icon, and the route "/AcneFragment". Navigation uses the routerTofunction inherited from
 * RetouchFunctionModel, so this route opens with both builder flags off.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class AcneFunctionModel extends RetouchFunctionModel {
    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_acne);
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Acne";
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_acne;
    }

    @Override
    public String getLink() {
        return "/AcneFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }
}
