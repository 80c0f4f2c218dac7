/*
 * Represents a makeup look as a kit function, with id, name, purchase status and preview image. It
 * is free at status 0, and unlocked by the global switch or by status 2 alone, with no product
 * check. getFreeCount asks the entitlement layer using the look's name. Identity uses name and id,
 * as for filters.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import core.event.analytics.agent.StatisticsAgent;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import java.io.Serializable;

public class MakeupFunctionModel extends BaseFunctionModel implements Serializable {

    private int purchase_status;
    public String id;
    public String name;
    public String image;

    public MakeupFunctionModel(String id, String name, int purchase_status, String image) {
        this.id = id;
        this.name = name;
        this.purchase_status = purchase_status;
        this.image = image;
    }

    @Override
    public boolean isFreeFunction() {
        return purchase_status == 0;
    }

    @Override
    public String getFunctionName(Context context) {
        return name;
    }

    @Override
    public void reportSavedToMykitManage() {
        StatisticsAgent.onEvent("mykit_saved_with_makeup", "makeup_id", id);
    }

    @Override
    protected boolean isInAppPurchase() {
        // Unlike filters, status 2 alone counts as purchased; no product id is consulted.
        return purchase_status == 2;
    }

    @Override
    public int getFreeCount() {
        if (isFreeFunction() || isUnlock()) {
            return 0;
        }
        // Locked looks are looked up by name rather than by id.
        return PurchaseEntitlementKt.getFreeCount(name);
    }

    /**
     * Returns the same drawable for every instance; none of the model's fields are read.
     */
    public int getMyLookImageRes(){
        return R.drawable.custom_makeup_profile;
    }

    @Override
    public int hashCode() {
        // Follows the same fields as equals; null fields contribute 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if(obj instanceof MakeupFunctionModel){
            MakeupFunctionModel comparedObj = (MakeupFunctionModel) obj;
            // TextUtils.equals counts two nulls as equal, so a null name or id still matches
            // another null.
            return TextUtils.equals(name , comparedObj.name) && TextUtils.equals(id , comparedObj.id);
        }
        return false;
    }


}
