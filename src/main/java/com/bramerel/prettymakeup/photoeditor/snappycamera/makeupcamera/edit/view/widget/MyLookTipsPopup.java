/*
 * Shows a one-off tip bubble about My Look in a transparent, wrap-content popup. Tapping its close
 * button stores in AppConfig that the first My Look tip should no longer be shown, then dismisses
 * the popup. showAt places the bubble directly above the anchor view, 80dp from the left edge. It
 * does nothing if the anchor has not been measured yet.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;

public class MyLookTipsPopup extends PopupWindow {
    /**
     * The log tag differs from the class name; log searches must use this string.
     */
    private static final String TAG = "MakeupMyLookPopupWindow";
    private View tipsView;
    private View closeButton;

    public MyLookTipsPopup(Context context) {
        super(context);
        tipsView = LayoutInflater.from(context).inflate(R.layout.makeup_mylook_tips_layout, null);
        tipsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        closeButton = tipsView.findViewById(R.id.iv_mylook_left_cancel);
        // The flag is written before dismissing, so the tip counts as seen only when the user
        // closes it, not when it is dismissed some other way.
        closeButton.setOnClickListener(v -> {
            AppConfig.setFirstMyLookTips(context, false);
            MyLookTipsPopup.this.dismiss();
        });
        setContentView(tipsView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.main_tips_pop_anim);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAt(View anchor) {
        int[] l = new int[2];
        anchor.getLocationInWindow(l);
        // 先测量内容大小
        tipsView.measure(0, 0);
        // The height checked is the anchor's, not the popup's; a zero height means the anchor has
        // not been laid out yet, so nothing is shown.
        int contentHeight = anchor.getMeasuredHeight();
        if (contentHeight == 0) {
            LogUtils.logDebug(TAG, "showPopupWindow return...");
            return;
        }

        LogUtils.logErrorMessage(TAG, "showPopupWindow y :" + l[1] + ", contentHeight :" + contentHeight);
        // y = anchor top minus popup height, so the popup's bottom edge meets the anchor's top: an
        // anchor at y = 1500 and a 200px popup give y = 1300.
        showAtLocation(anchor,
                Gravity.START | Gravity.TOP,
                DisplayUtil.dpToPx(80.0f),
                l[1] - tipsView.getMeasuredHeight());
    }
}
