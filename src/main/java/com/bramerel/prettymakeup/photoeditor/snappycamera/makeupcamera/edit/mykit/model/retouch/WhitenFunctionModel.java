/*
 * Describes the free whiten retouch tool. It supplies a localized label, the analytics name
 * "Whiten", an icon that also serves as its identity, and the route "/WhitenFragment" used by the
 * inherited routerTofunction.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class WhitenFunctionModel extends RetouchFunctionModel {
    @Override
    public String getFunctionName(Context context) {
        return context.getString(R.string.edit_main_whiten);
    }

    @Override
    protected String getFunctionNameNoTranslate() {
        return "Whiten";
    }

    @Override
    public int getImageRes() {
        return R.drawable.ic_main_whiten_normal;
    }

    @Override
    public String getLink() {
        return "/WhitenFragment";
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }
}
