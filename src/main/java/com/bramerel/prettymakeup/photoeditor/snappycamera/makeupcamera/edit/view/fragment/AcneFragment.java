/*
 * Runs the acne-removal edit screen. A stroke drawn in AcneView arrives as a bitmap in onQuDou,
 * and the auto button calls autoAcne; either way SpotRemoveEditor does the work on a background
 * pool. Results come back through mHandler to refresh the preview and the compare, undo and redo
 * buttons. mIsProcessing lets only one job run at a time. ok syncs the editor's result to the
 * manager off-thread before the base ok runs, and cancel releases the view.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.ClickUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.AcneView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.SpotRemoveEditor;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.listener.AcneOnTouchListener;

import core.event.analytics.agent.StatisticsAgent;

public class AcneFragment extends BaseEditFragment implements View.OnClickListener, View.OnTouchListener, AcneView.OnAcneListener {
    private AcneView mAcneView;
    private SpotRemoveEditor mTool;
    private ImageButton btnOri;
    private ImageButton btnUndo;
    private ImageButton btnRedo;
    /**
     * Set true when a background job starts and cleared when it ends; onClick and onQuDou drop
     * input while it is true.
     */
    private boolean mIsProcessing = false;
    /**
     * Overlay that enableScreenClick shows to swallow screen touches while a manual removal is
     * running.
     */
    private View mViewCatchClick;
    /**
     * Registered on AcneView as its animation-end listener in initViews, so that view reports draw
     * and animation events back here.
     */
    private AcneOnTouchListener.AcneDrawListener mEventTriggerListener = new AcneOnTouchListener.AcneDrawListener() {
        @Override
        public void onStatusChanged() {
            updateButtonStatus();
        }

        @Override
        public void onDrawStart() {
            dismissCompareBar();
            dismissCompareTipPopupWindow();
        }

        @Override
        public void onAnimEnd() {

            // The refresh is posted through mHandler, the same route the background jobs use to
            // reach the views.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshImg();
                    updateButtonStatus();
                }
            });
        }
    };

    /**
     * If a face was already detected and a fresh detection fails, only a toast is shown and no
     * dialog opens. Otherwise the work runs on the cached pool: detect faces, remove spots only
     * when one is found, then post either a refresh or the no-face toast.
     */
    private void autoAcne() {
        if (mTool.isFaceDetected() && !mTool.detectFaces()) {
            ToastUtils.showToastRes(mActivity, R.string.no_face_tips);
            return;
        }
        mIsProcessing = true;
        final Dialog dialog = new ProgressDialog2.Builder(mActivity).create();
        dialog.show();
        BackgroundExecutor.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                final boolean hasFace = mTool.detectFaces();
                if (hasFace) {
                    mTool.autoRemoveSpots();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasFace) {
                            refreshImg();
                            updateButtonStatus();
                        } else {
                            ToastUtils.showToastRes(mActivity, R.string.no_face_tips);
                        }
                    }
                });
                // The flag is cleared and the dialog dismissed here on the worker thread, right
                // after the result runnable is queued rather than inside it.
                mIsProcessing = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * true hides the catcher so touches reach the views beneath; false shows it to block them.
     */
    private void enableScreenClick(boolean enable) {
        if (enable) {
            mViewCatchClick.setVisibility(View.GONE);
        } else {
            mViewCatchClick.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no current bitmap the screen closes before mTool is created, so mTool stays null;
     * onDetach checks for that.
     */
    private void initData() {
        if (mEditController.getCurrentBitmap() == null) {
            cancel();
            return;
        }
        mTool = new SpotRemoveEditor(mEditController);
        refreshImg();
        // Nothing is edited yet, so the compare, undo and redo buttons start hidden.
        dismissCompareBar();
    }

    private void initViews(View root) {
        TextView tvTitle = root.findViewById(R.id.main_toolbar_tv_title);
        tvTitle.setText(R.string.edit_main_acne);
        mViewCatchClick = root.findViewById(R.id.view_catch_click);
        mAcneView = root.findViewById(R.id.acne_show_view);
        mAcneView.setImgProjection(mGLSurfaceView.getProjectionMatrix());
        // Registering this fragment as the acne listener routes AcneView's strokes to onQuDou.
        mAcneView.setOnAcneListener(this);
        mAcneView.setAnimEndListener(mEventTriggerListener);
        btnOri = root.findViewById(R.id.btn_ori);
        // 10 dp is converted to pixels and added around the small compare button to widen its
        // touch area.
        int pxRadius = DisplayUtil.dp2px(mActivity, 10.0F);
        AppTools.expandTouchArea(btnOri, pxRadius);
        btnOri.setOnTouchListener(this);
        btnUndo = root.findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(this);
        btnRedo = root.findViewById(R.id.btn_redo);
        btnRedo.setOnClickListener(this);
        root.findViewById(R.id.rl_auto_acne).setOnClickListener(this);
        // The tutorial guide shows only once, because the flag is cleared right after it is
        // displayed.
        if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_ACNE")) {
            showNewGuide(root, R.string.edit_main_acne, R.string.help_description_acne, R.drawable.ic_help_acne, R.drawable.beauty_help_acne, Uri.parse(HEAD_STR + R.raw.acne));
            AppConfig.setFlag(mActivity, "IS_FIRST_ACNE", false);
        }
    }

    /**
     * The original image shows while the compare button is held down, and the editor's preview
     * returns on release; other actions are ignored.
     */
    private void onTouchOri(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                mAcneView.setImage(mEditController.getOriginalBitmap().getImage());
                break;
            case MotionEvent.ACTION_UP:
                mAcneView.setImage(mTool.getPreview());
                break;
            default:
                break;
        }
    }

    private void redo() {
        // The preview and buttons change only when the editor reports that a step was applied.
        if (mTool.redo()) {
            refreshImg();
            updateButtonStatus();
        }
    }

    /**
     * On OutOfMemoryError the view keeps its previous image; the error is logged, a toast is shown
     * and a collection is requested.
     */
    private void refreshImg() {
        try {
            mAcneView.setImage(mTool.getPreview());
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            ToastUtils.showToastRes(mActivity, R.string.out_of_memory);
            System.gc();
        }
    }

    private void undo() {
        if (mTool.undo()) {
            refreshImg();
            updateButtonStatus();
        }
    }

    @Override
    protected void cancel() {
        // The view is released before the base class closes the screen.
        mAcneView.release();
        super.cancel();
    }

    protected void dismissCompareBar() {
        btnOri.setVisibility(View.GONE);
        btnUndo.setVisibility(View.GONE);
        btnRedo.setVisibility(View.GONE);
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        Intent intent = new Intent(mActivity, MakeupVideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 11);
        startActivity(intent);
        StatisticsAgent.logEvent("retouch_acne_tutorial");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_acne;
    }

    @Override
    protected void initWidgets() {
        // Views must exist first, because initData calls refreshImg and dismissCompareBar, which
        // use mAcneView and the buttons set in initViews.
        super.initWidgets();
        initViews(mRootView);
        initData();
    }

    @Override
    protected void ok() {
        // An empty undo history means nothing changed, so saving behaves like cancel.
        if (!mTool.canUndo()) {
            cancel();
            return;
        }
        statisticsProcessed();
        // The view is released and the editor synced to the manager off the main thread; only then
        // is the base ok posted back through mHandler.
        BackgroundExecutor.execute2(new Runnable() {
            @Override
            public void run() {
                mAcneView.release();
                mTool.syncToManager();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AcneFragment.super.ok();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps, and any tap during a running job, are dropped.
        if (ClickUtils.isFastClick() || mIsProcessing) return;
        switch (v.getId()) {
            case R.id.btn_undo:
                undo();
                break;
            case R.id.btn_redo:
                redo();
                break;
            case R.id.rl_auto_acne:
                autoAcne();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mTool is null when initData closed the screen early.
        if (mTool != null) {
            mTool.release();
        }
    }


    /**
     * 手工去痘
     */
    @Override
    public void onQuDou(final Bitmap bmp, float faceX, float faceY) {
        // Manual removal: bmp comes from AcneView, and faceX and faceY are not used here. The
        // screen is blocked while the CPU pool removes the spots. The finish handling is posted
        // back to restore input, and startAnim is called from the worker; the animation's end then
        // triggers onAnimEnd, which refreshes the preview.
        if (mIsProcessing) return;
        mIsProcessing = true;
        enableScreenClick(false);
        BackgroundExecutor.getCpuPool().execute(() -> {
            mTool.removeSpots(bmp);
            mHandler.post(() -> {
                mAcneView.onRemoveFinished();
                mIsProcessing = false;
                enableScreenClick(true);
            });
            mAcneView.startAnim();
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btn_ori) {
            onTouchOri(event);
        }
        // Returning false leaves the event unconsumed, so the button keeps its normal touch
        // handling.
        return false;
    }

    @Override
    protected void statisticsCancel() {
        // Discard is always logged, and a use event is logged as well when the history holds any
        // undo or redo step.
        StatisticsAgent.logEvent("retouch_acne_discard");
        if (mTool.canUndo() || mTool.canRedo()) {
            StatisticsAgent.logEvent("retouch_acne_use");
        }
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StatisticsAgent.logEvent("retouch_acne_save");
        if (mTool.canUndo() || mTool.canRedo()) {
            StatisticsAgent.logEvent("retouch_acne_use");
        }
    }

    /**
     * Compare shows only when undo is possible. Undo and redo appear together if either is
     * possible, each enabled by its own state, and the compare tip popup follows canUndo.
     */
    protected void updateButtonStatus() {
        btnOri.setVisibility(mTool.canUndo() ? View.VISIBLE : View.GONE);
        if (mTool.canUndo() || mTool.canRedo()) {
            btnUndo.setVisibility(View.VISIBLE);
            btnRedo.setVisibility(View.VISIBLE);
            btnUndo.setEnabled(mTool.canUndo());
            btnRedo.setEnabled(mTool.canRedo());
        } else {

            btnUndo.setVisibility(View.GONE);
            btnRedo.setVisibility(View.GONE);
        }

        if (mTool.canUndo()) {
            showCompareTipPopupWindow(btnOri);
        } else {
            dismissCompareTipPopupWindow();
        }
    }
}
