/*
 * Screen for the beauty-magic tool: it lists effect items, shows one control per selected item (a
 * slider, an on/off switch or a skin-tone picker), and forwards each change to
 * MagicBeautyPresenter. The binder injects the presenter, and initData hands it the GL surface and
 * the controller's original bitmap. The presenter then calls back through MagicBeautyView methods
 * such as onBeautyChange and updateButtonStatus. Saving goes through ok: isLock gates premium
 * effects, either spending a free use or ending in a purchase dialog, and the result bitmap is
 * built off the main thread and then pushed to the edit controller. Tip popups, the
 * premium-upgrade notice and the no-face dialog are held back while the first-run guide is showing
 * and replayed from dismissHelpLayout.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.PurchaseBannerData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.BeautyMagicAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseOpenGlFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview.MagicBeautyView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.BeautyMagicSkinToneView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ConfirmDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ConfirmImgDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ConfirmTitleDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.seekbar.TwoDirSeekBar;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.MagicBeautyPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the presenter's view and as a touch listener; much of the state it uses lives in
 * base-class fields such as mHandler, btnReset, btnOri and isSaveing.
 */
public class BeautyMagicFragment extends BaseOpenGlFragment implements MagicBeautyView, View.OnTouchListener {
    /**
     * Product id used by every purchase check here: the purchased test and the free-use counter in
     * isLock, the PurchaseInfo productId, and the shared unlock presenter lookup.
     */
    private static final String ID_BM_PAID = "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_beautymagic";
    /**
     * Time in ms that the "feature off" label stays up after its last show; showFeatureOffText
     * re-posts the hide, so repeated calls restart the 1500 ms wait.
     */
    private static final long delayedFeatureOffDuration = 1500;   //字体隐藏延迟时长
    /**
     * Time in ms that the slider value label stays visible after the last progress change before
     * mHideProgressTextRunnable hides it.
     */
    private static final long delayedProgressDuration = 300;   //字体隐藏延迟时长
    @BindView(R.id.magic_recycler_detail_skin_tone)
    BeautyMagicSkinToneView mMagicSkinTone;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.magic_recycler_view)
    RecyclerView mMagicRecyclerView;

    @BindView(R.id.magic_recycler_detail_sc)
    SwitchCompat mMagicSwitchCompat;

    @BindView(R.id.magic_recycler_detail_sb)
    TwoDirSeekBar mMagicSeekBar;

    @BindView(R.id.magic_detail_value_tv)
    TextView mValueTv;

    @BindView(R.id.magic_feature_off_tv)
    TextView mFeatureOffTv;
    @BindView(R.id.magic_recycler_detail_container)
    View mMagicDetailContainer;

    /**
     * Set by BeautyMagicFragment$$PresenterBinder, which also attaches this fragment as the
     * presenter's view; it is package-private so the binder can assign it.
     */
    MagicBeautyPresenter mMagicBeautyPresenter;
    private AnimatorSet mAnimatorSet;
    /**
     * Set when the no-face dialog is requested while the first-run guide flag is still on;
     * dismissHelpLayout replays the dialog and clears this flag.
     */
    private boolean waitHelpPopdismissForEmptyFacePop;
    /**
     * True only while onBeautyChange makes a programmatic setChecked(false), so the switch
     * listener skips the feature-off label for a change the user did not make; the listener resets
     * it to false.
     */
    private boolean isCheckChangeFromUser;
    private boolean isShowResetTipPop = false; //有guide，等guide关闭再弹出Popwindow(重置)
    private boolean isShowCompareTipPop = false; //有guide，等guide关闭再弹出Popwindow(对比)

    /**
     * Posted with delayedProgressDuration and also run directly by hideProgressText; the null
     * check lets it run harmlessly when the binding is empty.
     */
    private Runnable mHideProgressTextRunnable = new Runnable() {
        @Override
        public void run() {
            if (mValueTv != null) {
                mValueTv.setVisibility(View.GONE);
            }
        }
    };

    private Runnable mHideFeatureOffTextRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFeatureOffTv != null) {
                mFeatureOffTv.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Decides whether saving is blocked, checking in order: no premium effect in use, then a
     * purchase of ID_BM_PAID, then a remaining free use, and only then the base rule. It is not a
     * pure query: each time the free-use branch is reached it spends one use and posts a
     * BEAUTY_MAGIC PurchaseEvent, and isSaveIntercepted calls this on every save attempt.
     */
    @Override
    protected boolean isLock() {
        if (!mMagicBeautyPresenter.hasPremiumEffect()) { // 只有高级的功能需要判断跳转销毁
            return false;
        }

        if (PurchaseManager.SkuDurations.isPurchased(ID_BM_PAID)) {
            return false;
        }
        //还有free次数时消耗一次
        if (PurchaseEntitlementKt.hasFreeUsesLeft(ID_BM_PAID)) {
            PurchaseEntitlementKt.consumeFreeCount(ID_BM_PAID);
            EventBus.getDefault().post(new PurchaseEvent(PurchaseInfo.PurchaseType.BEAUTY_MAGIC, 9));
            return false;
        }

        return super.isLock();
    }

    /**
     * Shows the upgrade notice only when free uses are not enabled, needsOldBmMigration holds and
     * the first-enter flag is set; the flag is cleared at once so a later call finds it off.
     * Returning true tells dismissHelpLayout to hold the tip popups until the notice's button is
     * clicked.
     */
    private boolean checkEnterBMPremiumTips() {
        if (!PurchaseEntitlementKt.hasFreeEnabled() && AppConfig.needsOldBmMigration(getContext()) && AppConfig.isFirstEnterPremiumBm(getContext())) {
            // 美颜魔术升级免费版提示
            ConfirmImgDialog.builder(getContext())
                    .setImage(R.drawable.bm_enter_confirm_img)
                    .setTitle(R.string.bm_2_paid_n_free_title)
                    .setMessage(R.string.bm_2_paid_n_free_content)
                    .setPositiveText(R.string.ok)
                    .setCancelable(true)
                    .setClickListener(v -> checkTipsPopupWindowWaitForHelpDismiss())
                    .showIn(getChildFragmentManager());
            AppConfig.setFirstEnterPremiumBm(getContext(), false);
            return true;
        }
        return false;
    }

    /**
     * Tips PopupWindow 延迟显示，因为之前有引导页的情况下
     */
    private void checkTipsPopupWindowWaitForHelpDismiss() {
        if (isShowCompareTipPop) {
            showCompareTipPopupWindow(btnOri);
            isShowCompareTipPop = false;
        }
        if (isShowResetTipPop) {
            showResetTipPopupWindow(btnReset);
            isShowResetTipPop = false;
        }

    }

    /**
     * Fades the detail container out and back in; AnimatorSet.setDuration applies 100 ms to each
     * child, so the whole fade takes 200 ms.
     */
    private void detailContainerAnim() {

        ObjectAnimator startAnimator = ObjectAnimator.ofFloat(mMagicDetailContainer, "alpha", 1f, 0f);

        ObjectAnimator endAnimator = ObjectAnimator.ofFloat(mMagicDetailContainer, "alpha", 0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(endAnimator).after(startAnimator);

        animatorSet.setDuration(100);
        animatorSet.start();
    }

    @Override
    public void updateResetButton() {
        if (mMagicBeautyPresenter.hasChanges()) {
            btnReset.setVisibility(View.VISIBLE);
            if (!isGuideShown()) {
                showResetTipPopupWindow(btnReset);
            } else {
                isShowResetTipPop = true;
            }
        } else {
            btnReset.setVisibility(View.GONE);
            dismissResetTipPopupWindow();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_beauty_magic;
    }

    @Override
    protected void ok() {
        if (!mMagicBeautyPresenter.isEnable()) {
            LogUtils.logErrorMessage(TAG, "mMagicBeautyPresenter.isEnable() is false...");
            cancel();
            return;
        }

        if (isSaveIntercepted()) {
            return;
        }

        if (isSaveing) {
            LogUtils.logInfoMessage(TAG, "isAsyDrawIng...");
            return;
        }
        isSaveing = true;

        long saveImageStartTime = System.currentTimeMillis();

        // The result bitmap is built off the main thread, and super.ok() or cancel() is posted
        // back through mHandler, so the fragment finishes only after pushEdit has the result; a
        // null result cancels instead of pushing.
        BackgroundExecutor.getExecutor().execute(() -> {
            NativeBitmap result = mMagicBeautyPresenter.getResultBitmap();
            if (result != null) {
                mEditController.pushEdit(result);
                mHandler.post(() -> super.ok());
            } else {
                mHandler.post(() -> cancel());
            }
        });

    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StatisticsAgent.onEvent("retouch_bm_saved");
        mMagicBeautyPresenter.logSaveStatistics();
    }

    @Override
    protected void statisticsCancel() {
        // Does not call super, so only this tool's discard event is sent.
        StatisticsAgent.onEvent("retouch_bm_discard");
    }


    @Override
    protected void reset() {
        ConfirmDialog.builder(getContext())
                .setTitle(R.string.reset_popup_title)
                .setMessage(R.string.reset_popup_text_body)
                .setPositiveText(R.string.reset_popup_confirm_button)
                .setNegativeText(R.string.cancel)
                .setPositiveListener((ConfirmDialog.PositiveListener) v -> {
                            mMagicBeautyPresenter.resetAll(false);
                            ToastUtils.showToastRes(getContext(), R.string.bm_2_all_set_to_default);
                            hideVipIcon();

                        }
                ).showIn(getChildFragmentManager());
    }

    @Override
    protected void initData(Bundle arguments, Bundle savedInstanceState) {
        super.initData(arguments, savedInstanceState);
        // The presenter is initialised only when both the edit controller and the GL surface
        // exist; savedInstanceState carries whatever onSaveInstanceState stored through the
        // presenter.
        if (mEditController != null && mGLSurfaceView != null) {
            mMagicBeautyPresenter.init(getContext(), savedInstanceState,
                    mGLSurfaceView, mEditController.getOriginalBitmap());
        }
    }

    @Override
    protected void onTouchOri(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                mMagicBeautyPresenter.showOriginal(true);
                break;
            case MotionEvent.ACTION_UP:
                mMagicBeautyPresenter.showOriginal(false);
                break;
        }

    }

    @Override
    public void onBeautyChange(BeautyMagicAdapter.BeautyMagicItem item, int pos, boolean animated) {
        listTranslationAnim(pos, animated);
        switch (item.type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
                mMagicSkinTone.setVisibility(View.GONE);
                mMagicSwitchCompat.setVisibility(View.GONE);
                // Type 1 runs one way from 0 to 100 with zero at the left end; the other slider
                // types run from -100 to 100 with zero at the middle (fraction 0.5), and that -100
                // minimum also makes showProgressText add a plus sign.
                if (item.type == 1) {
                    mMagicSeekBar.setFractionAndRange(0F, 0, 100);
                } else {
                    mMagicSeekBar.setFractionAndRange(0.5F, -100, 100);
                }
                mMagicSeekBar.setVisibility(View.VISIBLE);
                // item.level is a fraction, so 0.35 becomes slider progress 35.
                mMagicSeekBar.setProgress(item.level * 100);
                break;
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
                mMagicSeekBar.setVisibility(View.GONE);
                mMagicSkinTone.setVisibility(View.GONE);
                mMagicSwitchCompat.setVisibility(View.VISIBLE);

                // 防止切item重新setchected导致的回调
                isCheckChangeFromUser = mMagicSwitchCompat.isChecked() != item.enabled && !item.enabled;
                mMagicSwitchCompat.setChecked(item.enabled);
                break;
            case 13:
                mMagicSwitchCompat.setVisibility(View.GONE);
                mMagicSeekBar.setVisibility(View.GONE);
                // The presenter turns item.level into a picker index.
                mMagicSkinTone.setSkinTone(mMagicBeautyPresenter.getSkinToneIndex(item.level));
                mMagicSkinTone.setVisibility(View.VISIBLE);
                break;
        }

    }

    private void listTranslationAnim(int pos, boolean animated) {
        // On the first selection the detail container is still GONE, so the list slides down 24 dp
        // over 150 ms, and the container appears, fades and reports onDetailShown only when that
        // slide ends; later selections skip the slide.
        if (mMagicDetailContainer.getVisibility() == View.GONE) {
            int dp24 = DisplayUtil.dpToPx(24.0F);

            ObjectAnimator listTranslationAnimator = ObjectAnimator.ofFloat(mMagicRecyclerView, "translationY", 0f, dp24);

            mAnimatorSet = new AnimatorSet();
            mAnimatorSet.play(listTranslationAnimator);
            mAnimatorSet.setDuration(150);
            mAnimatorSet.start();

            // Although added after start(), the listener still gets onAnimationEnd, which fires on
            // a later frame; the null check keeps a late end from touching an empty binding.
            mAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mMagicDetailContainer != null) {
                        mMagicDetailContainer.setVisibility(View.VISIBLE);
                        if (animated) {
                            detailContainerAnim();
                        }
                        mMagicBeautyPresenter.onDetailShown(pos);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            if (animated) {
                detailContainerAnim();
            }
            mMagicBeautyPresenter.onDetailShown(pos);
        }
    }

    @Override
    public void unlockFunction(boolean unlock) {
        super.unlockFunction(unlock);
        if (unlock) {
            EventBus.getDefault().post(new PurchaseEvent(PurchaseInfo.PurchaseType.BEAUTY_MAGIC, 7));
        } else {
            EventBus.getDefault().post(new PurchaseEvent(PurchaseInfo.PurchaseType.BEAUTY_MAGIC, 8));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMagicBeautyPresenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mMagicBeautyPresenter.saveInstanceState(outState);
    }

    @Override
    public void onInitFinish() {
        if (AppConfig.isFlagEnabled(getContext(), "IS_FIRST_BEAUTY_MAGIC")) {
            showNewGuide(mRootView,
                    R.string.edit_main_beauty_magic,
                    R.string.bm_2_help_description,
                    R.drawable.ic_beauty_magic_badge_tutorial,
                    R.drawable.beauty_help_beauty_magic,
                    Uri.parse(BaseEditFragment.HEAD_STR + R.raw.beauty_help_beauty_magic));

            AppConfig.setFlag(mActivity, "IS_FIRST_BEAUTY_MAGIC", false);
        } else {
            checkEnterBMPremiumTips();
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews();
    }

    protected void initViews() {
        mTvTitle.setText(R.string.beauty_magic);

        // The item list is created and bound to the RecyclerView before the first item is
        // selected.
        mMagicBeautyPresenter.initBeautyItems();
        mMagicBeautyPresenter.bindRecyclerView(mMagicRecyclerView);

        mMagicBeautyPresenter.selectItem(0);

        // Picking position 0 by hand shows the feature-off label; every change, by the user or
        // not, goes to the presenter and counts as a user adjustment.
        mMagicSkinTone.setOnSkinToneChangeListener((position, byUser) -> {
            if (byUser && position == 0 && mMagicBeautyPresenter.getCurrentItem() != null) {
                BeautyMagicAdapter.BeautyMagicItem item = mMagicBeautyPresenter.getCurrentItem();
                showFeatureOffText(getCurrentFeatureName(item.type));
            }
            mMagicBeautyPresenter.setSkinTone(position, true);
            mMagicBeautyPresenter.onUserAdjust();
        });


        mMagicSeekBar.setOnProgressChangedListener(new TwoDirSeekBar.OnProgressChangedListener() {
            @Override
            public void onStartTrackingTouch() {
                mMagicBeautyPresenter.onUserAdjust();
            }

            @Override
            public void onProgressChanged(boolean changedByUser, int progress, float offsetProgress) {
                mMagicBeautyPresenter.setProgress(offsetProgress, false);

                LogUtils.logErrorMessage(TAG, "onProgressChanged progress :" + progress + ", progressFloat :" + offsetProgress);

                if (changedByUser && mMagicBeautyPresenter.getCurrentItem() != null) {
                    if (offsetProgress != 0) {
                        showProgressText((int) (mMagicBeautyPresenter.getCurrentItem().level * 100));
                    }
                }

            }

            @Override
            public void getProgressOnActionUp(int progress, float offsetProgress) {
                mMagicBeautyPresenter.setProgress(offsetProgress, false);

                LogUtils.logErrorMessage(TAG, "onProgressChanged progress :" + progress + ", progressFloat :" + offsetProgress);

                if (mMagicBeautyPresenter.getCurrentItem() != null) {
                    if (mMagicBeautyPresenter.getCurrentItem().level == 0f) {
                        BeautyMagicAdapter.BeautyMagicItem item = mMagicBeautyPresenter.getCurrentItem();
                        showFeatureOffText(getCurrentFeatureName(item.type));
                    }
                }

                mMagicBeautyPresenter.onProgressActionUp();
                checkShowVipIcon();
            }

            @Override
            public void getProgressOnFinally(int progress, float offsetProgress) {

            }

            @Override
            public void onProgressDisableTouch() {


            }
        });


        // Runs for user taps and for onBeautyChange's setChecked alike; the label shows only for a
        // switch-off the user made, and the flag is cleared after each callback.
        mMagicSwitchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mMagicBeautyPresenter.setCurrentEnabled(isChecked);


            if (!isCheckChangeFromUser && !isChecked && mMagicBeautyPresenter.getCurrentItem() != null) {
                BeautyMagicAdapter.BeautyMagicItem item = mMagicBeautyPresenter.getCurrentItem();
                showFeatureOffText(getCurrentFeatureName(item.type));
            } else {
                hideFeatureOffText();
            }

            isCheckChangeFromUser = false;
            mMagicBeautyPresenter.onUserAdjust();
            checkShowVipIcon();
        });
        // Sets the icon for the state of the first selected item.
        checkShowVipIcon();
    }

    /**
     * The VIP hint animation plays while a premium effect is active; otherwise the icon is hidden.
     */
    private void checkShowVipIcon() {
        if (mMagicBeautyPresenter.hasPremiumEffect()) {
            showPremiumFeatureHintAnimator();
        } else {
            hideVipIcon();
        }
    }

    /**
     * Only one label shows at a time, so the value label is hidden first; re-posting the hide
     * runnable restarts the 1500 ms wait on every call.
     */
    private void showFeatureOffText(String featureName) {
        if (mFeatureOffTv != null) {
            hideProgressText();
            mFeatureOffTv.setText(featureName);
            mFeatureOffTv.setVisibility(View.VISIBLE);

            mHandler.removeCallbacks(mHideFeatureOffTextRunnable);
            mHandler.postDelayed(mHideFeatureOffTextRunnable, delayedFeatureOffDuration);
        }
    }

    /**
     * Hides the label now and drops the pending delayed hide so it cannot fire later.
     */
    private void hideFeatureOffText() {
        if (mFeatureOffTv != null) {
            mHideFeatureOffTextRunnable.run();
            mHandler.removeCallbacks(mHideFeatureOffTextRunnable);
        }
    }

    /**
     * A signed slider (min -100) gets a plus sign for positive values: 35 gives "+35", -20 gives
     * "-20" and 0 gives "0"; a 0 to 100 slider shows 35 as "35". The label hides 300 ms after the
     * last call.
     */
    private void showProgressText(int progress) {
        if (mValueTv != null) {

            hideFeatureOffText();
            if (mMagicSeekBar.getMin() == -100f) {
                mValueTv.setText((progress > 0 ? "+" : "") + progress);
            } else {
                mValueTv.setText("" + progress);
            }
            mValueTv.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mHideProgressTextRunnable);
            mHandler.postDelayed(mHideProgressTextRunnable, delayedProgressDuration);
        }
    }

    /**
     * Hides the value label now and drops the pending delayed hide.
     */
    private void hideProgressText() {
        if (mValueTv != null) {
            mHideProgressTextRunnable.run();
            mHandler.removeCallbacks(mHideProgressTextRunnable);
        }
    }

    /**
     * Maps an item type to its localised name and formats it into the bm_2_feature_off string; it
     * covers types 1 to 15, the same set onBeautyChange handles.
     */
    private String getCurrentFeatureName(int className) {
        int resId = 0;
        switch (className) {
            case 1:
                resId = R.string.beauty_magic_smooth;
                break;
            case 2:
                resId = R.string.sculpt_face_width;
                break;
            case 3:
                resId = R.string.sculpt_face_chin;
                break;
            case 4:
                resId = R.string.bm_2_option_nose_size;
                break;
            case 5:
                resId = R.string.bm_2_option_lip_size;
                break;
            case 6:
                resId = R.string.edit_main_acne;
                break;
            case 7:
                resId = R.string.bm_2_option_dark_circles;
                break;
            case 8:
                resId = R.string.bm_2_option_contouring;
                break;
            case 9:
                resId = R.string.bm_2_optioin_red_eye_fix;
                break;
            case 10:
                resId = R.string.edit_main_whiten;
                break;
            case 11:
                resId = R.string.beauty_magic_brighten;
                break;
            case 12:
                resId = R.string.bm_2_optioin_tint;
                break;
            case 13:
                resId = R.string.bm_2_optioin_skin_tone;
                break;
            case 14:
                resId = R.string.beauty_magic_enlarge_eyes;
                break;
            case 15:
                resId = R.string.beauty_magic_slim_face;
                break;
        }

        return String.format(getResources().getString(R.string.bm_2_feature_off), getResources().getString(resId));
    }

    @Override
    protected PurchaseInfo createPurchaseInfo() {
        if (mPurchaseInfo == null) {
            PurchaseInfo info = new PurchaseInfo();
            info.purchaseType = PurchaseInfo.PurchaseType.BEAUTY_MAGIC;
            info.title = getString(R.string.edit_main_beauty_magic);
            info.description = getString(R.string.purchase_eraser_dialog_des);
            // A stored AB-test value of "A" selects one button text; any other value, including
            // the "Default" fallback, selects the other.
            String abtest = AppConfig.getPrefs().getString("firebase_remote_config_abtest_watermark", "Default");
            if (abtest.equals("A")) {
                info.buttonText = (getString(R.string.watch_video_unlock_share_7));
            } else {
                info.buttonText = (getString(R.string.watch_video_unlock_share_1));
            }
            ArrayList<PurchaseBannerData> datas = new ArrayList<>();
            datas.add(new PurchaseBannerData(1, R.raw.beauty_help_eraser, R.drawable.beauty_help_eraser, ""));
            info.banners = datas;
            info.priority = 4097;
            info.productId = ID_BM_PAID;
            mPurchaseInfo = info;
        }
        return mPurchaseInfo;
    }

    @Override
    protected UnlockPresenter.UnlockPresenterImpl getUnlockPresenterImpl() {
        UnlockPresenter.UnlockPresenterImpl impl = getSharedUnlockPresenterImpl(ID_BM_PAID);
        if (impl == null) {
            impl = getRewardVideoUnlockPresenterImpl();
        }
        return impl;
    }

    @Override
    public void updateButtonStatus() {
        updateResetButton();
        if (mMagicBeautyPresenter.isEnable()) {
            btnOri.setVisibility(View.VISIBLE);
        } else {
            btnOri.setVisibility(View.GONE);
        }
        if (!isGuideShown()) {
            showCompareTipPopupWindow(btnOri);
        } else { //（显示讲解过程,显示tips popwindowd,等guide dismiss再去显示）
            isShowCompareTipPop = true;
        }
    }

    @Override
    public void showFaceDetectEmptyView() {
        if (isAdded()) {
            if (AppConfig.isFlagEnabled(getContext(), "IS_FIRST_BEAUTY_MAGIC")) {
                waitHelpPopdismissForEmptyFacePop = true;
                return;
            }
            ConfirmImgDialog.builder(getContext())
                    .setImage(R.drawable.ic_unable_recoginze_face)
                    .setTitle(R.string.BM_2_unable_to_recoginze_prompt_title)
                    .setMessage(R.string.bm_2_unable_to_recoginze_prompt_content)
                    .setPositiveText(R.string.bm_2_unable_to_recoginze_prompt_close)
                    .setCancelable(true)
                    .showIn(getChildFragmentManager());
        }
    }

    @Override
    protected boolean isSaveIntercepted() {
        if (isLock()) {
            if (AppConfig.needsOldBmMigration(getContext()) && AppConfig.isFirstSavePremiumBm(getContext())) {
                ConfirmTitleDialog.builder(getContext())
                        .setTitle(R.string.bm_2_used_paid_prompt_title)
                        .setPositiveText(R.string.bm_2_used_paid_prompt_cta)
                        .setCancelText(R.string.bm_2_used_paid_prompt_turn_off)
                        .setPositiveListener((ConfirmTitleDialog.PositiveListener) v -> ok())
                        .setCancelListener((ConfirmTitleDialog.CancelListener) v -> {
                            mMagicBeautyPresenter.resetAll(true);
                            ToastUtils.showToastRes(getContext(), R.string.bm_2_all_paids_off);
                        })
                        .showIn(getChildFragmentManager());
                AppConfig.setFirstSavePremiumBm(getContext(), false);
            } else {
                showPurchaseDialog(false);
            }
            return true;
        }
        return false;

    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    protected void onFragmentAttachAnimEnd() {
        super.onFragmentAttachAnimEnd();
    }

    @Override
    protected void dismissHelpLayout() {
        super.dismissHelpLayout();
        if (!checkEnterBMPremiumTips()) {
            checkTipsPopupWindowWaitForHelpDismiss();
        }
        if (waitHelpPopdismissForEmptyFacePop) {
            showFaceDetectEmptyView();
            waitHelpPopdismissForEmptyFacePop = false;
        }
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        // After the base handling, opens this tool's video help page.
        AdvertNavigator.openVideoHelp(mActivity, 22);
    }

    @Override
    public void onInitFailed() {
        cancel();
    }

    /**
     * Shows the elapsed save time; a start 1000 ms before now reads "save img cost :1000ms".
     */
    private void showSaveCostToast(long saveImageStartTime) {
        ToastUtils.showToast(getContext(), "save img cost :" + (System.currentTimeMillis() - saveImageStartTime) + "ms");
    }

}
