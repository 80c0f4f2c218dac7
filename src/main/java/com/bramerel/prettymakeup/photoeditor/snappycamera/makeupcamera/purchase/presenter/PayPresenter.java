/*
 * Purchase presenter that keeps its view and only a weak reference to the activity, so it does not
 * keep the activity from being garbage collected. RequestCallback stores a key and implements the
 * order callback, but its failure, success and order-id handlers have empty bodies.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter;

import android.app.Activity;

import com.order.sdk.request.callback.OrderInfoCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.PurchaseView;

import java.lang.ref.WeakReference;
import java.util.List;

public class PayPresenter {

    private final PurchaseView view;
    private String TAG = PayPresenter.class.getSimpleName();
    private final WeakReference<Activity> activityRef;

    public PayPresenter(Activity activity, PurchaseView view) {
        this.view= view;
        this.activityRef = new WeakReference<>(activity);
    }


    class RequestCallback implements OrderInfoCallback {
        String key;
        public RequestCallback(String key) {
            this.key = key;
        }


        @Override
        public void onFailure(int reason, List list) {
        }


        @Override
        public void onSuccess() {
        }

        @Override
        public void onOrderId(int orderId) {
        }
    }

}
