/*
 * Holds a subscription offer: a regular set of month, three-month and year products and an
 * optional promotion with its own set. After the fields are filled, makeData registers product ids
 * that PurchaseManager.SkuDurations does not know yet and queries them. It then builds
 * currentProductInfo by taking each promotional product that exists, marked isActivity, and
 * falling back to the regular product for each missing duration. The getters read
 * currentProductInfo, and ActivityInfoBean works out the promotion's remaining time.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity;

import android.os.SystemClock;

import com.lanvaria.library.common.util.EmptyUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupComponent;

import java.util.ArrayList;
import java.util.List;

public class ProductInfos {

    public ActivityInfoBean activityInfo;
    public ProductInfoBean productInfo;
    /**
     * Starts as an empty bean, so the getters return empty strings before makeData; without a
     * promotion, makeData replaces it with the productInfo object itself.
     */
    public ProductInfoBean currentProductInfo = new ProductInfoBean();

    /**
     * Skips null beans, empty ids and ids SkuDurations already holds. Because SkuDurations is
     * updated only after the list is complete, an id used for two durations is added twice.
     */
    private void addProductId(List<String> list,ProductInfoBean.SubscribeBean subscribeBean) {
        if (subscribeBean != null){
            if (EmptyUtils.isNotEmpty(subscribeBean.productId)) {
                if (!PurchaseManager.SkuDurations.containsProductId(subscribeBean.productId)) {
                    list.add(subscribeBean.productId);
                }
            }
        }
    }

    /**
     * productInfo must be set before this runs. Promotional ids are gathered only when hasActivity
     * is true, and the query is skipped when no new id was found.
     */
    private void setRemoteProducts() {
        List<String> productIds = new ArrayList<>();
        addProductId(productIds,productInfo.month);
        addProductId(productIds,productInfo.three_months);
        addProductId(productIds,productInfo.year);
        if (hasActivity()) {
            addProductId(productIds,activityInfo.productInfo.month);
            addProductId(productIds,activityInfo.productInfo.three_months);
            addProductId(productIds,activityInfo.productInfo.year);
        }
        if (productIds.size() > 0) {
            PurchaseManager.SkuDurations.addProductIds(productIds);
            PurchaseManager.SkuDurations.queryProducts();
        }
    }

    /**
     * A promotion counts only when it carries its own product set.
     */
    public boolean hasActivity() {
        return activityInfo != null && activityInfo.productInfo != null;
    }

    public String getMonthProductId() {
        String id = "";
        if (currentProductInfo.month != null) {
            id = currentProductInfo.month.productId;
        }
        return id;
    }

    public String get3MonthProductId() {
        String id = "";
        if (currentProductInfo != null && currentProductInfo.three_months != null) {
            id = currentProductInfo.three_months.productId;
        }
        return id;
    }

    public String getYearProductId() {
        String id = "";
        if (currentProductInfo != null) {
            if (currentProductInfo.year != null) {
                id = currentProductInfo.year.productId;
            }
        }
        return id;
    }

    /**
     * Tells whether the current product for the chosen duration came from the promotion; a missing
     * bean for that duration throws, and the catch turns that into false.
     */
    public boolean isActivityProductInfo(SubscribeGroupComponent.SubscribeType subscribeType) {
        boolean isActivityProductInfo = false;
        try {
            switch (subscribeType) {
                case Subscribe_1:
                    isActivityProductInfo = currentProductInfo.month.isActivity;
                    break;
                case Subscribe_3:
                    isActivityProductInfo = currentProductInfo.three_months.isActivity;
                    break;
                case Subscribe_12:
                    isActivityProductInfo = currentProductInfo.year.isActivity;
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return isActivityProductInfo;
    }

    public ProductInfos makeData() {
        setRemoteProducts();
        if (hasActivity()) {
            // Elapsed seconds since boot at the moment the offer is made. The clock is unaffected
            // by wall-clock changes, and getRestTimestamp subtracts the time passed since this
            // anchor.
            activityInfo.requestAnchorTimestamp = SystemClock.elapsedRealtime() / 1000;

            // Each duration is chosen on its own. For example, a promotion with only a year
            // product gives the promotional year, marked isActivity, alongside the regular month
            // and three-month products.
            if (activityInfo.productInfo.year != null) {
                activityInfo.productInfo.year.isActivity = true;
                currentProductInfo.year = activityInfo.productInfo.year;
            } else {
                currentProductInfo.year = productInfo.year;
            }

            if (activityInfo.productInfo.three_months != null) {
                activityInfo.productInfo.three_months.isActivity = true;
                currentProductInfo.three_months = activityInfo.productInfo.three_months;
            } else {
                currentProductInfo.three_months = productInfo.three_months;
            }

            if (activityInfo.productInfo.month != null) {
                activityInfo.productInfo.month.isActivity = true;
                currentProductInfo.month = activityInfo.productInfo.month;
            } else {
                currentProductInfo.month = productInfo.month;
            }

        } else {
            currentProductInfo = productInfo;
        }

        return this;
    }

    @Override
    public String toString() {
        return "ProductInfos{" +
                "activityInfo=" + activityInfo.toString() +
                ", productInfo=" + productInfo.toString() +
                ", currentProductInfo=" + currentProductInfo.toString() +
                '}';
    }

    /**
     * One product per subscription length; any of the three may be null.
     */
    public static class ProductInfoBean {
        public SubscribeBean month;
        public SubscribeBean three_months;
        public SubscribeBean year;

        @Override
        public String toString() {
            return "ProductInfoBean{" +
                    "month=" + month +
                    ", three_months=" + three_months +
                    ", year=" + year +
                    '}';
        }

        /**
         * isActivity is set to true only by makeData, on promotional products.
         */
        public static class SubscribeBean {
            public int discount;
            public String productId;
            public boolean isActivity;

            @Override
            public String toString() {
                return "SubscribeBean{" +
                        "discount=" + discount +
                        ", productId='" + productId + '\'' +
                        ", isActivity=" + isActivity +
                        '}';
            }
        }
    }

    public static class ActivityInfoBean {
        public String name;
        public long start;
        public long end;
        public long currentTimestamp;
        public long requestAnchorTimestamp;
        public ProductInfoBean productInfo;

        /**
         * end minus currentTimestamp is the time left by the server's clock when the data arrived;
         * seconds elapsed since the anchor are then subtracted, with a floor of 0. For example,
         * end 10000, currentTimestamp 9400 and 100 s elapsed give 500.
         */
        public long getRestTimestamp() {
            long offset = (SystemClock.elapsedRealtime() / 1000 - requestAnchorTimestamp);
            return Math.max(end - currentTimestamp - offset,0);
        }

        @Override
        public String toString() {
            return "ActivityInfoBean{" +
                    "name='" + name + '\'' +
                    ", start=" + start +
                    ", end=" + end +
                    ", currentTimestamp=" + currentTimestamp +
                    ", requestAnchorTimestamp=" + requestAnchorTimestamp +
                    ", productInfo=" + productInfo +
                    '}';
        }
    }
}
