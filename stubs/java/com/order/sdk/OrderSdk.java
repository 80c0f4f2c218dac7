/*
 * Stand-in for the order (billing) SDK, an outside service that can't be had here. It answers "unpaid":
 * nothing is owned, every order ends in onFailure(REASON_UNPAID), and no product has a price, unless a
 * test's own call sets otherwise (setPurchased, setPrice). No network, no keys.
 */
package com.order.sdk;

import android.app.Activity;

import com.order.sdk.request.callback.OrderInfoCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OrderSdk {
    /** The order ended without a payment. */
    public static final int REASON_UNPAID = 1;

    private static final Set<String> owned = new HashSet<>();
    private static final Map<String, String> prices = new LinkedHashMap<>();
    private static final List<String> orders = new ArrayList<>();
    private static int nextOrderId = 1;

    private OrderSdk() {
    }

    /** The stand-in is always set up. */
    public static synchronized boolean isReady() {
        return true;
    }

    /** Prices of the given skus that the store knows; skus without a price are left out. */
    public static synchronized Map<String, String> queryPrices(Collection<String> skus) {
        Map<String, String> result = new LinkedHashMap<>();
        for (String sku : skus) {
            if (prices.containsKey(sku)) {
                result.put(sku, prices.get(sku));
            }
        }
        return result;
    }

    /** Skus the user owns. */
    public static synchronized Set<String> queryOwned() {
        return new HashSet<>(owned);
    }

    /** Starts an order: owned skus succeed, all others come back unpaid. */
    public static void order(Activity activity, String sku, OrderInfoCallback callback) {
        boolean paid;
        int orderId;
        synchronized (OrderSdk.class) {
            orders.add(sku);
            orderId = nextOrderId++;
            paid = owned.contains(sku);
        }
        callback.onOrderId(orderId);
        if (paid) {
            callback.onSuccess();
        } else {
            callback.onFailure(REASON_UNPAID, Collections.emptyList());
        }
    }

    /** Test hook: marks a sku as bought (or not). */
    public static synchronized void setPurchased(String sku, boolean purchased) {
        if (purchased) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }

    /** Test hook: gives a sku a store price. */
    public static synchronized void setPrice(String sku, String price) {
        prices.put(sku, price);
    }

    /** Test hook: skus ordered so far, oldest first. */
    public static synchronized List<String> getOrders() {
        return new ArrayList<>(orders);
    }

    /** Test hook: back to the unpaid start. */
    public static synchronized void reset() {
        owned.clear();
        prices.clear();
        orders.clear();
    }
}
