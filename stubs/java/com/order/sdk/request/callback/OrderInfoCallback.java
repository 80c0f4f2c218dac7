/*
 * Stand-in for the order (billing) SDK's order callback: the outside billing service is not part of this
 * project (see stubs/README). Only the members the app calls are declared.
 */
package com.order.sdk.request.callback;

import java.util.List;

public interface OrderInfoCallback {
    void onFailure(int reason, List list);

    void onSuccess();

    void onOrderId(int orderId);
}
