/*
 * Shows short toasts, most of them through one shared static Toast that is created on first use
 * and afterwards only has its text and position changed, so successive calls reuse one toast
 * instead of stacking new ones. resetToast drops that shared instance and cancelToast also hides
 * it; showToast, showToastRes and showPremiumToast build their own toasts outside it.
 */
package com.lanvaria.library.common.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class ToastUtils {
    /**
     * Built with the context of the first call that finds it null; later calls keep using that
     * toast whatever context they pass.
     */
    private static Toast toast;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastAtBottomRes(Context context, int message) {
        // The local copy only decides between create and update; the field is used afterwards
        // because the null branch assigns only the field.
        Toast toast = ToastUtils.toast;
        if (toast == null) {
            ToastUtils.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        // Gravity is set on every call because the shared toast keeps the last position it was
        // given; the y offset is half the screen height, measured up from the bottom.
        ToastUtils.toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.getScreenHeight(context) / 2);
        ToastUtils.toast.show();
    }

    public static void showToastRes2(Context context, int message) {
        Toast toast = ToastUtils.toast;
        if (toast == null) {
            ToastUtils.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        // No gravity is set, so this shows wherever the previous positioned call left the shared
        // toast.
        ToastUtils.toast.show();
    }

    public static void showToastRes(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastAtBottomOffset(Context context, String message, int offsetY) {
        Toast toast = ToastUtils.toast;
        if (toast == null) {
            ToastUtils.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        ToastUtils.toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offsetY);
        ToastUtils.toast.show();
    }

    public static void showToastUpdate(Context context, String message) {
        Toast toast = ToastUtils.toast;
        if (toast == null) {
            ToastUtils.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        ToastUtils.toast.show();
    }

    public static void showToastAtBottom(Context context, String message) {
        Toast toast = ToastUtils.toast;
        if (toast == null) {
            ToastUtils.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        ToastUtils.toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.getScreenHeight(context) / 2);
        ToastUtils.toast.show();
    }

    public static void showToastAtTopLeft(Context context, String message
            , int offsetX, int offsetY) {
        Toast toast = ToastUtils.toast;
        if (toast == null) {
            ToastUtils.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        ToastUtils.toast.setGravity(Gravity.TOP, offsetX, offsetY);
        ToastUtils.toast.show();
    }

    public static void resetToast() {
        // Clears the reference without cancelling, so a toast on screen stays until it times out
        // and the next call builds a fresh one.
        ToastUtils.toast = null;
    }

    public static void showToastAtTop(Context context, String message, int offsetY) {
        Toast toast = ToastUtils.toast;
        if (toast == null) {
            ToastUtils.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        ToastUtils.toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offsetY);
        ToastUtils.toast.show();
    }

    public static Toast showPremiumToast(Context context) {
        // A separate custom-view toast not stored in the shared field, so cancelToast does not
        // reach it; the returned instance is the caller's handle to cancel it.
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.toast_filter_store_premium_layout, null);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dp2px(40.0F));
        toast.show();
        return toast;
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
