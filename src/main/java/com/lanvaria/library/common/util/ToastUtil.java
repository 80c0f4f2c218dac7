package com.lanvaria.library.common.util;

import android.content.Context;

/**
 * Shows a string resource as a toast; see ToastUtils.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        ToastUtils.showToastRes(context, resId);
    }
}
