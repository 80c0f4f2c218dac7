/*
 * Runs a paid wrinkle-smoothing tool. The user paints strokes on a RemoveWrinkleView, which
 * returns a trace bitmap through onRemoveWrinkle. WrinkleTool smooths it on a background executor,
 * and then the preview and buttons are refreshed on the main thread through mHandler. Tapping the
 * pen-size control switches between painting mode and a pen-size mode driven by
 * PenSizeAdjustController. When confirming, the tool cancels if there is nothing to undo;
 * otherwise it syncs the result to the edit manager in the background before handing over to the
 * parent's ok. isLock lets the tool through for owners of the "firm" product, or while free uses
 * remain.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.ClickUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.PurchaseBannerData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.RemoveWrinkleView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.PenSizeAdjustController;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.WrinkleTool;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockPresenter;

import java.util.ArrayList;

public class RemoveWrinkleFragment extends PurchaseBaseEditFragment implements RemoveWrinkleView.RemoveWrinkleCallback
        , View.OnClickListener, View.OnTouchListener {

    /**
     * The base pen width is one thirtieth of the screen width. For example, a 1080 px wide screen
     * gives 36.
     */
    protected float DEFAULT_PEN_SIZE = DisplayUtil.getScreenWidth() / 30.0f;

    private WrinkleTool mTool;
    private ImageButton btnOri;
    private ImageButton btnUndo;
    private ImageButton btnRedo;
    private RemoveWrinkleView mRemoveWrinkleView;
    private boolean mIsProcessing = false;
    private ImageView mIvRemoveWrinkle;
    private TextView mTvRemoveWrinkle;

    //调整画笔大小
    private PenSizeAdjustController mPenSizeAdjustController;
    //当前是否在调整画笔大小 模式
    private boolean mIsPenSizeAdjustMode = false;
    private PenSizeAdjustController.PenSizeAdjustListener mPenSizeAdjustListener = new PenSizeAdjustController.PenSizeAdjustListener() {
        @Override
        public void onTouchDown() {
            if (!mIsPenSizeAdjustMode) {
                // Touching the pen-size control switches it on, and touching it again returns to
                // painting.
                selectPenSizeAdjustMode();
            } else {
                selectRemoveWrinkleMode();
            }
        }

        @Override
        public void onScaleChanged(int progress, boolean isMin) {
            mRemoveWrinkleView.showCursorAtCenter();
            // Size = base * (0.3 + progress/100) * 2. With a base of 36, progress 0 gives 21, 50
            // gives 57 and 100 gives 93 (truncated).
            mRemoveWrinkleView.setPenSize((int) (DEFAULT_PEN_SIZE * (0.3f + (progress / 100f)) * 2));
            mRemoveWrinkleView.invalidate();
        }
    };

    /**
     * Hides the compare, undo and redo buttons while a stroke is in progress. updateButtonStatus
     * brings them back on touch up.
     */
    private void dismissCompareBar() {
        if (btnOri != null && btnUndo != null && btnRedo != null) {
            btnOri.setVisibility(View.INVISIBLE);
            btnUndo.setVisibility(View.INVISIBLE);
            btnRedo.setVisibility(View.INVISIBLE);

            dismissCompareTipPopupWindow();
        }
    }

    private void finalPhoto() {
        statisticsProcessed();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The sync runs off the main thread. Only the parent's ok is posted back.
                mTool.syncToManager();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This calls the parent's ok directly. Calling this class's ok override
                        // would run the checks again and start finalPhoto a second time.
                        RemoveWrinkleFragment.super.ok();
                    }
                });
            }
        });
    }

    private void initData() {
        // This must run after initViews, because refreshImg and selectRemoveWrinkleMode use the
        // view and the pen-size controller created there.
        mTool = new WrinkleTool(mEditController);
        refreshImg();
        updateButtonStatus();
        selectRemoveWrinkleMode();
    }

    private void initViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.title_text_view)).setText(R.string.edit_main_wrinkle);

        btnOri = rootView.findViewById(R.id.btn_ori);
        int exText = DisplayUtil.dip2px(mActivity, 10.0f);
        // Enlarges the compare button's touch area by 10 dp.
        AppTools.expandTouchArea(btnOri, exText);
        btnOri.setOnTouchListener(this);

        btnUndo = rootView.findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(this);
        btnRedo = rootView.findViewById(R.id.btn_redo);
        btnRedo.setOnClickListener(this);

        rootView.findViewById(R.id.rl_remove_wrinkle).setOnClickListener(this);
        mIvRemoveWrinkle = rootView.findViewById(R.id.iv_remove_wrinkle);
        mTvRemoveWrinkle = rootView.findViewById(R.id.tv_remove_wrinkle);

        mRemoveWrinkleView = rootView.findViewById(R.id.remove_wrinkle_view);
        // The overlay is given the GL surface's projection matrix, so its strokes line up with the
        // drawn image.
        mRemoveWrinkleView.setImgProjection(mGLSurfaceView.getProjectionMatrix());
        mRemoveWrinkleView.setPenSize((int) DEFAULT_PEN_SIZE);
        mRemoveWrinkleView.setOnRemoveWrinkleCallback(this);
        mPenSizeAdjustController = new PenSizeAdjustController(mActivity, rootView,
                (TextView) rootView.findViewById(R.id.sb_text_view));
        mPenSizeAdjustController.setScaleListener(mPenSizeAdjustListener);
    }

    private void onTouchOri(MotionEvent event) {
        // Pressing shows the original bitmap and releasing shows the tool's current preview. Other
        // actions leave the image unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                mRemoveWrinkleView.setImage(mEditController.getOriginalBitmap().getImage());
                break;
            case MotionEvent.ACTION_UP:
                mRemoveWrinkleView.setImage(mTool.getPreview());
                break;
            default:
                break;
        }
    }

    private void redo() {
        // The image and buttons are refreshed only when the tool reports that a step was redone.
        if (mTool.redo()) {
            refreshImg();
            updateButtonStatus();
        }
    }

    private void refreshImg() {
        // Running out of memory while building the preview leaves the old image, shows a toast and
        // requests garbage collection instead of crashing.
        try {
            mRemoveWrinkleView.setImage(mTool.getPreview());
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            ToastUtils.showToastRes(mActivity, R.string.out_of_memory);
            System.gc();
        }
    }

    private void selectPenSizeAdjustMode() {
        mIsPenSizeAdjustMode = true;
        mPenSizeAdjustController.show();
        // The cursor is drawn at the centre so the chosen pen size can be seen.
        mRemoveWrinkleView.showCursorAtCenter();
        mRemoveWrinkleView.invalidate();
        //切换到画笔大小 不高亮。
        @SuppressWarnings("deprecation") ColorStateList colorStateList = getResources().getColorStateList(R.color.color_sub_edit_bottom_menu_text);
        mIvRemoveWrinkle.setImageResource(R.drawable.ic_main_wrinkle_normal);
        mTvRemoveWrinkle.setTextColor(colorStateList);
    }

    private void selectRemoveWrinkleMode() {
        mIsPenSizeAdjustMode = false;
        mPenSizeAdjustController.hide();
        mRemoveWrinkleView.hideCursor();
        mRemoveWrinkleView.invalidate();
        mIvRemoveWrinkle.setImageResource(R.drawable.ic_main_wrinkle_checked);
        mTvRemoveWrinkle.setTextColor(getResources().getColor(R.color.color_ff813c));
    }

    private void showHelpTip() {
        // The guide is shown only the first time, because the flag is cleared once it has been
        // displayed.
        if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_WRINKLE")) {
            showNewGuide(mRootView, R.string.edit_main_wrinkle, R.string.help_description_wrinkle,
                    R.drawable.ic_help_remove_wrinkle, R.drawable.beauty_help_remove_wrinkle,
                    Uri.parse(BaseEditFragment.HEAD_STR + "2131623962"));
            AppConfig.setFlag(mActivity, "IS_FIRST_WRINKLE", false);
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
        super.cancel();
    }

    @Override
    protected PurchaseInfo createPurchaseInfo() {
        // The purchase info is built once and cached in mPurchaseInfo.
        if (mPurchaseInfo == null) {
            PurchaseInfo info = new PurchaseInfo();
            info.purchaseType = PurchaseInfo.PurchaseType.FIRM;
            info.title = getString(R.string.edit_main_wrinkle);
            info.description = getString(R.string.feature_guide_content_firm);
            // The button text depends on a stored remote-config value. Only "A" picks the
            // alternative text, and an unset key counts as "Default".
            if (AppConfig.getPrefs().getString("firebase_remote_config_abtest_watermark", "Default").equals("A")) {
                info.buttonText = getString(R.string.watch_video_unlock_share_7);
            } else {
                info.buttonText = getString(R.string.watch_video_unlock_share_1);
            }

            ArrayList<PurchaseBannerData> purchaseBannerData = new ArrayList<>();
            purchaseBannerData.add(new PurchaseBannerData(1, R.raw.beauty_help_wrinkle, R.drawable.beauty_help_remove_wrinkle, ""));
            info.banners = purchaseBannerData;
            info.priority = 4097;
            info.productId = "firm";
            mPurchaseInfo = info;
        }
        return mPurchaseInfo;
    }

    @Override
    protected UnlockPresenter.UnlockPresenterImpl getUnlockPresenterImpl() {
        // Prefers a shared unlock presenter for "firm", and falls back to a reward-video presenter
        // when there is none.
        UnlockPresenter.UnlockPresenterImpl unlockPresenterImpl = getSharedUnlockPresenterImpl("firm");
        if (unlockPresenterImpl == null){
            unlockPresenterImpl = getRewardVideoUnlockPresenterImpl();
        }
        return unlockPresenterImpl;
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();

        Intent intent = new Intent(mActivity, MakeupVideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 9);
        startActivity(intent);
        StatisticsAgent.logEvent("retouch_firm_tutorial");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_wrinkle;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
        initData();
    }

    @Override
    protected boolean isLock() {
        // Buyers are never locked. Otherwise, each call that finds free uses left uses one of them
        // up and unlocks. Only when neither holds does the parent decide.
        if (PurchaseManager.SkuDurations.isPurchased("firm")){
            return false;
        }
        if (PurchaseEntitlementKt.hasFreeUsesLeft("firm")){
            PurchaseEntitlementKt.consumeFreeCount("firm");
            return false;
        }
        return super.isLock();
    }

    @Override
    protected void ok() {
        // With no step to undo, nothing has changed, so confirming behaves like cancel.
        if (!mTool.canUndo()) {
            cancel();
            return;
        }
        // The save stops here when the parent intercepts it.
        if (isSaveIntercepted()) {
            return;
        }
        finalPhoto();
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored when they come too quickly or while a smoothing pass is running.
        if (ClickUtils.isFastClick() || mIsProcessing) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_remove_wrinkle:
                selectRemoveWrinkleMode();
                break;
            case R.id.btn_undo:
                undo();
                break;
            case R.id.btn_redo:
                redo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Frees the tool's resources when the fragment detaches.
        mTool.release();
    }

    @Override
    protected void onFragmentAttachAnimEnd() {
        super.onFragmentAttachAnimEnd();

        // The help guide waits until the attach animation has finished.
        showHelpTip();
    }

    @Override
    public void onRemoveWrinkle(final Bitmap trace) {
        // This guard drops new strokes while a smoothing pass is still running.
        if (mIsProcessing) {
            return;
        }
        mIsProcessing = true;

        final ProgressDialog2 progressDialog = new ProgressDialog2.Builder(mActivity).create();
        progressDialog.show();

        BackgroundExecutor.getExecutor().execute(() -> {
            // Smoothing and clearing the stroke canvas happen on the executor thread, and only the
            // preview and button refresh is posted to the main thread.
            mTool.smooth(trace);
            mRemoveWrinkleView.resetResultCanvas();
            mHandler.post(() -> {
                refreshImg();
                updateButtonStatus();
            });
            mIsProcessing = false;
            progressDialog.dismiss();
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btn_ori) {
            onTouchOri(event);
        }
        // Returning false leaves the event for the button's normal handling.
        return false;
    }


    @Override
    public void onTouchDown() {
        // Starting to paint leaves pen-size mode.
        if (mIsPenSizeAdjustMode) {
            selectRemoveWrinkleMode();
        }

        dismissCompareBar();
    }

    @Override
    public void onTouchUp() {
        updateButtonStatus();
    }

    @Override
    protected void statisticsCancel() {
        StatisticsAgent.logEvent("retouch_firm_discard");
        // The "use" event is logged only when the tool has any undo or redo history.
        if (mTool.canRedo() || mTool.canUndo()) {
            StatisticsAgent.logEvent("retouch_firm_use");
        }
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StatisticsAgent.logEvent("retouch_firm_save");

        if (mTool.canRedo() || mTool.canUndo()) {
            StatisticsAgent.logEvent("retouch_firm_use");
        }
    }

    protected void updateButtonStatus() {
        if (btnOri != null && btnUndo != null && btnRedo != null) {
            // The compare button appears only when a step can be undone. Undo and redo are shown
            // together once any history exists, and each is enabled according to its own state.
            btnOri.setVisibility(mTool.canUndo() ? View.VISIBLE : View.INVISIBLE);
            if (mTool.canUndo() || mTool.canRedo()) {
                btnUndo.setVisibility(View.VISIBLE);
                btnRedo.setVisibility(View.VISIBLE);
                btnUndo.setEnabled(mTool.canUndo());
                btnRedo.setEnabled(mTool.canRedo());
            } else {
                btnUndo.setVisibility(View.INVISIBLE);
                btnRedo.setVisibility(View.INVISIBLE);
            }
            // The compare tip and premium hint are shown only while there is an edit to undo.
            // Otherwise the tip is dismissed.
            if (mTool.canUndo()) {
                showCompareTipPopupWindow(btnOri);

                showPremiumFeatureHintAnimator();
            } else {
                dismissCompareTipPopupWindow();
            }
        }
    }
}
