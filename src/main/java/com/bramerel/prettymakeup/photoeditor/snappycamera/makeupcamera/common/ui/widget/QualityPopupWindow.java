/*
 * Shows a popup menu of four picture quality grades (0 low, 1 high, 2 full high, 3 pro), marks the
 * stored grade with a checkmark, and on a row click saves that grade through ScreenUtils and
 * passes the row's visible label to the listener. The pro row is gated on
 * PurchaseEntitlementKt.isFreeEnabled: without it, a click asks the listener for a purchase, sets
 * awaitingProPurchase and leaves the popup open. The host is expected to call onPurchaseResumed
 * when it returns, so the pro grade is applied once the entitlement exists. The constructor builds
 * the window and binds the views, and showAtAnchor refreshes checkmarks and badge on every show.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import core.event.analytics.agent.StatisticsAgent;

public class QualityPopupWindow implements View.OnClickListener {
    private PopupWindow popupWindow;
    private View contentView;
    private Activity activity;

    TextView lowDefinitionText;
    TextView highDefinitionText;
    TextView fullHighDefinitionText;
    TextView fullProText;
    ImageView fullProBadge;
    RelativeLayout fullProRow;
    RelativeLayout lowDefinitionRow;
    RelativeLayout highDefinitionRow;
    RelativeLayout fullHighDefinitionRow;
    View fullProRedDot;
    ImageView lowCheck;
    ImageView highCheck;
    ImageView hdCheck;
    ImageView proCheck;
    /**
     * Holds the anchor's screen position from the latest showAtAnchor call; stays null until the
     * first show, and only its y value is used.
     */
    private int[] anchorLocation = null;
    private QualityPopupListener listener;
    /**
     * Set only when the pro row is clicked without the entitlement; cleared by onPurchaseResumed
     * or by a later entitled pro click.
     */
    private boolean awaitingProPurchase = false;

    public QualityPopupWindow(Activity activity, QualityPopupListener listener) {
        // Must run first: it assigns contentView, which every findViewById below reads, so moving
        // it later would throw a NullPointerException.
        createPopupWindow(activity);
        this.activity = activity;
        this.listener = listener;
        lowDefinitionText = contentView.findViewById(R.id.btn_low_definition);
        lowDefinitionRow = contentView.findViewById(R.id.btn_low_definition_rl);
        lowDefinitionRow.setOnClickListener(this);

        highDefinitionText = contentView.findViewById(R.id.btn_high_definition);
        highDefinitionRow = contentView.findViewById(R.id.btn_high_definition_rl);
        highDefinitionRow.setOnClickListener(this);

        fullHighDefinitionText = contentView.findViewById(R.id.btn_full_high_definition);
        fullHighDefinitionRow = contentView.findViewById(R.id.btn_full_high_definition_rl);
        fullHighDefinitionRow.setOnClickListener(this);

        fullProText = contentView.findViewById(R.id.btn_full_pro_definition);
        fullProRow = contentView.findViewById(R.id.rl_full_pro_definition);
        // Hides the pro row when the device does not support the super-higher quality; the click
        // listener is still attached below.
        ViewVisibilityUtil.setVisible(ScreenUtils.hasSuperHigherQuality(activity), new View[]{fullProRow});
        fullProRow.setOnClickListener(this);
        fullProRedDot = contentView.findViewById(R.id.full_pro_red_dot);
        fullProBadge = contentView.findViewById(R.id.iv_full_pro_purchase);

        lowCheck = contentView.findViewById(R.id.low_check_img);
        highCheck = contentView.findViewById(R.id.high_check_img);
        hdCheck = contentView.findViewById(R.id.hd_check_img);
        proCheck = contentView.findViewById(R.id.pro_check_img);

        // Sets the same initial state that showAtAnchor refreshes on each show.
        updateCheckmarks();
        updateProBadge();

        // The red dot stays visible until the pro row is clicked once, which clears it in
        // RedDotManager as well as on screen.
        ViewVisibilityUtil.setVisible(RedDotManager.Companion.hasRedDot(RedDot.PictureQualitySetting.PictureQualityPro.class),
                new View[]{fullProRedDot});
    }

    public void createPopupWindow(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(R.layout.setting_choose_pic_quality, null);
        int width = activity.getResources().getDimensionPixelSize(R.dimen.quality_window_width);
        popupWindow = new PopupWindow(contentView, width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the outside-touch setting below dismiss the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.pop_window_anim_style);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void updateCheckmarks() {
        // All four are hidden first, so at most one is shown; a stored grade outside 0..3 leaves
        // none checked.
        lowCheck.setVisibility(View.INVISIBLE);
        highCheck.setVisibility(View.INVISIBLE);
        hdCheck.setVisibility(View.INVISIBLE);
        proCheck.setVisibility(View.INVISIBLE);

        switch (ScreenUtils.getQualityGrade(activity)) {
            case 0:
                lowCheck.setVisibility(View.VISIBLE);
                break;
            case 1:
                highCheck.setVisibility(View.VISIBLE);
                break;
            case 2:
                hdCheck.setVisibility(View.VISIBLE);
                break;
            case 3:
                proCheck.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void updateProBadge() {
        // Guards against a layout without the badge view.
        if (fullProBadge == null) return;
        if (PurchaseEntitlementKt.isFreeEnabled()) {
            fullProBadge.setImageResource(R.drawable.badge_iap_unlocked_large);
        } else {
            fullProBadge.setImageResource(R.drawable.badge_iap_large);
        }
    }

    public void onPurchaseResumed() {
        // Does nothing unless a pro click without entitlement came first; the flag is cleared
        // either way, so a cancelled purchase is not applied on a later resume.
        if (!awaitingProPurchase) return;
        if (PurchaseEntitlementKt.isFreeEnabled()) {
            listener.onQualitySelected(fullProText.getText().toString());
            ScreenUtils.setQualityGrade(activity, 3);
        }
        awaitingProPurchase = false;
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to a fixed grade, and the listener receives the label before the grade
        // is saved.
        switch (v.getId()) {
            case R.id.btn_low_definition_rl:
                listener.onQualitySelected(lowDefinitionText.getText().toString());
                ScreenUtils.setQualityGrade(activity, 0);
                break;
            case R.id.btn_high_definition_rl:
                listener.onQualitySelected(highDefinitionText.getText().toString());
                ScreenUtils.setQualityGrade(activity, 1);
                break;
            case R.id.btn_full_high_definition_rl:
                listener.onQualitySelected(fullHighDefinitionText.getText().toString());
                ScreenUtils.setQualityGrade(activity, 2);
                break;
            case R.id.rl_full_pro_definition:
                // The red dot is cleared on every pro click, whether or not the user is entitled.
                RedDotManager.Companion.clearRedDot(RedDot.PictureQualitySetting.PictureQualityPro.class.getName());
                ViewVisibilityUtil.setVisible(false, new View[]{fullProRedDot});

                StatisticsAgent.logEvent("high_res_click");

                if (!PurchaseEntitlementKt.isFreeEnabled()) {
                    listener.onProRequired();
                    awaitingProPurchase = true;
                    StatisticsAgent.logEvent("high_res_sub_prompt");
                    // Returning here skips the dismiss below, so the popup stays open while the
                    // purchase flow runs.
                    return;
                }
                awaitingProPurchase = false;
                listener.onQualitySelected(fullProText.getText().toString());
                ScreenUtils.setQualityGrade(activity, 3);
                break;
        }
        // Reached by every other path, including an id that matches no case.
        popupWindow.dismiss();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void showAtAnchor(View anchor) {
        anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        // x is fixed at 16 dp from the left screen edge, and y is the anchor's top on screen. For
        // example, an anchor whose top sits at 300 px puts the popup's top at 300 px.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                DisplayUtil.dip2px(activity, 16.0F), anchorLocation[1]);

        updateCheckmarks();
        updateProBadge();

        // Uses the same condition as the pro row's visibility, so the event is logged only when
        // that row can be seen.
        if (ScreenUtils.hasSuperHigherQuality(activity)) {
            StatisticsAgent.logEvent("high_res_show");
        }
    }

    public interface QualityPopupListener {
        void onProRequired();

        void onQualitySelected(String quality);
    }
}
