package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import core.event.analytics.agent.StatisticsAgent;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;

public abstract class ToolsFunctionModel extends BaseFunctionModel {

    /**
     * Logs the untranslated name, so the event value does not change with the device language.
     */
    @Override
    public void reportSavedToMykitManage() {
        StatisticsAgent.logEvent("mykit_saved_with_feature", "feature_name", getFunctionNameNoTranslate());
    }

    protected abstract String getFunctionNameNoTranslate();

    public abstract int getImageRes();

    protected abstract String getLink();

    /**
     * The default navigation returns false without navigating when getLink is null or empty.
     * Otherwise it builds from the link plus getARouterBundle, passes false to both builder flags,
     * and returns true. Subclasses such as Blur and Crop override it and pass true instead.
     */
    @Override
    public boolean routerTofunction() {
        if (TextUtils.isEmpty(getLink())) {
            return false;
        }
        Bundle args = getARouterBundle();

        EditARouter
                .getInstance()
                .newBuilder(getLink())
                .withBundle(args)
                .withNeedImg2OriAnim(false)
                .withSubsLast(false)
                .navigate();
        return true;
    }

    /**
     * The hash is the icon resource id, which matches equals. Two models with the same icon
     * therefore fall in the same bucket, and a HashSet keeps only one of them.
     */
    @Override
    public int hashCode() {
        return getImageRes();
    }

    // Two tool models are treated as the same tool when they share the same icon resource
    @Override
    public boolean equals(@Nullable Object other) {
        if (other == null){
            return false;
        }
        if (this == other){
            return true;
        }
        // The concrete class is never compared. For example, a Blur model and a Crop model would
        // be equal if their getImageRes values matched.
        if (other instanceof ToolsFunctionModel){
            ToolsFunctionModel cb = (ToolsFunctionModel) other;
            return (this.getImageRes()==cb.getImageRes());
        }else{
            return false;
        }
    }
}
