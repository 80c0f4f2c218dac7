/*
 * Builds the camera settings popup panel and keeps it in sync with stored preferences. The
 * constructor inflates and wires the views, then sizes the window, then refreshes the selected
 * quality label. That order matters, because the later steps use views that initViews assigns. The
 * switches write straight to ScreenUtils preferences. The blur, vignette and grid tiles invert a
 * BeautySettings flag, swap their icon and report the new state with a localized description
 * through SettingListener. The quality section expands and collapses on the icon; choosing a grade
 * stores 0, 1 or 2, updates the label and collapses the section by clicking the icon
 * programmatically.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.RegionUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util.ToggleCycler;

/**
 * 拍摄首页设置面板
 */
public class SettingsPopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private View contentView;
    private RelativeLayout shutterSoundLayout;
    private LinearLayout qualityContainer;

    private SwitchCompat autoSaveSwitch;
    private SwitchCompat shutterSoundSwitch;
    private SwitchCompat saveOriginalSwitch;
    private TextView normalQualityText;
    private TextView middleQualityText;
    private TextView highQualityText;

    private ImageView blurIcon;
    private ImageView vignetteIcon;
    private ImageView gridLineIcon;
    private ImageView imageQualityIcon;
    private ImageView shutterSoundIcon;

    private Resources resources;
    private SettingListener listener;
    private TextView imageQualityText;
    private TextView selectedQualityText;
    /**
     * Width in pixels, computed once in setupWindow from text measurements and capped at the
     * screen width.
     */
    private int popupWidth;

    public SettingsPopupWindow(Activity activity, SettingListener listener) {
        super(activity);

        this.listener = listener;
        this.activity = activity;
        resources = activity.getResources();
        initViews(activity);
        setupWindow(activity);
        // Runs after initViews because it writes into selectedQualityText.
        refreshQualityText();
    }

    private void initViews(final Activity activity) {
        // Inflated without a parent; the popup's size comes from setupWindow instead.
        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.camera_popup_window, null, false);

        qualityContainer = (LinearLayout) contentView.findViewById(R.id.image_qua_container);
        shutterSoundLayout = (RelativeLayout) contentView.findViewById(R.id.rl_shutter_sound);

        autoSaveSwitch = (SwitchCompat) contentView.findViewById(R.id.sw_auto_save);
        // The listener is attached before setChecked, so when the stored value is true the initial
        // check fires it and writes that same value back.
        autoSaveSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> ScreenUtils.setAutoSavePhoto(activity, isChecked));
        autoSaveSwitch.setChecked(ScreenUtils.isAutoSavePhoto(activity));

        //拍照声音
        shutterSoundSwitch = (SwitchCompat) contentView.findViewById(R.id.sw_shutter_sound);
        shutterSoundIcon = (ImageView) contentView.findViewById(R.id.shutter_sound_iv);
        // Set before attaching the listener, so the initial state does not hide the icon or clear
        // the red dot.
        shutterSoundSwitch.setChecked(ScreenUtils.isTakeSoundOn(activity));
        shutterSoundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Any toggle, on or off, hides the shutter-sound badge and clears the VipIcon red dot
            // before saving the new value.
            ViewVisibilityUtil.setVisible(false, shutterSoundIcon);
            RedDotManager.INSTANCE.clearRedDot(RedDot.VipIcon.class.getName());
            ScreenUtils.setTakeSound(activity, isChecked);
        });
        saveOriginalSwitch = (SwitchCompat) contentView.findViewById(R.id.sw_save_original);
        saveOriginalSwitch.setChecked(ScreenUtils.isSaveOriginal(activity));
        saveOriginalSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> ScreenUtils.setSaveOriginal(activity, isChecked));

        imageQualityIcon = (ImageView) contentView.findViewById(R.id.iv_image_quality);
        highQualityText = (TextView) contentView.findViewById(R.id.tv_high);
        normalQualityText = (TextView) contentView.findViewById(R.id.tv_normal);
        middleQualityText = (TextView) contentView.findViewById(R.id.tv_middle);
        imageQualityText = (TextView) contentView.findViewById(R.id.tv_image_qua);
        selectedQualityText = (TextView) contentView.findViewById(R.id.tv_img_qua_selected);
        // Gives the collapsed label its text and a minimum width that fits every grade's text.
        setQualityLabel(ScreenUtils.getQualityGrade(activity), selectedQualityText);

        blurIcon = (ImageView) contentView.findViewById(R.id.b_blur);
        FrameLayout fl = (FrameLayout) contentView.findViewById(R.id.b_blur_layout);
        fl.setOnClickListener(this);

        gridLineIcon = (ImageView) contentView.findViewById(R.id.b_grid_line);
        fl = (FrameLayout) contentView.findViewById(R.id.b_grid_line_layouy);
        fl.setOnClickListener(this);

        // Each tile icon starts from the stored flag, so reopening the panel shows the saved
        // state.
        if (BeautySettings.isBlurOn(activity)) {
            blurIcon.setImageResource(R.drawable.ic_blur_selected);
        } else {
            blurIcon.setImageResource(R.drawable.ic_blur);
        }

        if (BeautySettings.isGridLineOn(activity)) {
            gridLineIcon.setImageResource(R.drawable.ic_gridlines_selected);
        } else {
            gridLineIcon.setImageResource(R.drawable.ic_gridlines);
        }

        vignetteIcon = (ImageView) contentView.findViewById(R.id.b_dark_corner);
        fl = (FrameLayout) contentView.findViewById(R.id.b_dark_corner_layout);
        fl.setOnClickListener(this);

        if (BeautySettings.isDarkCornerOn(activity)) {
            vignetteIcon.setImageResource(R.drawable.ic_vignette_selected);
        } else {
            vignetteIcon.setImageResource(R.drawable.ic_vignette);
        }

        // All six quality views route to onClick, but taps on imageQualityText and
        // selectedQualityText match no case there, so only the icon and the three grade rows act.
        imageQualityIcon.setOnClickListener(this);
        imageQualityText.setOnClickListener(this);
        selectedQualityText.setOnClickListener(this);
        highQualityText.setOnClickListener(this);
        normalQualityText.setOnClickListener(this);
        middleQualityText.setOnClickListener(this);

        // Outside restricted regions the shutter-sound row is shown, with its badge visible only
        // while the VipIcon red dot is pending; in restricted regions the row keeps the visibility
        // set by the layout.
        if (!RegionUtil.isRestrictedRegion(activity)) {
            ViewVisibilityUtil.setVisible(RedDotManager.INSTANCE.hasRedDot(RedDot.VipIcon.class), shutterSoundIcon);
            shutterSoundLayout.setVisibility(View.VISIBLE);
        }
    }

    private void toggleBlur() {
        // The new state is the inverse of the stored one, so the stored flag rather than the icon
        // decides the result.
        boolean state = !BeautySettings.isBlurOn(activity);

        BeautySettings.setBlurOn(activity, state);
        String des;
        if (state) {
            blurIcon.setImageResource(R.drawable.ic_blur_selected);
            des = resources.getString(R.string.open_blur);
        } else {
            blurIcon.setImageResource(R.drawable.ic_blur);
            des = resources.getString(R.string.close_blur);
        }

        // The listener receives both the new flag and a localized on/off description for the
        // caller to display.
        listener.onBlurChanged(state, des);
    }

    private void toggleVignette() {
        boolean state = !BeautySettings.isDarkCornerOn(activity);

        BeautySettings.setDarkCornerOn(activity, state);
        String des;
        if (state) {
            vignetteIcon.setImageResource(R.drawable.ic_vignette_selected);
            des = resources.getString(R.string.open_vignette);
        } else {
            vignetteIcon.setImageResource(R.drawable.ic_vignette);
            des = resources.getString(R.string.close_vignette);
        }

        // Same flow as toggleBlur, using the dark-corner flag and the vignette strings.
        listener.onDarckCornerChanged(state, des);
    }

    private void toggleGridLines() {
        boolean state = !BeautySettings.isGridLineOn(activity);

        BeautySettings.setGridLineOn(activity, state);
        String des;
        if (state) {
            gridLineIcon.setImageResource(R.drawable.ic_gridlines_selected);
            des = resources.getString(R.string.gridlines_on);
        } else {
            gridLineIcon.setImageResource(R.drawable.ic_gridlines);
            des = resources.getString(R.string.gridlines_off);
        }

        // Same flow as toggleBlur, using the grid-line flag and strings.
        listener.onGlidLineChanged(state, des);

    }

    private void refreshQualityText() {
        // Grades 0, 1 and 2 each select a label; any other grade leaves the current text
        // unchanged.
        int quality = ScreenUtils.getQualityGrade(activity);
        if (0 == quality) {
            selectedQualityText.setText(resources.getString(R.string.setting_image_quality_lower));
        }
        if (1 == quality) {
            selectedQualityText.setText(resources.getString(R.string.setting_image_quality_normal));
        }
        if (2 == quality) {
            selectedQualityText.setText(resources.getString(R.string.setting_image_quality_higher));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_blur_layout:
                toggleBlur();
                break;
            case R.id.b_dark_corner_layout:
                toggleVignette();
                break;
            case R.id.b_grid_line_layouy:
                toggleGridLines();
                break;
            // The tapped icon flips the panel: ToggleCycler alternates false and true, so taps
            // expand and collapse in turn.
            case R.id.iv_image_quality:
                if (!ToggleCycler.next()) {
                    // A false result expands the section and highlights its heading; a true result
                    // collapses it and shows the selected label again.
                    imageQualityIcon.setImageResource(R.drawable.ic_collapse);
                    qualityContainer.setVisibility(View.VISIBLE);
                    imageQualityText.setTextColor(resources.getColor(R.color.color_fd8146));
                    setQualityLabel(ScreenUtils.getQualityGrade(activity), selectedQualityText);
                } else {
                    imageQualityIcon.setImageResource(R.drawable.ic_expand);
                    qualityContainer.setVisibility(View.GONE);
                    imageQualityText.setTextColor(resources.getColor(R.color.guide_normal_text));
                    selectedQualityText.setVisibility(View.VISIBLE);
                    setQualityLabel(ScreenUtils.getQualityGrade(activity), selectedQualityText);
                }
                break;
            case R.id.tv_normal:
                // The grade is stored first and then read back, so the label reflects the saved
                // value.
                ScreenUtils.setQualityGrade(activity, 0);
                selectedQualityText.setVisibility(View.VISIBLE);
                setQualityLabel(ScreenUtils.getQualityGrade(activity), selectedQualityText);
                // performClick re-enters onClick through the icon case, which collapses the
                // section when ToggleCycler.next() returns true.
                imageQualityIcon.performClick();
                break;
            case R.id.tv_middle:
                ScreenUtils.setQualityGrade(activity, 1);
                selectedQualityText.setVisibility(View.VISIBLE);
                setQualityLabel(ScreenUtils.getQualityGrade(activity), selectedQualityText);
                imageQualityIcon.performClick();
                break;
            case R.id.tv_high:
                ScreenUtils.setQualityGrade(activity, 2);
                selectedQualityText.setVisibility(View.VISIBLE);
                setQualityLabel(ScreenUtils.getQualityGrade(activity), selectedQualityText);
                imageQualityIcon.performClick();
                break;
            default:
                break;
        }
    }

    public boolean isSaveOriginalChecked() {
        // Reflects the switch, which mirrors the stored preference it was initialised from.
        return saveOriginalSwitch.isChecked();
    }

    private void setupWindow(Activity context) {
        // 获取屏幕宽度
        Point screenSize = new Point();
        WindowManager wm = context.getWindowManager();
        wm.getDefaultDisplay().getSize(screenSize);

        TextPaint tp = new TextPaint();
        // TextPaint sizes are in raw pixels; the measured widths are later treated as dp by
        // dpToPx.
        tp.setTextSize(14);
        float max = 0;
        float width = tp.measureText(resources.getString(R.string.auto_save_ori_photo));
        max = Math.max(width, max);
        width = tp.measureText(resources.getString(R.string.autosave));
        max = Math.max(width, max);

        float max1 = tp.measureText(resources.getString(R.string.setting_image_quality_lower));
        width = tp.measureText(resources.getString(R.string.setting_image_quality_normal));
        max1 = Math.max(max1, width);
        width = tp.measureText(resources.getString(R.string.setting_image_quality_higher));
        max1 = Math.max(max1, width);
        // The quality row holds the heading plus the widest grade label, so this sum is at least
        // max1 and becomes the quality width.
        float qualityWidth = tp.measureText(resources.getString(R.string.picture_quality_setting)) + max1;
        max1 = Math.max(max1, qualityWidth);

        // The widest text plus 138 is converted from dp to px. If the widest text measures 60,
        // this gives 198 dp, which is 396 px at density 2.
        popupWidth = DisplayUtil.dpToPx(Math.max(max, max1) + 138);
        // Capped so the popup never exceeds the screen width.
        popupWidth = popupWidth >= DisplayUtil.getScreenWidth() ? DisplayUtil.getScreenWidth() : popupWidth;

        setContentView(contentView);
        setWindowLayoutMode(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The WRAP_CONTENT height given to setWindowLayoutMode is sent instead of this explicit
        // height, so the popup wraps its content.
        setHeight(1);
        setWidth(popupWidth);
        // Outside touches plus focus let a tap outside dismiss the popup, which also needs the
        // background drawable set below.
        setOutsideTouchable(true);
        setFocusable(true);
        // Both branches set the same background; elevation is set only from API 21, where
        // setElevation exists.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            setBackgroundDrawable(resources.getDrawable(R.drawable.round_corner_bg));
            setElevation(10f);
        } else {
            setBackgroundDrawable(resources.getDrawable(R.drawable.round_corner_bg));
        }
    }

    private void setQualityLabel(int quality, TextView tv) {
        TextPaint tp = new TextPaint();
        tp.setTextSize(14);
        float width = tp.measureText(resources.getString(R.string.setting_image_quality_lower));
        float max = width;
        width = tp.measureText(resources.getString(R.string.setting_image_quality_normal));
        float max1 = Math.max(max, width);
        width = tp.measureText(resources.getString(R.string.setting_image_quality_higher));
        max1 = Math.max(max1, width);
        // The widest grade label's width is used as the minimum for any grade, so the label does
        // not resize when the grade changes.
        float minWidth = DisplayUtil.dpToPx(max1);

        if (quality == 0) {
            tv.setText(resources.getString(R.string.setting_image_quality_lower));
        } else if (quality == 1) {
            tv.setText(resources.getString(R.string.setting_image_quality_normal));
        } else if (quality == 2 || quality == 3) {
            tv.setText(resources.getString(R.string.setting_image_quality_higher));
        }
        // The cast requires the label's parent to supply margin layout params.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
        tv.setMinWidth((int) minWidth + tv.getPaddingLeft() + tv.getPaddingRight() + lp.leftMargin + lp.rightMargin);
        tv.invalidate();
        tv.requestLayout();
    }

    public int getPopupWidth() {
        // Only meaningful after construction, which has already run setupWindow.
        return popupWidth;
    }

    public boolean isAutoSaveChecked() {
        return autoSaveSwitch.isChecked();
    }

    /**
     * Each callback receives the new state and a localized message describing it.
     */
    public interface SettingListener {
        void onBlurChanged(boolean state, String des);

        void onDarckCornerChanged(boolean state, String des);

        void onGlidLineChanged(boolean state, String des);
    }
}
