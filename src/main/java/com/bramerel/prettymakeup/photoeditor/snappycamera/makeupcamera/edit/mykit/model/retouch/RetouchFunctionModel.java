/*
 * Provides the base for the retouch tool models. Subclasses supply an icon id, an untranslated
 * name and a route, and this class builds equality, analytics and navigation on them. Equality and
 * hashing use only the icon id. reportSavedToMykitManage sends the untranslated name, and
 * routerTofunction opens the route through EditARouter unless it is empty.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import core.event.analytics.agent.StatisticsAgent;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;

public abstract class RetouchFunctionModel extends BaseFunctionModel {

    /**
     * Acts as both the displayed icon and the identity key of the model, since equals and hashCode
     * rely on it alone.
     */
    public abstract int getImageRes();

    protected abstract String getFunctionNameNoTranslate();
    protected abstract String getLink();

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof RetouchFunctionModel) {
            RetouchFunctionModel other = (RetouchFunctionModel) o;
            // Compares only drawable ids. Two instances of different subclasses that return the
            // same icon compare equal, and the class itself is never checked.
            return this.getImageRes() == other.getImageRes();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because equal models return the same getImageRes value. The
        // resource id itself is used as the hash.
        return getImageRes();
    }

    @Override
    public void reportSavedToMykitManage() {
        // Sends the untranslated constant, so the event value stays the same in every locale. For
        // example, it sends "Hair Dye" rather than the translated label from getFunctionName.
        StatisticsAgent.onEvent("mykit_saved_with_feature", "feature_name", getFunctionNameNoTranslate());
    }

    /**
     * This navigates to getLink with the model's bundle and both the image-to-original animation and subsLast off. It returns false
     * when there is no route.
     */
    @Override
    public boolean routerTofunction() {
        if (!TextUtils.isEmpty(getLink())) {
            Bundle aRouterBundle = this.getARouterBundle();
            EditARouter.getInstance()
                    .newBuilder(getLink())
                    .withBundle(aRouterBundle)
                    .withNeedImg2OriAnim(false)
                    .withSubsLast(false)
                    .navigate();
            return true;
        }
        return false;
    }
}
