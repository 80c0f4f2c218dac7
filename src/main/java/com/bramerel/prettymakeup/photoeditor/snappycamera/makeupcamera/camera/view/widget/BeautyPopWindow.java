/*
 * Shows a popup of beauty-effect toggles and reads and writes every setting straight through
 * BeautySettings, so the store, not the popup, holds the live values. The constructor inflates one
 * of two layouts, sizes the window, wires each item container to onClick and draws each item once
 * from the store, then records a snapshot of all eight settings. Each tap flips or cycles one
 * setting in the store and calls refreshItem for that id, which redraws the item's icon and label
 * and reports a tip through OnTipListener. On dismiss, the snapshot is compared with the store,
 * and OnBeautyChangedListener learns whether anything differs.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvaria.library.common.util.ClickUtils;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;

/**
 * The window is its own click listener, so every clickable view in the content goes through
 * onClick, which dispatches on the view id.
 */
public class BeautyPopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Margin in dp, subtracted from the screen width before the camera-mode height factor is
     * applied.
     */
    private static final int POPUP_MARGIN = 20;
    private static final int DESIGN_WIDTH = 712;
    private static final int DESIGN_HEIGHT = 416;

    /**
     * The eight fields from here down hold the baseline taken by snapshotSettings. They are only
     * compared against the store in hasSettingsChanged and never drive the views.
     */
    private int smoothLevel;    //美肤等级
    private int skinKind;       //美白肤色类型
    private boolean acneEnabled;
    private boolean enlargeEyesEnabled;
    private boolean brightenEnabled;
    private boolean darkCircleEnabled;
    private boolean slimFaceEnabled;
    private boolean moistLipEnabled;

    /**
     * Used for every BeautySettings read and write and for string and color lookups, so it must
     * stay valid while the popup is in use.
     */
    private Context context;

    /**
     * All three listeners are optional and null-checked before use. The constructor's first
     * refresh pass runs before any setter can be called, so no tip or level callback fires during
     * construction.
     */
    private OnTipListener tipListener;
    private OnBeautyChangedListener dismissListener;
    private OnLevelChangedListener levelListener;

    /**
     * isCamera chooses between the camera layout, which has an arrow handle and a translucent
     * background, and the edit layout, which has a cancel button and a fixed height.
     */
    public BeautyPopWindow(Context context, boolean isCamera) {
        super(context);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // The camera layout is always inflated first. In edit mode it is replaced, and contentV is
        // reassigned so that every later lookup in this constructor targets the layout actually
        // shown.
        View contentV = inflater.inflate(R.layout.layout_camera_beauty_scheme_pop_window, null);
        setContentView(contentV);

        if (isCamera) {
            setWidth(DisplayUtil.getScreenWidth());
            // Height is the screen width minus the margin, scaled by a fixed factor. For example,
            // on a 1080 px wide screen where 20 dp converts to 60 px, (1080 - 60) * 0.6123595 =
            // 624.6, which the cast truncates to 624 px.
            setHeight((int) ((DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx((float) POPUP_MARGIN)) * 0.6123595f));
        } else {
            contentV = inflater.inflate(R.layout.layout_edit_beauty, null);
            setContentView(contentV);
            setWidth(DisplayUtil.getScreenWidth());
            // The edit layout gets a fixed 255.5 dp height instead of one derived from the screen
            // width.
            setHeight(DisplayUtil.dpToPx(context, 255.5f));
        }

        setAnimationStyle(R.style.main_tips_pop_anim);
        // The background is fully transparent, so only the content view's own background is
        // visible.
        setBackgroundDrawable(new ColorDrawable(0));
        // The arrow handle is shown only in camera mode. In edit mode it is hidden and gets no
        // listener, and tv_cancel closes the popup instead.
        contentV.findViewById(R.id.rl_triangle_up).setVisibility(!isCamera ? View.GONE : View.VISIBLE);

        if (isCamera) {
            contentV.setBackgroundResource(R.drawable.bg_camera_beauty_setting);
            // Camera-mode content is drawn at 90% opacity over its own background drawable.
            contentV.setAlpha(0.9f);
            contentV.findViewById(R.id.rl_triangle_up).setOnClickListener(this);
        } else {
            contentV.findViewById(R.id.tv_cancel).setOnClickListener(this);
        }

        // Must run after setContentView, because refreshItem finds its views through
        // getContentView().
        bindClickListeners(contentV);

        // Taken last, so the baseline equals what the freshly drawn items show.
        snapshotSettings();
    }

    /**
     * 用于记录整个BeautyPopWindow打开之前的美颜设置
     */
    public void snapshotSettings() {
        // Calling this again moves the baseline to the current store values, so the next dismiss
        // reports only changes made after that call.
        smoothLevel = BeautySettings.getSmoothLevel(context);
        skinKind = BeautySettings.getSkinMode(context);
        acneEnabled = BeautySettings.isAcneOn(context);
        enlargeEyesEnabled = BeautySettings.isEnlargeEyesOn(context);
        brightenEnabled = BeautySettings.isEnlightEyesOn(context);
        darkCircleEnabled = BeautySettings.isDarkCircleRemoveOn(context);
        slimFaceEnabled = BeautySettings.isSlimFaceOn(context);
        moistLipEnabled = BeautySettings.isMoistLipOn(context);
    }

    /**
     * Notified on every redraw of the smoothing item, including taps that wrap the level back to
     * 0.
     */
    public void setLevelListener(OnLevelChangedListener levelListener) {
        this.levelListener = levelListener;
    }

    /**
     * Each container gets the shared click handler and is drawn once from the current store
     * values. The popup therefore opens showing the stored state rather than the layout defaults.
     */
    private void bindClickListeners(View contentV) {
        contentV.findViewById(R.id.ll_moist_lip_container).setOnClickListener(this);
        refreshItem(R.id.ll_moist_lip_container);
        contentV.findViewById(R.id.ll_slim_face_container).setOnClickListener(this);
        refreshItem(R.id.ll_slim_face_container);
        contentV.findViewById(R.id.ll_dark_circle_container).setOnClickListener(this);
        refreshItem(R.id.ll_dark_circle_container);
        contentV.findViewById(R.id.ll_brighten_container).setOnClickListener(this);
        refreshItem(R.id.ll_brighten_container);
        contentV.findViewById(R.id.ll_enlarge_eyes_container).setOnClickListener(this);
        refreshItem(R.id.ll_enlarge_eyes_container);
        contentV.findViewById(R.id.ll_acne_container).setOnClickListener(this);
        refreshItem(R.id.ll_acne_container);
        contentV.findViewById(R.id.ll_skin_container).setOnClickListener(this);
        refreshItem(R.id.ll_skin_container);
        contentV.findViewById(R.id.ll_smooth_container).setOnClickListener(this);
        refreshItem(R.id.ll_smooth_container);
    }



    /**
     * Receives the localized message for whichever item was just redrawn.
     */
    public void setTipListener(OnTipListener tipListener) {
        this.tipListener = tipListener;
    }

    /**
     * This listener is told on every dismiss whether any setting differs from the snapshot, not
     * only when something changed.
     */
    public void setDismissListener(OnBeautyChangedListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        // The window is closed before the listener runs, so the listener sees it already
        // dismissed.
        super.dismiss();
        if (dismissListener != null) {
            // Any dismissal that goes through this override reports, including those from the
            // cancel text and the arrow handle.
            dismissListener.onChanged(hasSettingsChanged());
        }
    }

    /**
     * True when any of the eight stored settings differs from the snapshot, while a setting
     * changed and then changed back counts as unchanged. For example, smoothing at 2 tapped six
     * times goes 3, 4, 5, 0, 1 and back to 2, which reports false.
     */
    private boolean hasSettingsChanged() {
        return smoothLevel != BeautySettings.getSmoothLevel(context) ||
                skinKind != BeautySettings.getSkinMode(context) ||
                acneEnabled != BeautySettings.isAcneOn(context) ||
                enlargeEyesEnabled != BeautySettings.isEnlargeEyesOn(context) ||
                brightenEnabled != BeautySettings.isEnlightEyesOn(context) ||
                darkCircleEnabled != BeautySettings.isDarkCircleRemoveOn(context) ||
                slimFaceEnabled != BeautySettings.isSlimFaceOn(context) ||
                moistLipEnabled != BeautySettings.isMoistLipOn(context);
    }

    @Override
    public void onClick(View view) {
        // When ClickUtils flags a fast repeat for a 150 ms window, the tap is ignored entirely: no
        // setting changes and nothing is redrawn.
        if (ClickUtils.isFastClick(150L)) {
            return;
        }
        int id = view.getId();
        switch (id) {
            case R.id.ll_smooth_container:
                //一键磨皮
                int smoothLevel = BeautySettings.getSmoothLevel(context);
                // The local variable shadows the snapshot field, so the baseline is untouched.
                // Levels cycle 0 to 5 and wrap; for example, 5 becomes (5 + 1) % 6 = 0, which
                // turns smoothing off.
                BeautySettings.setSmoothLevel(context, (smoothLevel + 1) % 6);
                break;
            case R.id.ll_skin_container:
                int skinKind = BeautySettings.getSkinMode(context);
                // Skin mode cycles through three values (0 off, 1 whiten, 2 dark), and (2 + 1) % 3
                // brings it back to 0.
                BeautySettings.setSkinMode(context, (skinKind + 1) % 3);
                break;
            case R.id.ll_acne_container:
                boolean isAcneEnabled = BeautySettings.isAcneOn(context);
                // Each on/off feature is read from the store and written back inverted, so the
                // store stays the single source of the value.
                BeautySettings.setAcneOn(context, !isAcneEnabled);
                break;
            case R.id.ll_enlarge_eyes_container:
                boolean isEnlargeEyeEnabled = BeautySettings.isEnlargeEyesOn(context);
                BeautySettings.setEnlargeEyesOn(context, !isEnlargeEyeEnabled);
                break;
            case R.id.ll_brighten_container:
                boolean isBrightenEnabled = BeautySettings.isEnlightEyesOn(context);
                BeautySettings.setEnlightEyesOn(context, !isBrightenEnabled);
                break;
            case R.id.ll_dark_circle_container:
                boolean isDarkCircleEnabled = BeautySettings.isDarkCircleRemoveOn(context);
                BeautySettings.setDarkCircleRemoveOn(context, !isDarkCircleEnabled);
                break;
            case R.id.ll_slim_face_container:
                boolean isSlimFaceEnabled = BeautySettings.isSlimFaceOn(context);
                BeautySettings.setSlimFaceOn(context, !isSlimFaceEnabled);
                break;
            case R.id.ll_moist_lip_container:
                boolean isMoistLipEnabled = BeautySettings.isMoistLipOn(context);
                BeautySettings.setMoistLipOn(context, !isMoistLipEnabled);
                break;
            // Both the cancel text and the arrow handle close the popup through the overridden
            // dismiss, so the change report still fires.
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.rl_triangle_up:
                dismiss();
                break;
        }
        // Runs for every accepted id. The cancel and arrow ids match no case in refreshItem, so
        // they redraw nothing.
        refreshItem(id);
    }

    /**
     * Redraws one item from its current store value and sends the matching tip, ignoring ids
     * without a case. Active items use color_ff813c and inactive ones color_505050.
     */
    private void refreshItem(int id) {
        switch (id) {
            case R.id.ll_smooth_container:
                int smoothLevel = BeautySettings.getSmoothLevel(context);
                // Level 0 shows the closed icon in the inactive color, and levels 1 to 5 each pick
                // their own icon in the active color. A stored level outside 0 to 5 matches no
                // case and leaves the views as they were, with no tip.
                switch (smoothLevel) {
                    case 1:
                        ((ImageView) getContentView().findViewById(R.id.iv_smooth_level)).setImageResource(R.drawable.ic_smooth_level_one);
                        ((TextView) getContentView().findViewById(R.id.tv_smooth_level)).setTextColor(context.getResources().getColor(R.color.color_ff813c));
                        if (tipListener != null) {
                            tipListener.onTip(context.getString(R.string.smooth_one));
                        }
                        break;
                    case 2:
                        ((ImageView) getContentView().findViewById(R.id.iv_smooth_level)).setImageResource(R.drawable.ic_smooth_level_two);
                        ((TextView) getContentView().findViewById(R.id.tv_smooth_level)).setTextColor(context.getResources().getColor(R.color.color_ff813c));
                        if (tipListener != null) {
                            tipListener.onTip(context.getString(R.string.smooth_two));
                        }
                        break;
                    case 3:
                        ((ImageView) getContentView().findViewById(R.id.iv_smooth_level)).setImageResource(R.drawable.ic_smooth_level_three);
                        ((TextView) getContentView().findViewById(R.id.tv_smooth_level)).setTextColor(context.getResources().getColor(R.color.color_ff813c));
                        if (tipListener != null) {
                            tipListener.onTip(context.getString(R.string.smooth_three));
                        }
                        break;
                    case 4:
                        ((ImageView) getContentView().findViewById(R.id.iv_smooth_level)).setImageResource(R.drawable.ic_smooth_level_four);
                        ((TextView) getContentView().findViewById(R.id.tv_smooth_level)).setTextColor(context.getResources().getColor(R.color.color_ff813c));
                        if (tipListener != null) {
                            tipListener.onTip(context.getString(R.string.smooth_four));
                        }
                        break;
                    case 5:
                        ((ImageView) getContentView().findViewById(R.id.iv_smooth_level)).setImageResource(R.drawable.ic_smooth_level_five);
                        ((TextView) getContentView().findViewById(R.id.tv_smooth_level)).setTextColor(context.getResources().getColor(R.color.color_ff813c));
                        if (tipListener != null) {
                            tipListener.onTip(context.getString(R.string.smooth_five));
                        }
                        break;
                    case 0:
                        ((ImageView) getContentView().findViewById(R.id.iv_smooth_level)).setImageResource(R.drawable.ic_smooth_close);
                        ((TextView) getContentView().findViewById(R.id.tv_smooth_level)).setTextColor(context.getResources().getColor(R.color.color_505050));

                        if (tipListener != null) {
                            tipListener.onTip(context.getString(R.string.smooth_close));
                        }
                        break;
                }
                // Placed outside the inner switch, so the level listener fires on every smoothing
                // redraw, even when the level matched no case.
                if (levelListener != null) {
                    levelListener.onLevelChanged();
                }
                break;
            case R.id.ll_skin_container:
                int skinLevel = BeautySettings.getSkinMode(context);
                // Unlike the toggles, the skin item also swaps its label text per mode. Values
                // outside 0 to 2 change nothing and send no tip.
                switch (skinLevel) {
                    case 1:
                        ((ImageView) getContentView().findViewById(R.id.iv_skin_kind)).setImageResource(R.drawable.ic_skin_white);
                        ((TextView) getContentView().findViewById(R.id.tv_skin_kind)).setTextColor(context.getResources().getColor(R.color.color_ff813c));
                        ((TextView) getContentView().findViewById(R.id.tv_skin_kind)).setText(context.getString(R.string.beauty_magic_skin_whiten));
                        if (tipListener != null) {
                            tipListener.onTip(context.getString(R.string.skin_white));
                        }
                        break;
                    case 2:
                        ((ImageView) getContentView().findViewById(R.id.iv_skin_kind)).setImageResource(R.drawable.ic_skin_black);
                        ((TextView) getContentView().findViewById(R.id.tv_skin_kind)).setTextColor(context.getResources().getColor(R.color.color_ff813c));
                        ((TextView) getContentView().findViewById(R.id.tv_skin_kind)).setText(context.getString(R.string.beauty_magic_skin_black));
                        if (tipListener != null) {
                            tipListener.onTip(context.getString(R.string.skin_black));
                        }
                        break;
                    case 0:
                        ((ImageView) getContentView().findViewById(R.id.iv_skin_kind)).setImageResource(R.drawable.ic_skin_close);
                        ((TextView) getContentView().findViewById(R.id.tv_skin_kind)).setTextColor(context.getResources().getColor(R.color.color_505050));
                        ((TextView) getContentView().findViewById(R.id.tv_skin_kind)).setText(context.getString(R.string.beauty_magic_skin));
                        if (tipListener != null) {
                            tipListener.onTip(context.getString(R.string.skin_close));
                        }
                        break;
                }
                break;
            case R.id.ll_acne_container:
                // Each toggle case follows one pattern: the stored boolean selects the icon, the
                // label color and the on or off tip.
                boolean acneOpen = BeautySettings.isAcneOn(context);
                ((ImageView) getContentView().findViewById(R.id.iv_acne)).setImageResource(acneOpen ? R.drawable.ic_acne_open : R.drawable.ic_acne);
                ((TextView) getContentView().findViewById(R.id.tv_acne)).setTextColor(acneOpen ? context.getResources().getColor(R.color.color_ff813c) : context.getResources().getColor(R.color.color_505050));
                if (tipListener != null) {
                    if (acneOpen) {
                        tipListener.onTip(context.getString(R.string.acne_open));
                    } else {
                        tipListener.onTip(context.getString(R.string.acne_close));
                    }
                }
                break;
            case R.id.ll_enlarge_eyes_container:
                boolean enlargeEyesOpen = BeautySettings.isEnlargeEyesOn(context);
                ((ImageView) getContentView().findViewById(R.id.iv_enlarge_eyes)).setImageResource(enlargeEyesOpen ? R.drawable.ic_enlarge_eyes_open : R.drawable.ic_enlarge_eyes_close);
                ((TextView) getContentView().findViewById(R.id.tv_enlarge_eyes)).setTextColor(enlargeEyesOpen ? context.getResources().getColor(R.color.color_ff813c) : context.getResources().getColor(R.color.color_505050));
                if (tipListener != null) {
                    if (enlargeEyesOpen) {
                        tipListener.onTip(context.getString(R.string.enlarge_eyes_open));
                    } else {
                        tipListener.onTip(context.getString(R.string.enlarge_eyes_close));
                    }
                }
                break;
            case R.id.ll_brighten_container:
                // The brighten container reads and shows the eye-brightening setting, with pressed
                // and normal icons for on and off.
                boolean brightenOpen = BeautySettings.isEnlightEyesOn(context);
                ((ImageView) getContentView().findViewById(R.id.iv_bright_eyes)).setImageResource(brightenOpen ? R.drawable.ic_main_brighten_pressed : R.drawable.ic_main_brighten_normal);
                ((TextView) getContentView().findViewById(R.id.tv_bright_eyes)).setTextColor(brightenOpen ? context.getResources().getColor(R.color.color_ff813c) : context.getResources().getColor(R.color.color_505050));
                if (tipListener != null) {
                    if (brightenOpen) {
                        tipListener.onTip(context.getString(R.string.enlight_eyes_open));
                    } else {
                        tipListener.onTip(context.getString(R.string.enlight_eyes_close));
                    }
                }
                break;
            case R.id.ll_dark_circle_container:
                boolean darkCircleOpen = BeautySettings.isDarkCircleRemoveOn(context);
                ((ImageView) getContentView().findViewById(R.id.iv_dark_circle)).setImageResource(darkCircleOpen ? R.drawable.ic_dark_cirle_open : R.drawable.ic_dark_cirle_close);
                ((TextView) getContentView().findViewById(R.id.tv_dark_circle)).setTextColor(darkCircleOpen ? context.getResources().getColor(R.color.color_ff813c) : context.getResources().getColor(R.color.color_505050));
                if (tipListener != null) {
                    if (darkCircleOpen) {
                        tipListener.onTip(context.getString(R.string.black_circle_open));
                    } else {
                        tipListener.onTip(context.getString(R.string.black_circle_close));
                    }
                }
                break;
            case R.id.ll_slim_face_container:
                boolean slimFaceOpen = BeautySettings.isSlimFaceOn(context);
                ((ImageView) getContentView().findViewById(R.id.iv_slim_face)).setImageResource(slimFaceOpen ? R.drawable.ic_slim_face_open : R.drawable.ic_slim_face_close);
                ((TextView) getContentView().findViewById(R.id.tv_slim_face)).setTextColor(slimFaceOpen ? context.getResources().getColor(R.color.color_ff813c) : context.getResources().getColor(R.color.color_505050));
                if (tipListener != null) {
                    if (slimFaceOpen) {
                        tipListener.onTip(context.getString(R.string.slim_face_open));
                    } else {
                        tipListener.onTip(context.getString(R.string.slim_face_close));
                    }
                }
                break;
            case R.id.ll_moist_lip_container:
                boolean moistLipOpen = BeautySettings.isMoistLipOn(context);
                ((ImageView) getContentView().findViewById(R.id.iv_moist_lip)).setImageResource(moistLipOpen ? R.drawable.ic_moist_lip_open : R.drawable.ic_moist_lip_close);
                ((TextView) getContentView().findViewById(R.id.tv_moist_lip)).setTextColor(moistLipOpen ? context.getResources().getColor(R.color.color_ff813c) : context.getResources().getColor(R.color.color_505050));
                if (tipListener != null) {
                    if (moistLipOpen) {
                        tipListener.onTip(context.getString(R.string.lips_open));
                    } else {
                        tipListener.onTip(context.getString(R.string.lips_close));
                    }
                }
                break;
        }
    }


    /**
     * Takes an already localized message for the item just redrawn.
     */
    public interface OnTipListener {
        void onTip(String tipText);
    }

    /**
     * isChanged is the result of comparing the snapshot with the store at dismiss time.
     */
    public interface OnBeautyChangedListener {
        void onChanged(boolean isChanged);
    }

    /**
     * Carries no value; the new level is whatever BeautySettings holds when the callback runs.
     */
    public interface OnLevelChangedListener {
        void onLevelChanged();
    }
}
