/*
 * Eraser editing screen. RemoveWrinkleView collects brush strokes and passes a mask bitmap to
 * onRemoveWrinkle, where EraserTool applies it on a background executor before the preview is
 * refreshed through mHandler. Undo, redo and a hold-to-compare button are driven by EraserTool's
 * canUndo and canRedo. ok cancels when nothing was erased, stops if isSaveIntercepted reports
 * true, and otherwise syncs the tool to the manager in the background before calling the base ok.
 * Access depends on purchase state, free-use counts and unlock presenters, and EventBus events are
 * posted on the unlock paths. Setup order is onCreateView binding, then initWidgets, which builds
 * the views before creating the tool.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.eraser;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.lanvaria.library.common.util.ClickUtils;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.PurchaseBannerData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MakeupVideoHelpActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.RemoveWrinkleView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class EraserFragment extends PurchaseBaseEditFragment implements RemoveWrinkleView.RemoveWrinkleCallback,
                                                                        View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    @BindView(2131296401)
    RelativeLayout btnCancel;
    @BindView(2131296419)
    RelativeLayout btnHelp;
    @BindView(2131296433)
    RelativeLayout btnOk;
    @BindView(R.id.btn_ori)
    ImageButton btnOri;
    @BindView(R.id.btn_redo)
    ImageButton btnRedo;
    @BindView(R.id.btn_undo)
    ImageButton btnUndo;
    @BindView(R.id.iv_help)
    ImageView ivHelp;
    @BindView(R.id.remove_wrinkle_view)
    RemoveWrinkleView removeWrinkleView;
    @BindView(R.id.rl_bottom_bar)
    LinearLayout rlBottomBar;
    @BindView(R.id.rl_item_edit_menu)
    RelativeLayout rlItemEditMenu;
    @BindView(R.id.sb_scale)
    SeekBar sbScale;
    @BindView(R.id.sb_text_view)
    TextView sbTextView;
    @BindView(2131297576)
    TextView tvTitle;
    /**
     * Handle returned by ButterKnife.bind in onCreateView; onDestroyView releases it, which nulls
     * the bound fields.
     */
    Unbinder unbinder;
    /**
     * Base brush size in pixels, for example 1080 / 30 = 36 on a 1080-pixel-wide screen; the seek
     * bar and initViews scale it.
     */
    protected float DEFAULT_PEN_SIZE = (float) DisplayUtil.getScreenWidth() / 30;

    /**
     * Created in initData; every history query, preview and erase call goes through it, so it must
     * exist before refreshImg or updateButtonStatus runs.
     */
    private EraserTool mTool;
    /**
     * Assigned by findViewById in initViews, separately from the bound removeWrinkleView field;
     * all drawing calls use this reference.
     */
    private RemoveWrinkleView mRemoveWrinkleView;

    /**
     * True while the zero-progress thumb is showing, so the thumb drawable is swapped only on
     * those transitions.
     */
    private boolean isEmptyProgress;

    /**
     * Set while a mask is being applied; onClick and onRemoveWrinkle ignore input until the
     * background job clears it.
     */
    private boolean mIsProcessing = false;

    private void dismissCompareBar() {
        // Returns early when the buttons are null, as they are after unbind clears them.
        if ((btnOri == null) || (btnUndo == null) || (btnRedo == null)) {
            return;
        }
        btnOri.setVisibility(View.INVISIBLE);
        btnUndo.setVisibility(View.INVISIBLE);
        btnRedo.setVisibility(View.INVISIBLE);

        dismissCompareTipPopupWindow();
    }

    /**
     * 图片处理完毕，进行图片保存
     */
    private void finalPhoto() {
        // Statistics are recorded first, then the tool is synced off the main thread, and the base
        // save runs back on mHandler.
        statisticsProcessed();

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mTool.syncToManager();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Calls the base class's ok directly, skipping this class's override,
                        // which would check canUndo again and call finalPhoto a second time.
                        EraserFragment.super.ok();
                    }
                });
            }
        });
    }

    private void initData() {
        // The tool must exist before the two calls below, because both read from it.
        mTool = new EraserTool(mEditController);

        refreshImg();

        updateButtonStatus();

        // Flashes the brush cursor twice (shown at 500 and 1000 ms, hidden at 800 and 1500 ms) so
        // the current pen size is visible on entry.
        mHandler.postDelayed(this::showCircle, 500);
        mHandler.postDelayed(this::selectRemoveWrinkleMode, 800);
        mHandler.postDelayed(this::showCircle, 1000);
        mHandler.postDelayed(this::selectRemoveWrinkleMode, 1500);
    }

    private void initViews(View view) {
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(R.string.edit_main_eraser);

        btnOri = view.findViewById(R.id.btn_ori);
        // Enlarges the compare button's touch area by 10 dp on each side.
        int l_touchExpandSize = DisplayUtil.dpToPx(mActivity, 10f);
        AppTools.expandTouchArea(btnOri, l_touchExpandSize);
        // Uses a touch listener rather than a click listener so the original image shows only
        // while the button is held.
        btnOri.setOnTouchListener(this);

        btnUndo = view.findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(this);
        btnRedo = view.findViewById(R.id.btn_redo);
        btnRedo.setOnClickListener(this);

        mRemoveWrinkleView = view.findViewById(R.id.remove_wrinkle_view);
        mRemoveWrinkleView.setImgProjection(mGLSurfaceView.getProjectionMatrix());
        // Factor 1.8 equals the seek bar formula at the initial progress of 60: (60/100 + 0.3) * 2
        // = 1.8.
        mRemoveWrinkleView.setPenSize((int) (DEFAULT_PEN_SIZE * 1.8f));
        mRemoveWrinkleView.setOnRemoveWrinkleCallback(this);

        // The progress is set before the listener is attached, so this initial value does not run
        // onProgressChanged.
        sbScale.setProgress(60);
        sbScale.setOnSeekBarChangeListener(this);

        // First-use guide; the flag is cleared right after, so later visits skip it.
        if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_ERASER")) {
            showNewGuide(view, R.string.edit_main_eraser,
                    R.string.help_description_eraser,
                    R.drawable.badge_features_s,
                    R.drawable.beauty_help_eraser,
                    Uri.parse(BaseEditFragment.HEAD_STR + "2131623946"));
            AppConfig.setFlag(mActivity, "IS_FIRST_ERASER", false);
        }
    }

    private void onTouchOri(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // On release the edited preview is restored; on press the unedited source bitmap
                // is shown in its place.
                mRemoveWrinkleView.setImage(mTool.getPreview());
                break;
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                mRemoveWrinkleView.setImage(mEditController.getOriginalBitmap().getImage());
                break;
        }

    }

    private void redo() {
        // Refreshes only when the tool reports a step was redone, and the same holds for undo.
        if (mTool.redo()) {
            refreshImg();
            updateButtonStatus();
        }
    }

    private void refreshImg() {
        // Building the preview can run out of memory; the error is caught, a toast is shown and a
        // GC is requested, leaving the previous image on screen.
        try {
            mRemoveWrinkleView.setImage(mTool.getPreview());
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            ToastUtils.showToastRes(mActivity, R.string.out_of_memory);
            System.gc();
        }
    }

    private void selectRemoveWrinkleMode() {
        mRemoveWrinkleView.hideCursor();
        mRemoveWrinkleView.invalidate();
    }

    private void showCircle() {
        mRemoveWrinkleView.showCursorAtCenter();
        mRemoveWrinkleView.invalidate();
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
        // Built lazily on first call and reused after that.
        if (mPurchaseInfo == null) {
            mPurchaseInfo = new PurchaseInfo();
            mPurchaseInfo.purchaseType = PurchaseInfo.PurchaseType.ERASER;
            mPurchaseInfo.title = getString(R.string.edit_main_eraser);
            mPurchaseInfo.description = getString(R.string.purchase_eraser_dialog_des);

            String abtest = AppConfig.getPrefs().getString("firebase_remote_config_abtest_watermark", "Default");

            // Only the value "A" picks the share_7 button text; any other value, including the
            // "Default" fallback, picks share_1.
            if (abtest.equals("A")) {
                mPurchaseInfo.buttonText = getString(R.string.watch_video_unlock_share_7);
            } else {
                mPurchaseInfo.buttonText = getString(R.string.watch_video_unlock_share_1);
            }

            ArrayList<PurchaseBannerData> bannerData = new ArrayList<>();
            bannerData.add(new PurchaseBannerData(1, R.raw.beauty_help_eraser, R.drawable.beauty_help_eraser, ""));
            mPurchaseInfo.banners = bannerData;

            mPurchaseInfo.priority = 4097;
            // Same product id as the one checked in isLock and getUnlockPresenterImpl.
            mPurchaseInfo.productId = "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_eraser";
        }
        return mPurchaseInfo;
    }

    @Override
    protected UnlockPresenter.UnlockPresenterImpl getUnlockPresenterImpl() {
        // Prefers a presenter shared under the eraser product id and falls back to the
        // rewarded-video presenter when none is returned.
        UnlockPresenter.UnlockPresenterImpl result = getSharedUnlockPresenterImpl("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_eraser");
        if (result != null)
            return result;
        return getRewardVideoUnlockPresenterImpl();
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        Intent intent = new Intent(mActivity, MakeupVideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 18);
        startActivity(intent);
        StatisticsAgent.onEvent("tools_eraser_tutorial");
    }

    @Override
    protected void initWidgets() {
        // Views are set up before data because initData uses mRemoveWrinkleView and the bound
        // buttons.
        super.initWidgets();

        initViews(mRootView);
        initData();
    }

    @Override
    protected boolean isLock() {
        // Checked in order: a purchase unlocks; with no free uses left, the base class decides;
        // otherwise one free use is spent.
        if (PurchaseManager.SkuDurations.isPurchased("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_eraser")) {
            return false;
        }

        if (!PurchaseEntitlementKt.hasFreeUsesLeft("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_eraser")) {
            return super.isLock();
        }

        // 使用一次免费次数，本次不锁定
        PurchaseEntitlementKt.consumeFreeCount("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_eraser");

        EventBus.getDefault().post(new PurchaseEvent(PurchaseInfo.PurchaseType.ERASER, 9));
        return false;
    }

    @Override
    protected void ok() {
        // With no undo history nothing was erased, so saving is replaced by cancel.
        if (!mTool.canUndo()) {
            cancel();
        } else {
            if (isSaveIntercepted()) {
                return;
            }
            finalPhoto();
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores rapid repeat taps and any click while an erase job is running.
        if (ClickUtils.isFastClick() || mIsProcessing)
            return;

        int btnId = view.getId();
        switch (btnId) {
            case R.id.btn_undo:
                undo();
                break;
            case R.id.btn_redo:
                redo();
                break;

            case R.id.rl_remove_wrinkle:
                selectRemoveWrinkleMode();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds after the base class has inflated the content view.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super.onDestroyView; unbind nulls the bound fields, which the null checks
        // in dismissCompareBar and updateButtonStatus guard against.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mTool.release();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mRemoveWrinkleView.showCursorAtCenter();
        // Pen size is DEFAULT_PEN_SIZE * (progress/100 + 0.3) * 2, giving 0.6x at 0 and 2.6x at
        // 100; with a base of 36 and progress 50 the size is 36 * 1.6 = 57.6, truncated to 57.
        mRemoveWrinkleView.setPenSize((int) (DEFAULT_PEN_SIZE * ((progress / 100.0f + 0.3f) * 2.0f)));
        mRemoveWrinkleView.invalidate();

        // On reaching 0 the zero thumb is set; the next call while that thumb is showing restores
        // the normal thumb.
        if (progress == 0 && !isEmptyProgress) {
            isEmptyProgress = true;
            seekBar.setThumb(mActivity.getResources().getDrawable(R.drawable.sb_zero_thumb));
        } else if (isEmptyProgress) {
            isEmptyProgress = false;
            seekBar.setThumb(mActivity.getResources().getDrawable(R.drawable.sb_thumb));
        }

        ViewVisibilityUtil.setVisible(true, sbTextView);
        sbTextView.setText(String.valueOf(progress));
    }

    @Override
    public void onRemoveWrinkle(final Bitmap bitmap) {
        if (mIsProcessing)
            return;

        // The flag is set before the dialog and job start, so a second mask arriving meanwhile is
        // dropped by the check above.
        mIsProcessing = true;
        final Dialog dialog = new ProgressDialog2.Builder(mActivity).create();
        dialog.show();
        // Erasing and canvas reset run on the executor; preview and button refresh are posted to
        // mHandler for the main thread.
        BackgroundExecutor.getExecutor().execute(() -> {
            mTool.eraseWithMask(bitmap);
            mRemoveWrinkleView.resetResultCanvas();
            mHandler.post(() -> {
                refreshImg();
                updateButtonStatus();
            });
            mIsProcessing = false;
            dialog.dismiss();
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ViewVisibilityUtil.setVisible(true, sbTextView);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Hides the value label 500 ms after the user lets go of the seek bar.
        mHandler.postDelayed(() -> ViewVisibilityUtil.setVisible(false, sbTextView), 500);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_ori:
                onTouchOri(event);
                break;
        }

        return false;
    }

    @Override
    public void onTouchDown() {
        // A brush stroke has started, so the compare, undo and redo controls are hidden until
        // onTouchUp rebuilds them.
        dismissCompareBar();
    }

    @Override
    public void onTouchUp() {
        updateButtonStatus();
        // The stroke has ended: button states are recomputed and the premium hint is animated.
        showPremiumFeatureHintAnimator();
    }

    @Override
    protected void statisticsCancel() {
        StatisticsAgent.onEvent("tools_eraser_discard");
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();

        StatisticsAgent.onEvent("tools_eraser_save");
    }

    @Override
    public void unlockFunction(boolean fromPurchase) {
        super.unlockFunction(fromPurchase);

        // The event code depends on whether the unlock came from a purchase or the other unlock
        // path.
        if (fromPurchase) {
            EventBus.getDefault().post(new PurchaseEvent(PurchaseInfo.PurchaseType.ERASER, 7));
        } else {
            EventBus.getDefault().post(new PurchaseEvent(PurchaseInfo.PurchaseType.ERASER, 8));
        }
    }

    protected void updateButtonStatus() {
        if ((btnOri == null) || (btnUndo == null) || (btnRedo == null)) {
            return;
        }

        // Compare is shown only when there is something to undo, because with no edits preview and
        // original are the same.
        btnOri.setVisibility(mTool.canUndo() ? View.VISIBLE : View.INVISIBLE);

        // Undo and redo are hidden together when there is no history in either direction;
        // otherwise both are shown and each is enabled on its own.
        if (!mTool.canUndo() && !mTool.canRedo()) {
            btnUndo.setVisibility(View.INVISIBLE);
            btnRedo.setVisibility(View.INVISIBLE);
        } else {
            btnUndo.setVisibility(View.VISIBLE);
            btnRedo.setVisibility(View.VISIBLE);

            btnUndo.setEnabled(mTool.canUndo());
            btnRedo.setEnabled(mTool.canRedo());
        }

        // The compare tip follows the same rule as the compare button.
        if (mTool.canUndo()) {
            showCompareTipPopupWindow(btnOri);
        } else {
            dismissCompareTipPopupWindow();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_eraser;
    }

}
