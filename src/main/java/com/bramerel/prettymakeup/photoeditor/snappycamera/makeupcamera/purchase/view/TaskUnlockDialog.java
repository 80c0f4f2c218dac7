/*
 * Shows a dialog that unlocks a purchase item through a task, either sharing to a social app or
 * watching a video; the type of presenter it is given picks the mode. It must be built by
 * newInstance, which attaches the listener and the presenter (registering the dialog as the
 * presenter's view) and puts the PurchaseInfo and the change flag into the arguments.
 * onViewCreated then reads these back and sets the task button text. Clicks are handed to the
 * presenter, which reports back through onComplete; that step records a share unlock, turns the
 * task button into a dismiss-only "use now" button, logs events and calls the listener.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.AdPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.BackupVideoPresentImpl;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.FacebookRVPresentImpl;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.SharePresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockView;
import core.event.analytics.agent.StatisticsAgent;

public class TaskUnlockDialog extends DialogFragment implements View.OnClickListener, UnlockView {

    private static final String IS_CHANGE_UNLOCK_TAG = "IS_CHANGE_UNLOCK_TAG";
    private static final String KEY_PURCHASE_INFO = "key_purchase_Info";
    public static final String TAG = TaskUnlockDialog.class.getSimpleName();
    @BindView(R.id.task_tittle)
    TextView mTaskTittle;
    @BindView(R.id.btnDoTask)
    Button btnDoTask;
    /**
     * True when the presenter is a SharePresenter. It decides whether the task button reveals the
     * share icons or starts a video unlock.
     */
    private boolean isShareTaskMode;
    private OnUnlockListener onUnlockListener;
    private UnlockPresenter.UnlockPresenterImpl mUnlockPresenter;

    private PurchaseInfo mPurchaseInfo;
    @BindView(R.id.btnCancel)
    TextView btnCancel;
    @BindView(R.id.purchase_share_instagram)
    ImageView purchaseShareInstagram;
    @BindView(R.id.purchase_share_facebook)
    ImageView purchaseShareFacebook;
    @BindView(R.id.purchase_share_twitter)
    ImageView purchaseShareTwitter;
    @BindView(R.id.purchase_share_whatsapp)
    ImageView purchaseShareWhatsapp;
    @BindView(R.id.purchase_share_container_ll)
    LinearLayout purchaseShareContainerLl;

    Unbinder unbinder;

    /**
     * Read from the arguments. When true, a completed unlock is logged as a failed-share event
     * instead of an ad success.
     */
    private boolean isChangeUnlockPresenter;


    /**
     * Runs from onViewCreated, so setPresenter must already have been called, because the mode
     * comes from the presenter's class. getArguments is non-null only when the dialog came from
     * newInstance.
     */
    private void initData() {
        isShareTaskMode = (mUnlockPresenter instanceof SharePresenter);
        isChangeUnlockPresenter = getArguments().getBoolean(IS_CHANGE_UNLOCK_TAG);
        mPurchaseInfo = getArguments().getParcelable(KEY_PURCHASE_INFO);
    }

    private void initView() {
        if(isShareTaskMode) {
            showPurchaseShareUnLockedText();
        } else {
            showAdButton();
        }
    }

    /**
     * The only place the arguments are set. The presenter and the listener are held in fields, not
     * in the bundle.
     */
    public static TaskUnlockDialog newInstance(
            PurchaseInfo purchaseInfo,
            boolean mIsChangeUnlockPresenter,
            UnlockPresenter.UnlockPresenterImpl presenter, OnUnlockListener listener) {
        TaskUnlockDialog fragment = new TaskUnlockDialog();
        fragment.setOnUnlockListenter(listener);
        fragment.setPresenter(presenter);
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PURCHASE_INFO, purchaseInfo);
        bundle.putBoolean(IS_CHANGE_UNLOCK_TAG, mIsChangeUnlockPresenter);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Hands the unlock to the presenter, whose result arrives later through onComplete. Tracking
     * is skipped when the item has no purchaseType.
     */
    private void onClickWatchAd() {
        mUnlockPresenter.performUnlock();

        if (mPurchaseInfo.purchaseType != null) {

            PurchaseTrackingKt.logUnlockAd(mPurchaseInfo.purchaseType);
        }
    }

    /**
     * Switches the dialog to its finished state: the share icons are hidden and the task button
     * gets the watch_video_use_now text. Cancel is hidden because that button now only dismisses.
     */
    private void setUseNow() {
        ViewVisibilityUtil.setVisible(true, btnDoTask);
        ViewVisibilityUtil.setVisible(false, purchaseShareContainerLl);

        btnDoTask.setText(R.string.watch_video_use_now);

        // Any non-null tag marks completion. onClick checks it so that the button dismisses the
        // dialog instead of starting the task again.
        btnDoTask.setTag(new Object());
        // The casts assume the title sits in a LinearLayout and the button in a FrameLayout;
        // moving either one in the layout makes these lines throw ClassCastException. Both views
        // get 35dp margins here.
        LinearLayout.LayoutParams taxTitleParams = (LinearLayout.LayoutParams)mTaskTittle.getLayoutParams();
        taxTitleParams.topMargin = DisplayUtil.dpToPx(35.0F);
        mTaskTittle.setLayoutParams(taxTitleParams);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)btnDoTask.getLayoutParams();
        layoutParams.topMargin = DisplayUtil.dpToPx(35.0F);
        layoutParams.bottomMargin = DisplayUtil.dpToPx(35.0F);

        btnDoTask.setLayoutParams(layoutParams);
        btnCancel.setVisibility(View.GONE);
    }

    /**
     * Returns without touching the text when productId is empty, which leaves the layout's
     * default. The two video presenters and AdPresenter all get the same
     * watch_video_unlock_share_1 text, and any other presenter type keeps the default.
     */
    private void showAdButton() {
        String productId = mPurchaseInfo.productId;
        if (TextUtils.isEmpty(productId)) {
            return;
        }

        if (mUnlockPresenter instanceof FacebookRVPresentImpl
                || mUnlockPresenter instanceof BackupVideoPresentImpl) {
            PurchaseEntitlementKt.getPurchaseKey(mPurchaseInfo);
            String share_to_unlock = getString(R.string.watch_video_unlock_share_1);
            btnDoTask.setText(share_to_unlock);
        } else if (mUnlockPresenter instanceof AdPresenter) {
            btnDoTask.setText(getString(R.string.watch_video_unlock_share_1));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        mUnlockPresenter.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * onClick of button and image
     */
    @OnClick(value = {
            R.id.btnCancel, R.id.btnDoTask,
            R.id.purchase_share_instagram, R.id.purchase_share_facebook,
            R.id.purchase_share_twitter, R.id.purchase_share_whatsapp
    })
    @Override
    public void onClick(View v) {
        // Cancel always dismisses. The task button dismisses once setUseNow has set its tag.
        // Before that, share mode swaps the button for the row of share icons, and video mode
        // starts the unlock. Any other bound id is a share icon and is passed by view id to
        // SharePresenter.shareToUnlock; with any other presenter type the click does nothing.
        int id = v.getId();
        switch (id) {
            case R.id.btnCancel:
                dismissAllowingStateLoss();
                break;
            case R.id.btnDoTask:
                if(btnDoTask.getTag() != null) {
                    dismissAllowingStateLoss();
                    return;
                }

                if (isShareTaskMode) {
                    // Share mode needs two taps: this first tap only reveals the icons, and the
                    // share itself starts from the icon pressed next.
                    ViewVisibilityUtil.setVisible(false, btnDoTask);
                    ViewVisibilityUtil.setVisible(true, purchaseShareContainerLl);

                    if(mPurchaseInfo.purchaseType != null){
                        PurchaseTrackingKt.logUnlock(mPurchaseInfo.purchaseType);
                    }

                } else {
                    onClickWatchAd();
                }
                break;
            default:
                if (mUnlockPresenter instanceof SharePresenter) {
                    ((SharePresenter) mUnlockPresenter).shareToUnlock(v.getId());
                }
                break;
        }
    }

    /**
     * requestWindowFeature only works before the dialog's content is set, and that happens after
     * this method returns. The unbinder is kept for onDestroyView.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        /** 去掉Dialog默认的Title那颗头 */
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_fragment_task_unlock, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and their listeners. The binding throws if it is unbound twice,
        // so this must run only once per onCreateView.
        unbinder.unbind();
    }

    /**
     * 这里— 需要主要全屏和 透明背景
     */
    @Override
    public void onStart() {
        // Window attributes are applied here, once the dialog exists, each time it starts. The
        // window is centred, takes the full screen width and gets a transparent background, so
        // only the layout's own background shows.
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView reads isShareTaskMode and mPurchaseInfo, which initData sets.
        initData();
        initView();

    }

    public void setOnUnlockListenter(OnUnlockListener onUnlockListener) {
        this.onUnlockListener = onUnlockListener;
    }

    /**
     * Registers this dialog as the presenter's view, which is how onComplete gets called. Passing
     * null throws NullPointerException here.
     */
    public void setPresenter(UnlockPresenter.UnlockPresenterImpl presenter) {
        mUnlockPresenter = presenter;
        mUnlockPresenter.setView(this);
    }

    @Override
    public void onShowProcessUnlock() {

    }

    @Override
    public void onHideProcessUnlock() {

    }

    /**
     * The UI and logging steps are guarded by isAdded because the result can arrive after the
     * dialog is gone. The listener is called either way, always with false.
     */
    @Override
    public void onComplete() {
        if(isAdded()) {
            if (isShareTaskMode) {
                if (getArguments() != null) {
                    // Flags the share unlock in the arguments bundle, which the fragment keeps
                    // across recreation.
                    getArguments().putBoolean("IS_SHARE_LINK_UN_LOCKED_TAG", true);
                }

                if (mPurchaseInfo != null) {
                    // Makeup items are recorded under one fixed key instead of their productId;
                    // other types use their own productId.
                    if (mPurchaseInfo.purchaseType == PurchaseInfo.PurchaseType.MAKEUP) {
                        AppConfig.setPurchaseUnlocked(getContext(),
                                "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_makeup", true);
                    } else {
                        AppConfig.setPurchaseUnlocked(getContext(), mPurchaseInfo.productId, true);
                    }
                }
            }

            setUseNow();
            // A flagged presenter change logs only the failed-share event. Otherwise only video
            // mode logs success, so a plain share unlock logs nothing here.
            if(isChangeUnlockPresenter) {
                StatisticsAgent.logEvent("unlock_by_ad_failed_share");
            } else if(!isShareTaskMode) {
                StatisticsAgent.logEvent("unlock_by_ad_success");
                StatisticsAgent.logEvent("unlock_ad");
            }
        }

        if (onUnlockListener != null) {
            onUnlockListener.unlockFunction(false);
        }
    }

    /**
     * Public, but it needs the bound btnDoTask and mPurchaseInfo, so it must be called only after
     * onViewCreated. It logs the show event before setting the share text.
     */
    public void showPurchaseShareUnLockedText() {
        StatisticsAgent.logEvent("Share_to_unlock_show");

        PurchaseEntitlementKt.getPurchaseKey(mPurchaseInfo);
        String share_to_unlock = getString(R.string.android_share_to_unlock_singular);
        btnDoTask.setText(share_to_unlock);

        if(mPurchaseInfo.purchaseType != null){
            PurchaseTrackingKt.logUnlockShareShow(mPurchaseInfo.purchaseType);
        }
    }


    public interface OnUnlockListener {

        void unlockFunction(boolean power);
    }
}
