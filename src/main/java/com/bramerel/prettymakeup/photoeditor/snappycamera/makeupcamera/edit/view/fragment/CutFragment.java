/*
 * Lets the user crop the photo being edited by choosing a free crop or one of nine fixed aspect
 * ratios, and applies the crop when the edit is confirmed. Setup builds a display bitmap that fits
 * the screen's preview limit and hands it to the CanvasView, which draws the crop frame. Each tap
 * on a ratio row resets every option's icon and text colour, then either turns crop mode off (the
 * same ratio tapped again) or turns it on and applies the new ratio. mIsCutMode and
 * mCutRatioX/mCutRatioY follow the canvas's crop state so repeated taps can be detected. On
 * confirm, the crop rectangle is read from the canvas and the cut runs on a background thread,
 * with the base class's ok() posted back through mHandler.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.app.Dialog;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.lanvaria.library.common.util.ClickUtils;
import com.renvozo.core.types.NativeBitmap;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.CanvasView;

/**
 * description：剪裁
 */
public class CutFragment extends BaseEditFragment implements View.OnClickListener {
    /**
     * 剪裁
     */
    private CanvasView mCanvasView;
    private ImageView ivCanvasCut;
    private TextView tvCanvasCut;
    private ImageView ivCanvas1_1;
    private TextView tvCanvas1_1;

    private ImageView ivCanvas4_5;
    private TextView tvCanvas4_5;

    private ImageView ivCanvas5_4;
    private TextView tvCanvas5_4;

    private ImageView ivCanvas3_4;
    private TextView tvCanvas3_4;

    private ImageView ivCanvas4_3;
    private TextView tvCanvas4_3;

    private ImageView ivCanvas2_3;
    private TextView tvCanvas2_3;

    private ImageView ivCanvas3_2;
    private TextView tvCanvas3_2;

    private ImageView ivCanvas16_9;
    private TextView tvCanvas16_9;

    private ImageView ivCanvas9_16;
    private TextView tvCanvas9_16;
    private View redDot_4_5;
    private View redDot_5_4;

    /**
     * Last ratio the canvas accepted. Both start at 0, which is also the pair the free-crop option
     * passes.
     */
    private int mCutRatioX;
    private int mCutRatioY;
    /**
     * Copy of the image shown in the canvas. It is either the controller's current bitmap or a
     * downscaled version, and its size sets the initial clip rectangle.
     */
    private NativeBitmap mShowNativeBmp = null;
    //统计
    private boolean needStatisticsMirror = false;
    private boolean needStatisticsRotate = false;
    /**
     * Kept in step with the canvas's own crop flag. setclickTool toggles it, and changeClipRatio
     * clears it when the canvas rejects a ratio.
     */
    private boolean mIsCutMode = false;
    private boolean mInvalid = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cut;
    }

    /**
     * Asks the canvas to apply the ratio and stores it only if the canvas accepts. On rejection it
     * shows the limit toast, clears every highlight and leaves crop mode, so the stored ratio
     * keeps its old value.
     */
    private boolean changeClipRatio(int ratioW, int ratioH) {
        if (!mCanvasView.setAspectRatio(ratioW, ratioH)) {
            ToastUtils.showToastAtBottomRes(mActivity, R.string.cut_limit_tip);
            resetTool();
            mCanvasView.setIsCutMode(false);
            mIsCutMode = false;
            return false;
        }
        mCutRatioX = ratioW;
        mCutRatioY = ratioH;
        return true;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // initViews must come first because initData uses mCanvasView and the red-dot views it
        // looks up.
        initViews(mRootView);
        initData();
        // A clickable root consumes touches, so taps on empty areas of the fragment are not passed
        // to views underneath.
        mRootView.setClickable(true);
    }

    /**
     * initShowNativeBmp must run first because every following line reads mShowNativeBmp. The clip
     * rectangle starts as the whole display bitmap.
     */
    private void initData() {
        initShowNativeBmp();
        mCanvasView.setBitmap(mShowNativeBmp.getImage());
        mCanvasView.setClipImageRect(new RectF(0, 0, mShowNativeBmp.getWidth(), mShowNativeBmp.getHeight()));
        mCanvasView.setIsCutMode(mIsCutMode);

        // Red-dot visibility comes from RedDotManager. redDot_4_5 is keyed to Crop54 and
        // redDot_5_4 to Crop45.
        ViewVisibilityUtil.setVisible(RedDotManager.INSTANCE.isShow(RedDot.DotTools.DotCrop.Crop54.class), new View[]{redDot_4_5});
        ViewVisibilityUtil.setVisible(RedDotManager.INSTANCE.isShow(RedDot.DotTools.DotCrop.Crop45.class), new View[]{redDot_5_4});
    }

    private void initViews(View view) {
        // The shared header's back button is hidden and its title set to the crop label.
        view.findViewById(com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R.id.tv_btn_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R.id.tv_title)).setText(R.string.edit_cut);
        mCanvasView = view.findViewById(R.id.canvas_clip_view);
        //Cut
        ivCanvasCut = view.findViewById(R.id.ic_canvas_cut);
        tvCanvasCut = view.findViewById(R.id.tv_canvas_cut);
        redDot_4_5 = view.findViewById(R.id.iv_red_dot_4_5);
        redDot_5_4 = view.findViewById(R.id.iv_red_dot_5_4);

        // All ten ratio rows are handled by onClick, which tells them apart by view id.
        view.findViewById(R.id.rl_canvas_cut).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_1_1).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_4_5).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_5_4).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_3_4).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_4_3).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_2_3).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_3_2).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_9_16).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_16_9).setOnClickListener(this);

        tvCanvas1_1 = view.findViewById(R.id.tv_canvas_1_1);
        ivCanvas1_1 = view.findViewById(R.id.ic_canvas_1_1);

        tvCanvas4_5 = view.findViewById(R.id.tv_canvas_4_5);
        ivCanvas4_5 = view.findViewById(R.id.ic_canvas_4_5);

        tvCanvas5_4 = view.findViewById(R.id.tv_canvas_5_4);
        ivCanvas5_4 = view.findViewById(R.id.ic_canvas_5_4);

        ivCanvas3_4 = view.findViewById(R.id.ic_canvas_3_4);
        tvCanvas3_4 = view.findViewById(R.id.tv_canvas_3_4);

        ivCanvas4_3 = view.findViewById(R.id.ic_canvas_4_3);
        tvCanvas4_3 = view.findViewById(R.id.tv_canvas_4_3);

        ivCanvas2_3 = view.findViewById(R.id.ic_canvas_2_3);
        tvCanvas2_3 = view.findViewById(R.id.tv_canvas_2_3);

        ivCanvas3_2 = view.findViewById(R.id.ic_canvas_3_2);
        tvCanvas3_2 = view.findViewById(R.id.tv_canvas_3_2);

        ivCanvas16_9 = view.findViewById(R.id.ic_canvas_16_9);
        tvCanvas16_9 = view.findViewById(R.id.tv_canvas_16_9);

        ivCanvas9_16 = view.findViewById(R.id.ic_canvas_9_16);
        tvCanvas9_16 = view.findViewById(R.id.tv_canvas_9_16);
    }


    private void initShowNativeBmp() {
        int w = mEditController.getWidth();
        int h = mEditController.getHeight();
        int size = ScreenUtils.getPreviewMaxSize(mActivity);
        // If both sides already fit the preview limit, the controller's bitmap is used as is, with
        // no copy.
        if (w <= size && h <= size) {
            mShowNativeBmp = mEditController.getCurrentBitmap();
            return;
        }
        // scale the longer side down to the maximum display size
        float scale;
        int tempWidth;
        int tempHeight;
        // The longer side is scaled down to exactly the limit and the other side keeps the
        // proportion. A square image takes the else branch, which gives the same result. Example:
        // 4000x3000 with a limit of 2000 gives scale 0.5 and a 2000x1500 bitmap.
        if (w > h) {
            scale = (size * 1.0f) / w;
            tempWidth = (int) (w * scale);
            tempHeight = (int) (h * scale);
        } else {
            scale = (size * 1.0f) / h;
            tempWidth = (int) (w * scale);
            tempHeight = (int) (h * scale);
        }
        // The int casts truncate, so the shorter side may come out one pixel smaller than the
        // exact proportion.
        mShowNativeBmp = mEditController.getCurrentBitmap().scale(tempWidth, tempHeight);
    }

    /**
     * Measured on the display bitmap, not the full-size image. A missing bitmap counts as too
     * small.
     */
    private boolean isImgTooSmall() {
        return (mShowNativeBmp == null || mShowNativeBmp.getWidth() < 80 || mShowNativeBmp.getHeight() < 80);
    }

    /**
     * Restores the unselected icon and common text colour on all ten options. onClick calls it
     * before each selection, so at most the tapped option ends up highlighted.
     */
    private void resetTool() {
        ivCanvasCut.setImageResource(R.drawable.selector_ic_sub_canvas_cut);
        ivCanvas1_1.setImageResource(R.drawable.selector_ic_sub_canvas_1_1);
        ivCanvas4_5.setImageResource(R.drawable.selector_ic_sub_canvas_4_5);
        ivCanvas5_4.setImageResource(R.drawable.selector_ic_sub_canvas_5_4);
        ivCanvas2_3.setImageResource(R.drawable.selector_ic_sub_canvas_2_3);
        ivCanvas3_2.setImageResource(R.drawable.selector_ic_sub_canvas_3_2);
        ivCanvas3_4.setImageResource(R.drawable.selector_ic_sub_canvas_3_4);
        ivCanvas4_3.setImageResource(R.drawable.selector_ic_sub_canvas_4_3);
        ivCanvas16_9.setImageResource(R.drawable.selector_ic_sub_canvas_16_9);
        ivCanvas9_16.setImageResource(R.drawable.selector_ic_sub_canvas_9_16);
        tvCanvasCut.setTextColor(getResources().getColor(R.color.color_common_text));
        tvCanvas1_1.setTextColor(getResources().getColor(R.color.color_common_text));
        tvCanvas4_5.setTextColor(getResources().getColor(R.color.color_common_text));
        tvCanvas5_4.setTextColor(getResources().getColor(R.color.color_common_text));
        tvCanvas2_3.setTextColor(getResources().getColor(R.color.color_common_text));
        tvCanvas3_2.setTextColor(getResources().getColor(R.color.color_common_text));
        tvCanvas3_4.setTextColor(getResources().getColor(R.color.color_common_text));
        tvCanvas4_3.setTextColor(getResources().getColor(R.color.color_common_text));
        tvCanvas16_9.setTextColor(getResources().getColor(R.color.color_common_text));
        tvCanvas9_16.setTextColor(getResources().getColor(R.color.color_common_text));
    }

    private void setclickTool(int ratioW, int ratioH, TextView tv, ImageView iv, int id) {
        // Tapping the active ratio while cropping turns crop mode off. Example: tapping 1:1 twice
        // first enables crop at 1:1, then disables it. resetTool has already cleared the icon, so
        // nothing stays highlighted.
        if (mCutRatioX == ratioW && mCutRatioY == ratioH && mIsCutMode) {
            mIsCutMode = !mIsCutMode;
            mCanvasView.setIsCutMode(mIsCutMode);
            tv.setTextColor(getResources().getColor(R.color.color_common_text));
        } else {
            iv.setImageResource(id);
            // Crop mode is switched on only when it was off. Switching from one ratio to another
            // while cropping leaves the mode unchanged.
            if (!mIsCutMode) {
                mIsCutMode = !mIsCutMode;
                if (mIsCutMode) {
                    // If the display bitmap is under 80 pixels on a side, the method returns after
                    // the toast, before the canvas is told and before the ratio is applied.
                    if (isImgTooSmall()) {
                        ToastUtils.showToastAtBottomRes(mActivity, R.string.cut_limit_tip);
                        return;
                    }
                }
                mCanvasView.setIsCutMode(mIsCutMode);
            }
            // The highlight is applied first. If changeClipRatio then rejects the ratio, it calls
            // resetTool and the highlight is removed again.
            tv.setTextColor(getResources().getColor(R.color.color_ff813c));
            changeClipRatio(ratioW, ratioH);
        }


    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the canvas is in any mode other than 0, while a touch is in
        // progress on it, or when they come too quickly after the previous tap.
        if (mCanvasView.getMode() != 0) {
            return;
        }
        if (mCanvasView.getIsTouch()) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        mInvalid = true;

        resetTool();
        // Logged for every accepted tap, including taps that turn crop mode off.
        StatisticsAgent.logEvent("tools_crop_use");
        int viewId = v.getId();
        switch (viewId) {
            case R.id.rl_canvas_cut:
                // The free-crop option passes 0:0. That matches the initial stored ratio, so its
                // first tap still enables crop because mIsCutMode starts false.
                setclickTool(0, 0, tvCanvasCut, ivCanvasCut, R.drawable.ic_sub_canvas_cut_pressed);
                break;
            case R.id.rl_canvas_1_1:
                setclickTool(1, 1, tvCanvas1_1, ivCanvas1_1, R.drawable.ic_canvas_ratio_1_1_pressed);
                break;
            case R.id.rl_canvas_4_5:
                setclickTool(4, 5, tvCanvas4_5, ivCanvas4_5, R.drawable.ic_45_selected);
                // Choosing 4:5 marks the Crop54 dot shown and hides the 4:5 dot for this session.
                RedDotManager.INSTANCE.markShown(RedDot.DotTools.DotCrop.Crop54.class.getName());
                ViewVisibilityUtil.setVisible(false, new View[]{redDot_4_5});
                break;
            case R.id.rl_canvas_5_4:
                // Choosing 5:4 marks both Crop45 and Crop54 as shown, then hides the 5:4 dot.
                RedDotManager.INSTANCE.markShown(RedDot.DotTools.DotCrop.Crop45.class.getName());
                setclickTool(5, 4, tvCanvas5_4, ivCanvas5_4, R.drawable.ic_54_selected);
                RedDotManager.INSTANCE.markShown(RedDot.DotTools.DotCrop.Crop54.class.getName());
                ViewVisibilityUtil.setVisible(false, new View[]{redDot_5_4});
                break;
            case R.id.rl_canvas_3_4:
                setclickTool(3, 4, tvCanvas3_4, ivCanvas3_4, R.drawable.ic_canvas_ratio_3_4_pressed);
                break;
            case R.id.rl_canvas_4_3:
                setclickTool(4, 3, tvCanvas4_3, ivCanvas4_3, R.drawable.ic_canvas_ratio_4_3_pressed);
                break;
            case R.id.rl_canvas_2_3:
                setclickTool(2, 3, tvCanvas2_3, ivCanvas2_3, R.drawable.ic_canvas_ratio_2_3_pressed);
                break;
            case R.id.rl_canvas_3_2:
                setclickTool(3, 2, tvCanvas3_2, ivCanvas3_2, R.drawable.ic_canvas_ratio_3_2_pressed);
                break;
            case R.id.rl_canvas_9_16:
                setclickTool(9, 16, tvCanvas9_16, ivCanvas9_16, R.drawable.ic_canvas_ratio_9_16_pressed);
                break;
            case R.id.rl_canvas_16_9:
                setclickTool(16, 9, tvCanvas16_9, ivCanvas16_9, R.drawable.ic_canvas_ratio_16_9_pressed);
                break;
        }
    }

    @Override
    protected void ok() {
        // With no crop frame active there is nothing to apply, so confirming behaves like
        // cancelling.
        if (!mCanvasView.isCutMode()) {
            cancel();
            return;
        }
        final Dialog dialog = new ProgressDialog2.Builder(mActivity).create();
        dialog.show();
        // The cut runs on a background executor while the progress dialog is shown. The base
        // class's ok() is posted through mHandler rather than called from the worker thread.
        BackgroundExecutor.get().execute(() -> {
            RectF rf;
            // Crop mode is read again on the worker. If it is off, a null rectangle is passed to
            // rotateAndCut.
            if (mCanvasView.isCutMode()) {
                rf = mCanvasView.getCutViewRect();
            } else {
                rf = null;
            }
            // Rotation is always passed as null here; only the crop rectangle comes from this
            // fragment.
            mEditController.rotateAndCut(null, rf);
            mHandler.post(() -> CutFragment.super.ok());
            dialog.dismiss();
        });
    }

    @Override
    protected void statisticsOk() {
        // Keeps the base class's save statistics and adds the crop-specific save event.
        super.statisticsOk();
        StatisticsAgent.logEvent("tools_crop_save");
    }

    @Override
    protected void statisticsCancel() {
        // Logs only the crop discard event, without calling the base implementation.
        StatisticsAgent.logEvent("tools_crop_discard");
    }

    /**
     * Overridden with an empty body, so this fragment records no processed event.
     */
    @Override
    protected void statisticsProcessed() {
    }
}
