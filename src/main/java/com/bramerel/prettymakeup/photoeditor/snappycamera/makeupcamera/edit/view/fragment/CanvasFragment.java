/*
 * Lets the user rotate, mirror and crop the current photo, either freely or to a fixed aspect
 * ratio, before handing the result back to the edit controller. On setup a preview bitmap is
 * loaded into a CanvasView. It is downscaled first if either side exceeds the preview limit.
 * Rotate and mirror clicks go straight to the view. Ratio buttons go through resetTool and
 * setclickTool, which keep mIsCutMode, mCutRatioX/Y and the highlighted button in step with the
 * view's cut mode. On confirm, the view's transform and cut rectangle are read on a background
 * thread and passed to the edit controller, then the base ok runs on the handler.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.ClickUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.renvozo.core.types.NativeBitmap;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.CanvasView;

/**
 * 比例调节 Fragment
 */
public class CanvasFragment extends BaseEditFragment implements View.OnClickListener {

    private CanvasView mCanvasView;
    /**
     * Bitmap shown in the canvas: either a scaled copy of the controller's current bitmap or that
     * bitmap itself; null until initShowNativeBmp runs.
     */
    private NativeBitmap mShowNativeBmp = null;

    private ImageView ivCanvasCut;
    private TextView tvCanvasCut;

    private ImageView ivCanvas1_1;
    private TextView tvCanvas1_1;

    private ImageView ivCanvas3_4;
    private TextView tvCanvas3_4;

    private ImageView ivCanvas4_3;
    private TextView tvCanvas4_3;

    private ImageView ivCanvas2_3;
    private TextView tvCanvas2_3;

    private ImageView ivCanvas3_2;
    private TextView tvCanvas3_2;

    private ImageView ivCanvas9_16;
    private TextView tvCanvas9_16;

    private ImageView ivCanvas16_9;
    private TextView tvCanvas16_9;

    private boolean needStatisticsMirror = false;
    private boolean needStatisticsRotate = false;
    /**
     * Last ratio the canvas accepted; 0:0 means free cut, which is also the starting value, so the
     * cut button and an untouched fragment share the same pair.
     */
    private int mCutRatioX;
    private int mCutRatioY;
    /**
     * The fragment's own record of cut mode, pushed to mCanvasView through setIsCutMode whenever
     * it should take effect.
     */
    private boolean mIsCutMode = false;
    private boolean mInvalid = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_canvas;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // Views must be bound before initData, because initData dereferences mCanvasView.
        initViews(mRootView);
        initData();
    }

    private void initData() {
        initShowNativeBmp();
        mCanvasView.setBitmap(mShowNativeBmp.getImage());
        // The initial clip rectangle covers the whole preview bitmap in its own pixel coordinates,
        // so it uses the possibly scaled size, not the controller's.
        mCanvasView.setClipImageRect(new RectF(0, 0, mShowNativeBmp.getWidth(), mShowNativeBmp.getHeight()));
        mCanvasView.setIsCutMode(mIsCutMode);
    }

    private void initViews(View view) {
        view.findViewById(R.id.iv_title).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.edit_main_canvas);

        mCanvasView = view.findViewById(R.id.canvas_clip_view);

        ivCanvasCut = view.findViewById(R.id.ic_canvas_cut);
        tvCanvasCut = view.findViewById(R.id.tv_canvas_cut);
        view.findViewById(R.id.rl_canvas_rotate).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_mirror).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_cut).setOnClickListener(this);

        view.findViewById(R.id.rl_canvas_1_1).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_3_4).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_4_3).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_2_3).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_3_2).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_9_16).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_16_9).setOnClickListener(this);
        ivCanvas1_1 = view.findViewById(R.id.ic_canvas_1_1);
        tvCanvas1_1 = view.findViewById(R.id.tv_canvas_1_1);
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

    // 图片超过显示上限时按长边等比缩小
    private void initShowNativeBmp() {
        // Sizes come from the controller, and the bitmap to scale is the controller's current one.
        // Example: 4000x3000 with a 2048 limit gives ratio 0.512 and a 2048x1536 preview.
        int w = mEditController.getWidth();
        int h = mEditController.getHeight();
        int targetSize = ScreenUtils.getPreviewMaxSize(mActivity);
        if (w > targetSize || h > targetSize) {
            int targetW;
            int targetH;
            float ratio;
            // Scaling by the longer side keeps both sides within the limit while preserving the
            // aspect; a square image takes the else branch with the same result. The int casts
            // truncate fractional pixels.
            if (w > h) {
                ratio = (float) targetSize / w;
                targetW = (int) (w * ratio);
                targetH = (int) (h * ratio);
            } else {
                ratio = (float) targetSize / h;
                targetW = (int) (w * ratio);
                targetH = (int) (h * ratio);
            }
            mShowNativeBmp = mEditController.getCurrentBitmap().scale(targetW, targetH);
        } else {
            mShowNativeBmp = mEditController.getCurrentBitmap();
        }
    }


    @Override
    protected void cancel() {
        super.cancel();
    }

    @Override
    protected void ok() {
        // With no rotation, flip or crop there is nothing to apply, so confirming behaves like
        // cancel.
        if (mCanvasView.hasTransform() || mCanvasView.isCutMode()) {
            statisticsProcessed();

            ProgressDialog2 progressDialog = new ProgressDialog2.Builder(mActivity).create();
            progressDialog.show();
            // Reading the view's state and running rotateAndCut happen off the UI thread while the
            // progress dialog is shown. Each part that was not used is passed as null.
            BackgroundExecutor.getExecutor().execute(() -> {
                float[] canvasTransform = null;
                RectF cutRect = null;
                if (mCanvasView.hasTransform()) {
                    canvasTransform = mCanvasView.getOperateValue();
                }
                if (mCanvasView.isCutMode()) {
                    cutRect = mCanvasView.getCutViewRect();
                }
                mEditController.rotateAndCut(canvasTransform, cutRect);

                // super.ok is posted back to the main handler so the base flow runs after
                // rotateAndCut has returned.
                mHandler.post(() -> super.ok());

                progressDialog.dismiss();
            });
        } else {
            cancel();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the canvas is in a non-zero mode, while a touch is in progress,
        // or when they repeat too fast.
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

        // Rotate and mirror return early, so they leave the ratio selection and cut mode as they
        // are.
        if (view.getId() == R.id.rl_canvas_rotate) {
            needStatisticsRotate = true;
            mCanvasView.rotate();
            StatisticsAgent.onEvent("tools_rotate_use_rotate");
            return;
        }
        if (view.getId() == R.id.rl_canvas_mirror) {
            needStatisticsMirror = true;
            mCanvasView.mirror();
            StatisticsAgent.onEvent("tools_rotate_use_flip");
            return;
        }

        // Every ratio icon is reset first; setclickTool then highlights only the chosen one, or
        // none when it toggles cut mode off.
        resetTool();
        switch (view.getId()) {
            case R.id.rl_canvas_cut:
                setclickTool(0, 0, tvCanvasCut, ivCanvasCut, R.drawable.ic_sub_canvas_cut_pressed);
                break;
            case R.id.rl_canvas_1_1:
                setclickTool(1, 1, tvCanvas1_1, ivCanvas1_1, R.drawable.ic_canvas_ratio_1_1_pressed);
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

    private void resetTool() {
        ivCanvasCut.setImageResource(R.drawable.selector_ic_sub_canvas_cut);
        ivCanvas1_1.setImageResource(R.drawable.selector_ic_sub_canvas_1_1);
        ivCanvas2_3.setImageResource(R.drawable.selector_ic_sub_canvas_2_3);
        ivCanvas3_2.setImageResource(R.drawable.selector_ic_sub_canvas_3_2);
        ivCanvas3_4.setImageResource(R.drawable.selector_ic_sub_canvas_3_4);
        ivCanvas4_3.setImageResource(R.drawable.selector_ic_sub_canvas_4_3);
        ivCanvas16_9.setImageResource(R.drawable.selector_ic_sub_canvas_16_9);
        ivCanvas9_16.setImageResource(R.drawable.selector_ic_sub_canvas_9_16);
    }

    private void setclickTool(int ratioX, int ratioY, TextView textView, ImageView imageView, int resId) {
        StatisticsAgent.onEvent("tools_crop_use");
        // All labels go grey first, so at most one label ends up orange.
        tvCanvasCut.setTextColor(getResources().getColor(R.color.color_505050));
        tvCanvas1_1.setTextColor(getResources().getColor(R.color.color_505050));
        tvCanvas2_3.setTextColor(getResources().getColor(R.color.color_505050));
        tvCanvas3_2.setTextColor(getResources().getColor(R.color.color_505050));
        tvCanvas3_4.setTextColor(getResources().getColor(R.color.color_505050));
        tvCanvas4_3.setTextColor(getResources().getColor(R.color.color_505050));
        tvCanvas16_9.setTextColor(getResources().getColor(R.color.color_505050));
        tvCanvas9_16.setTextColor(getResources().getColor(R.color.color_505050));

        // Tapping the ratio already in use while cut mode is on turns cut mode off. Because
        // resetTool already reset the icons, every button ends unhighlighted. Example: 1:1 then
        // 1:1 again switches cut off.
        if (mCutRatioX == ratioX && mCutRatioY == ratioY) {
            if (mIsCutMode) {
                if (mCutRatioX == ratioX && mCutRatioY == ratioY) {
                    mIsCutMode = !mIsCutMode;
                    mCanvasView.setIsCutMode(mIsCutMode);
                    textView.setTextColor(getResources().getColor(R.color.color_505050));
                }
                return;
            }
        }
        // Any other tap highlights the chosen button. Example: after 1:1, tapping 3:4 keeps cut
        // mode on and only changes the ratio.
        imageView.setImageResource(resId);
        textView.setTextColor(getResources().getColor(R.color.color_ff813c));

        // Cut mode is switched on only when it was off, before any ratio is applied.
        if (!mIsCutMode) {
            mIsCutMode = !mIsCutMode;
            // When the preview is too small, a toast is shown and the method returns before the
            // view's cut mode is set or the ratio is applied, although mIsCutMode has already been
            // flipped.
            if (mIsCutMode && isImgTooSmall()) {
                ToastUtils.showToastAtBottomRes(mActivity, R.string.cut_limit_tip);
                return;
            }
            mCanvasView.setIsCutMode(mIsCutMode);
        }

        changeClipRatio(ratioX, ratioY);
    }

    /**
     * A missing preview, or one under 80 pixels on either side, counts as too small to crop.
     */
    private boolean isImgTooSmall() {
        return mShowNativeBmp == null
                || mShowNativeBmp.getWidth() < 80
                || mShowNativeBmp.getHeight() < 80;
    }

    private boolean changeClipRatio(int ratioX, int ratioY) {
        boolean isSuccess = true;
        // The canvas decides whether the ratio fits; the stored ratio changes only when it
        // accepts.
        if (mCanvasView.setAspectRatio(ratioX, ratioY)) {
            mCutRatioX = ratioX;
            mCutRatioY = ratioY;
        } else {
            // On rejection the fragment falls back to no-cut: the icons are reset and cut mode is
            // cleared in both the view and mIsCutMode.
            isSuccess = false;
            ToastUtils.showToastAtBottomRes(mActivity, R.string.cut_limit_tip);
            resetTool();
            mCanvasView.setIsCutMode(false);
            mIsCutMode = false;
        }
        return isSuccess;
    }

    // 以下是统计：

    @Override
    protected void statisticsProcessed() {
        // Sent from ok only when a transform or crop is about to be applied.
        StatisticsAgent.onEvent("tools_canvas_use");
    }

    @Override
    protected void statisticsOk() {
        // The base statistics are sent before this screen's own save event.
        super.statisticsOk();
        StatisticsAgent.onEvent("tools_canvas_save");
    }

    @Override
    protected void statisticsCancel() {
        StatisticsAgent.onEvent("tools_canvas_discard");
    }
}
