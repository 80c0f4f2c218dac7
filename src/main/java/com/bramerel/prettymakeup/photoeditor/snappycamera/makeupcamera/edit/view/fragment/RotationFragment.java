/*
 * Shows the current image in a CanvasView where the user can rotate and mirror it, and on confirm
 * hands the view's accumulated transform to the edit controller on a background thread. The
 * preview bitmap is downscaled so its longer side fits the preview maximum, while the transform is
 * applied through the controller. The usual bottom menu is hidden, and the rotate and mirror
 * buttons are ignored while the canvas reports a gesture in progress.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.app.Dialog;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.ClickUtils;
import com.renvozo.core.types.NativeBitmap;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.CanvasView;

public class RotationFragment extends BaseEditFragment implements View.OnClickListener {
    private CanvasView mCanvasView;
    private NativeBitmap mShowNativeBmp = null;

    private int mCutRatioX;
    private int mCutRatioY;

    private boolean needStatisticsMirror = false;
    private boolean needStatisticsRotate = false;
    /**
     * Passed to the canvas view; false here, so crop mode stays off.
     */
    private boolean mIsCutMode = false;
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_rotation;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
        initData();
        // A clickable root consumes touches so they do not reach views beneath the fragment.
        mRootView.setClickable(true);
    }

    private void initData() {
        initShowNativeBmp();
        mCanvasView.setBitmap(mShowNativeBmp.getImage());
        // The clip rectangle covers the whole preview bitmap, so the starting region is the full
        // image.
        mCanvasView.setClipImageRect(new RectF(0, 0, mShowNativeBmp.getWidth(), mShowNativeBmp.getHeight()));
        mCanvasView.setIsCutMode(mIsCutMode);
    }

    private void initViews(View view) {
        View bottomView= view.findViewById(R.id.rl_sub_edit_bottom_menu);
        bottomView.setVisibility(View.GONE);
        ((TextView)view.findViewById(R.id.tv_title)).setText(R.string.edit_main_canvas);
        mCanvasView = (CanvasView) view.findViewById(R.id.canvas_clip_view);
        view.findViewById(R.id.rl_canvas_rotate).setOnClickListener(this);
        view.findViewById(R.id.rl_canvas_mirror).setOnClickListener(this);
    }

    /**
     * Scales by the longer side to the preview maximum. For a 4000x3000 image with a limit of
     * 2000: scale 2000/4000 = 0.5, giving 2000x1500. Square images take the height branch with the
     * same result, and images within the limit use the controller's bitmap directly without
     * scaling.
     */
    private void initShowNativeBmp() {
        int bmpWidth = mEditController.getWidth();
        int bmpHeight = mEditController.getHeight();
        int defiintionWidth = ScreenUtils.getPreviewMaxSize(mActivity);
        if(bmpWidth > defiintionWidth || bmpHeight > defiintionWidth) {
            float scaleSize;
            int scalByWidthDefDefWidth;
            int scalByHeightDefDefWidth;
            if(bmpWidth > bmpHeight) {
                scaleSize = defiintionWidth / (float) bmpWidth;
                scalByWidthDefDefWidth = (int) (bmpWidth * scaleSize);
                scalByHeightDefDefWidth = (int) (bmpHeight * scaleSize);
            } else {
                scaleSize = defiintionWidth / (float) bmpHeight;
                scalByWidthDefDefWidth = (int) (bmpWidth * scaleSize);
                scalByHeightDefDefWidth = (int) (bmpHeight * scaleSize);
            }
            mShowNativeBmp = mEditController.getCurrentBitmap().scale(scalByWidthDefDefWidth, scalByHeightDefDefWidth);
        } else {
            mShowNativeBmp = mEditController.getCurrentBitmap();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the view's mode is non-zero or a touch is under way, so a
        // rotate or mirror never starts in the middle of a gesture.
        if(mCanvasView.getMode() != 0) {
            return;
        }

        if(mCanvasView.getIsTouch()) {
            return;
        }

        // Fast repeat taps are dropped; each accepted tap adds one rotate or mirror step and logs
        // its event.
        if (!ClickUtils.isFastClick()) {
            mInvalid = true;
            if(v.getId() == R.id.rl_canvas_rotate) {
                needStatisticsRotate = true;
                mCanvasView.rotate();
                StatisticsAgent.onEvent("tools_rotate_use_rotate");
            } else if(v.getId() == R.id.rl_canvas_mirror) {
                needStatisticsMirror = true;
                mCanvasView.mirror();
                StatisticsAgent.onEvent("tools_rotate_use_flip");
            }
        }
    }
    private boolean mInvalid = false;

    @Override
    protected void ok() {
        // With no rotation or mirror applied there is nothing to commit, so confirming behaves as
        // cancel.
        if(!mCanvasView.hasTransform()) {
            cancel();
            return;
        }
        statisticsProcessed();
        final Dialog progressDialog = new ProgressDialog2.Builder(mActivity).create();
        progressDialog.show();
        BackgroundExecutor.getExecutor().execute(()->{
            float[] ret = null;
            // Checked again on the worker thread; ret stays null if the view reports no transform.
            if(mCanvasView.hasTransform()) {
                ret = mCanvasView.getOperateValue();
            }
            mEditController.rotateAndCut(ret, null);
            // super.ok() is posted to the main thread after rotateAndCut returns, so the fragment
            // closes only once the controller holds the result.
            mHandler.post(() -> super.ok());
            progressDialog.dismiss();
        });
    }

    @Override
    protected void statisticsProcessed() {
    }

    @Override
    protected void statisticsCancel() {
        // Discard and save each log a single event of their own.
        StatisticsAgent.onEvent("tools_rotate_discard");
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StatisticsAgent.onEvent("tools_rotate_save");
    }
}
