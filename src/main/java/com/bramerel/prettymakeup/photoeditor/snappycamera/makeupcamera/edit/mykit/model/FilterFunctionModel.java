/*
 * Represents one filter as a kit function, holding its id, display name, purchase status, image
 * path and product id. It is free at status 0, and unlocked when the global switch is on or a
 * status of 2 has an accessible product. Otherwise getFreeCount asks the entitlement layer using
 * the product id. Identity rests on name and id together.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.EmptyUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import java.io.Serializable;

public class FilterFunctionModel extends BaseFunctionModel implements Serializable {
    public String id;
    public String name;
    public int purchase_status;
    public String image;
    public String productId;

    public FilterFunctionModel(String id, String name, int purchase_status, String image, String productId) {
        this.id = id;
        this.name = name;
        this.purchase_status = purchase_status;
        this.image = image;
        this.productId = productId;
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
        StatisticsAgent.onEvent("mykit_saved_with_filter", "filter_id", id);
    }

    @Override
    protected boolean isInAppPurchase() {
        // All three must hold. The empty check runs before the lookup, so the entitlement layer is
        // never asked about a null or empty product id.
        return (purchase_status == 2)
                && EmptyUtils.isNotEmpty(productId)
                && PurchaseEntitlementKt.isProductAccessible(productId);
    }

    @Override
    public int getFreeCount() {
        // Free or unlocked filters report 0; only locked ones query the entitlement layer.
        if (isFreeFunction() || isUnlock()) {
            return 0;
        } else {
            return PurchaseEntitlementKt.getFreeCount(productId);
        }
    }


    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal models hash alike. A null field adds 0; for
        // example, both fields null gives 0.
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

        if(obj instanceof FilterFunctionModel){
            FilterFunctionModel comparedObj = (FilterFunctionModel) obj;
            // TextUtils.equals treats two nulls as equal, so two models with null name and id
            // match each other.
            return TextUtils.equals(name , comparedObj.name) && TextUtils.equals(id , comparedObj.id);
        }
        return false;
    }

}
