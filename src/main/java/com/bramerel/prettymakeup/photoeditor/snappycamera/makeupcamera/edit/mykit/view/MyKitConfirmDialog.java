/*
 * Shows a centered, full-width prompt with two actions. One action closes the prompt and then
 * reports the removal to an optional Callback. The other opens the purchase screen for the my-kit
 * product and then closes the prompt. The static show method builds and attaches the dialog itself
 * instead of going through DialogFragment.show. The caller can register the Callback with
 * setListener on the returned instance.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.event.analytics.agent.StatisticsAgent;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;

import java.lang.reflect.Field;

public class MyKitConfirmDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "MyKitOrderDialog";
    private TextView removeView;
    private Button subscribeButton;
    private Callback listener;

    /**
     * Sets, through reflection, the two DialogFragment flags that its own show method would set,
     * so the fragment is treated as shown by itself. It then adds the fragment with
     * commitAllowingStateLoss, which does not throw if the host state is already saved. If either
     * field cannot be found or set, the stack trace is printed and the dialog is still added.
     */
    public static MyKitConfirmDialog show(FragmentManager fragmentManager) {
        MyKitConfirmDialog dialog = new MyKitConfirmDialog();
        try {
            Field mDismissed = dialog.getClass().getSuperclass().getDeclaredField("mDismissed");
            Field mShownByMe = dialog.getClass().getSuperclass().getDeclaredField("mShownByMe");
            mDismissed.setAccessible(true);
            mShownByMe.setAccessible(true);
            mDismissed.setBoolean(dialog, false);
            mShownByMe.setBoolean(dialog, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(dialog, TAG);
        ft.commitAllowingStateLoss();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_remove:
                // The dialog is dismissed before the callback runs; a null listener just means
                // nothing is notified.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onRemove();
                }
                break;

            case R.id.btn_subscribe:
                // Unlike the remove path, no callback is fired here.
                IntentNavigator.startPayActivity(getActivity(), PurchaseInfo.PurchaseType.MY_KIT);
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_fragment_mykit_order_layout, container, false);
        removeView = (TextView) view.findViewById(R.id.btn_remove);
        subscribeButton = (Button) view.findViewById(R.id.btn_subscribe);
        removeView.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        // Logged in onCreateView, so the event fires once for each view creation, not once for
        // each show call.
        StatisticsAgent.a("mykit_purchase_prompt");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER; //设置在中心
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //设置窗口宽度为充满全屏
        dialogWindow.setAttributes(lp);
        // Colour 0 is fully transparent, so the window adds no background of its own behind the
        // inflated layout.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

    }

    public interface Callback {
        void onRemove();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }
}
