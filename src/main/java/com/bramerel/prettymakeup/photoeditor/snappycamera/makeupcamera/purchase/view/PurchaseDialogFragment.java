/*
 * Shows a full-screen purchase dialog built from child fragments: a top banner, a scrolling banner
 * and a subscription group, each picked in a holiday or regular variant from a flag read in
 * onCreate. Setup runs in this order: onCreate sets the style and the holiday and dark-style
 * flags, onCreateView inflates and binds the views, and onViewCreated calls initView before
 * initData. That order means the progress dialog, the event subscription and the scroll listener
 * all exist before the children are added. The unlock presenter passed to newInstance gets this
 * fragment as its view and receives forwarded activity results. A purchase, an owned item or a
 * subscription event with state 1 unlocks, tells the UnlockListener and dismisses; onDestroy
 * reports a cancel only when none of these happened.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import core.event.analytics.agent.StatisticsAgent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.component.mvp.binding.MvpBinder;
import com.lanvaria.library.common.ui.BaseFragment;
import com.lanvaria.library.common.util.ClickUtils;
import com.lanvaria.library.common.util.LanguageUtil;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AbTestConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.MTScrollerView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment.FilterFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.SubscribeStateChangeEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.HolidayChecker;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockPresenter.UnlockPresenterImpl;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.test.AbTestHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's UnlockView, the banner's close listener, and the goods callback that
 * initTopView registers on the subscribe group component.
 */
public class PurchaseDialogFragment extends DialogFragment implements UnlockView, PayBannerComponent.OnClosedListener, BaseSubscribeGroupComponent.OnGoodsCallback {
    public static final String IS_FROM_HINT_TAG = "IS_FROM_HINT_TAG";
    public static final String IS_SHARE_LINK_UN_LOCKED_TAG = "IS_SHARE_LINK_UN_LOCKED_TAG";
    private static final String KEY_PURCHASE_INFO = "key_purchase_Info";
    public static String TAG = PurchaseDialogFragment.class.getSimpleName();
    /**
     * Set once the first positive child height has been applied, so the container height is fixed
     * a single time and later height changes leave it alone.
     */
    private boolean hasAdjustMaxHeight;
    private boolean isDarkStyle;
    private boolean isHoliday;
    /**
     * Set by every unlock path; onDestroy reads it to decide whether the close counts as a cancel.
     */
    private boolean isPurchaseUnlocked;
    /**
     * Becomes true after the first scroll, which keeps the scroll hint icon hidden in
     * adjustScrolledMaxHeight from then on.
     */
    private boolean isShowScrollerIv;
    private boolean mIsFromHint;
    private PurchaseInfo mPurchaseInfo;
    @BindView(R.id.rootView)
    ConstraintLayout mRootView;
    @BindView(R.id.subscribe_scroller_icon)
    ImageView mScrollerTipsIv;
    @BindView(R.id.subscribe_scroller)
    MTScrollerView mScrollerView;
    BaseSubscribeGroupComponent mSubscribeGroupComponent;
    private UnlockListener mUnListener;
    private UnlockPresenterImpl mUnlockPresenter;
    @BindView(R.id.moreOptions)
    TextView moreOptions;
    @BindView(R.id.purchase_more_options_rl)
    View moreOptionsLayout;
    @BindView(R.id.purchase_task_layout)
    LinearLayout moreOptionsMenu;
    @BindView(R.id.subscribe_scroll_banner)
    FrameLayout payScrollBanner;
    private ProgressDialog progressDialog;
    @BindView(R.id.purchase)
    TextView purchase;
    @BindView(R.id.purchase_share_facebook)
    ImageView purchaseShareFacebook;
    @BindView(R.id.purchase_share_instagram)
    ImageView purchaseShareInstagram;
    @BindView(R.id.purchase_share_twitter)
    ImageView purchaseShareTwitter;
    @BindView(R.id.purchase_share_whatsapp)
    ImageView purchaseShareWhatsapp;
    @BindView(R.id.purchase_share_container_ll)
    LinearLayout shareContainer;
    Unbinder unbinder;
    /**
     * Runs the progress-dialog timeout; onDestroy clears every pending callback so the timeout
     * cannot fire after destruction.
     */
    private Handler mHandler = new Handler();

    /**
     * Host callbacks: every successful unlock here calls unlockFunction(true), and onDestroy calls
     * onUnlockCancel when the dialog closes without one.
     */
    public interface UnlockListener {
        void onReplaceUnlockPresenter(UnlockPresenterImpl unlockPresenter);

        void onUnlockCancel();

        void unlockFunction(boolean z);
    }

    /**
     * Caps the container at 80% of screen height, or 85% on holidays. The hint icon shows only
     * when content is clipped, the user has not scrolled and the stored preference still allows
     * it. Example: a 2000 px screen with an 1800 px child, non-holiday, gives a 1600 px cap; 1600
     * < 1800, so the icon may show. A 1200 px child keeps 1200 and hides the icon.
     */
    private void adjustScrolledMaxHeight(int childHeight) {
        float maxHeight = ((float) DisplayUtil.getScreenHeight()) * (this. isHoliday ? 0.85f : 0.8f);
        float newHeight = Math.min(maxHeight, (float) childHeight);
        if (!this.isShowScrollerIv && AppConfig.isSubscribeScrollerShown(getContext()) && newHeight < ((float) childHeight)) {
            ViewVisibilityUtil.setViewsVisible(true, this.mScrollerTipsIv);
        } else {
            ViewVisibilityUtil.setViewsVisible(false, this.mScrollerTipsIv);
        }
        ViewGroup.LayoutParams lp = this.mRootView.findViewById(R.id.subscribe_cl_container).getLayoutParams();
        // The float height is truncated to whole pixels; setting the params again is what makes
        // the container lay out at the new height.
        lp.height = (int) newHeight;
        this.mRootView.findViewById(R.id.subscribe_cl_container).setLayoutParams(lp);
    }

    private boolean checkFirebaseABTest() {
        // true is the fallback passed in for when the config holds no value for this key.
        boolean displayIap = AbTestConfig.getBoolean("display_iap", true);
        LogUtils.logInfoMessage(TAG, "FireBaseRemoteConfig displayIap = " + displayIap);
        return displayIap;
    }

    private void finishPage() {
        // The state-loss-tolerant dismiss keeps a banner close from throwing once the host has
        // saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * mPurchaseInfo stays null when there are no arguments. The null checks below allow that, but
     * onClick, onBuyGoodsSuccess, onMessageEvent and isHiddenMoreOptions dereference it, so the
     * dialog must be built through newInstance.
     */
    private void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.mPurchaseInfo = (PurchaseInfo) getArguments().getParcelable(KEY_PURCHASE_INFO);
            this.mIsFromHint = getArguments().getBoolean(IS_FROM_HINT_TAG);
        }
        if (this.mPurchaseInfo != null) {
            PurchaseManager purchaseManager = PurchaseManager.INSTANCE;
            String sku = this.mPurchaseInfo.productId;
            String priceStr = null;
            if (priceStr != null) {
                this.purchase.setText(getString(R.string.purchase_feature_price, new Object[]{priceStr}));
            }
            // The hint-entry event is logged only when the dialog came from a hint and a purchase
            // type is set.
            if (!(this.mPurchaseInfo.purchaseType == null || !this.mIsFromHint)) {
                StatisticsAgent.logEvent("enter_sub_detail_from_hint");
            }
        }

        if (this. isHoliday) {
            purchase.setTextColor(Color.parseColor("#ff5f5f"));
        }

        // Must run after the fields above are read, because initTopView builds the child arguments
        // from mPurchaseInfo and the style flags.
        initTopView();
    }

    /**
     * Adds three children: a banner picked by isHoliday whose close callback dismisses the dialog,
     * a scroll banner, and a subscribe group. The scroll banner uses the subscribe group as its
     * bottom behavior, and the group reports goods results back here. Every transaction uses a
     * state-loss-tolerant commit.
     */
    private void initTopView() {
        BaseFragment bannerComponent;
        Bundle bundle = new Bundle();
        if (this. isHoliday) {
            HolidayBannerComponent holidayBannerComponent = new HolidayBannerComponent();
            bannerComponent = holidayBannerComponent;
            holidayBannerComponent.setOnClosedListener(() -> finishPage());
        } else {
            PayBannerComponent payBannerComponent = new PayBannerComponent();
            bannerComponent = payBannerComponent;
            payBannerComponent.setOnCloseListener( () -> finishPage());
        }
        // The top banner always gets the EDIT purchase type, whatever type mPurchaseInfo carries.
        bundle.putSerializable("purchase_type", PurchaseInfo.PurchaseType.EDIT);
        bundle.putBoolean("is_dark_style", this.isDarkStyle);
        bannerComponent.setArguments(bundle);
        View subscribe_banner_layout = this.mRootView.findViewById(R.id.subscribe_banner_layout);
        // The cast assumes the banner container's parent is a LinearLayout; the 6 dp margin
        // separates the banner from the content below.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) subscribe_banner_layout.getLayoutParams();
        lp.bottomMargin = DisplayUtil.dp2px(6.0f);
        subscribe_banner_layout.setLayoutParams(lp);
        getChildFragmentManager().beginTransaction().replace(R.id.subscribe_banner_layout, bannerComponent, "PayBannerComponent").commitAllowingStateLoss();

        PayScrollBannerComponent payScrollBannerComponent = new PayScrollBannerComponent();
        if (this. isHoliday) {
            this.mSubscribeGroupComponent = new HolidaySubscribeGroupComponent();
        } else {
            this.mSubscribeGroupComponent = new SubscribeGroupComponent();
            if (this.isDarkStyle) {
                this.mScrollerView.setBackgroundColor(getResources().getColor(R.color.overlay_layer_1c));
            }
        }
        payScrollBannerComponent.setBottomBehavior(this.mSubscribeGroupComponent);
        // This registration is what routes onBuyGoodsSuccess and onOwnedGoods into this fragment.
        this.mSubscribeGroupComponent.setOnGoodsCallback(this);
        // Arguments are given only when a purchase type is known; otherwise both children are
        // added without any. The scroll banner gets the type as its name string, while the group
        // gets the enum itself.
        if (!(this.mPurchaseInfo == null || this.mPurchaseInfo.purchaseType == null)) {

            bundle = new Bundle();
            bundle.putString("purchase_type", this.mPurchaseInfo.purchaseType.name());
            payScrollBannerComponent.setArguments(bundle);

            bundle = new Bundle();
            bundle.putSerializable("purchase_type", this.mPurchaseInfo.purchaseType);
            bundle.putBoolean("is_dark_style", this.isDarkStyle);
            this.mSubscribeGroupComponent.setArguments(bundle);
        }
        // The scroll banner is tagged with FilterFragment.TAG, so a lookup by that tag in this
        // child manager finds it.
        getChildFragmentManager().beginTransaction().replace(R.id.subscribe_scroll_banner, payScrollBannerComponent, FilterFragment.TAG).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().replace(R.id.subscribe_group_layout, this.mSubscribeGroupComponent, "SubscribeGroupComponent").commitAllowingStateLoss();
    }

    private void initView() {
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setMessage(getString(R.string.ad_video_loading_tip));
        // This is balanced by the unregister in onDestroyView, so each created view registers
        // exactly once.
        EventBus.getDefault().register(this);
        // Dark share icons apply only to the dark non-holiday style; the holiday layout keeps the
        // default icons.
        if (this.isDarkStyle && !this. isHoliday) {
            this.moreOptions.setTextColor(getResources().getColor(R.color.color_ffffff));
            this.purchaseShareInstagram.setImageResource(R.drawable.ic_share_instagram_dark);
            this.purchaseShareFacebook.setImageResource(R.drawable.ic_share_facebook_dark);
            this.purchaseShareWhatsapp.setImageResource(R.drawable.ic_share_whatsapp_dark);
            this.purchaseShareTwitter.setImageResource(R.drawable.ic_share_twitter_dark);
        }
        this.mScrollerView.setOnScrolledListener(new MTScrollerView.OnScrolledListener() {
            @Override
            public void onScrolled(int dx, int dy) {
                // The first scroll hides the hint for this dialog and stores false so the hint is
                // not offered again on later openings.
                ViewVisibilityUtil.setViewsVisible(false, PurchaseDialogFragment.this.mScrollerTipsIv);
                PurchaseDialogFragment.this.isShowScrollerIv = true;
                AppConfig.setSubscribeScrollerShown(PurchaseDialogFragment.this.getContext(), false);
            }

            @Override
            public void onChildHeightChanged(int childHeight) {
                // A zero height means the child has not been measured yet, so it is ignored until
                // a real height arrives.
                if (childHeight > 0 && !PurchaseDialogFragment.this.hasAdjustMaxHeight) {
                    PurchaseDialogFragment.this.adjustScrolledMaxHeight(childHeight);
                    PurchaseDialogFragment.this.hasAdjustMaxHeight = true;
                }
            }
        });
    }

    /**
     * Returns true when the stored "membership_hidden_more_option" flag is on, the user has no
     * long-term plan and the locale country is US or GB. Otherwise it returns true only for the
     * MYLOOK type. Example: flag on, country DE, type EDIT gives false.
     */
    private boolean isHiddenMoreOptions() {
        String localeCountry = LanguageUtil.getCurrentLocale().getCountry();
        boolean isCopyWriting = AppConfig.getPrefs().getBoolean("membership_hidden_more_option", false) && !PurchaseManager.INSTANCE.isLongTerm();
        if (isCopyWriting && (TextUtils.equals("US", localeCountry) || TextUtils.equals("GB", localeCountry))) {
            return true;
        }
        PurchaseInfo.PurchaseType purchaseType = this.mPurchaseInfo.purchaseType;
        return purchaseType != null && purchaseType == PurchaseInfo.PurchaseType.MYLOOK;
    }

    /**
     * The listener and presenter are kept in fields, not in the arguments, so a fragment recreated
     * by the system loses them. The purchase info and the two flags survive in the bundle.
     */
    public static PurchaseDialogFragment newInstance(PurchaseInfo purchaseInfo, boolean isShareLinkUnLocked, boolean isFromHint, UnlockPresenterImpl presenter, UnlockListener listener) {
        PurchaseDialogFragment mPurchaseDialogFragment = new PurchaseDialogFragment();
        mPurchaseDialogFragment.mUnListener = listener;
        // setPresenter calls setView on the presenter, so a null presenter throws here.
        mPurchaseDialogFragment.setPresenter(presenter);
        Bundle args = new Bundle();
        args.putParcelable(KEY_PURCHASE_INFO, purchaseInfo);
        args.putBoolean(IS_SHARE_LINK_UN_LOCKED_TAG, isShareLinkUnLocked);
        args.putBoolean(IS_FROM_HINT_TAG, isFromHint);
        mPurchaseDialogFragment.setArguments(args);
        return mPurchaseDialogFragment;
    }

    private void onClickMoreOptionFunction() {
        // Tapping "more options" swaps its label for the options menu.
        ViewVisibilityUtil.setViewsVisible(false, this.moreOptions);
        ViewVisibilityUtil.setViewsVisible(true, this.moreOptionsMenu);
    }

    private void setAnimation() {
        // Called from onCreateView, where DialogFragment has already created its dialog when
        // showing as a dialog; the window null check covers a dialog without a window.
        Window win = getDialog().getWindow();
        if (win != null) {
            WindowManager.LayoutParams attributes = win.getAttributes();
            attributes.windowAnimations = R.style.DialogAnimation;
            win.setAttributes(attributes);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the presenter can finish flows it started from this fragment.
        this.mUnlockPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBuyGoodsSuccess(String sku) {
        this.isPurchaseUnlocked = true;
        // Tracking runs only for subscription SKUs with a known type, and a hint entry logs its
        // own event on top of the per-SKU event.
        if (PurchaseEntitlementKt.isSubsProduct(sku) && this.mPurchaseInfo.purchaseType != null) {
            if (this.mIsFromHint) {
               PurchaseTrackingKt.logSubSuccessHint(this.mPurchaseInfo.purchaseType, sku);
            }
            PurchaseTrackingKt.logSubSuccessByBillingSku(this.mPurchaseInfo.purchaseType, sku);
        }
        // mUnListener must be non-null here; newInstance is the only place that sets it.
        this.mUnListener.unlockFunction(true);
        dismissAllowingStateLoss();
    }

    @OnClick({2131297091, 2131297095, 2131297097, 2131297096, 2131297098, 2131297013, 2131297406})
    public void onClick(View view) {
        // Taps that arrive too quickly after the previous one are dropped entirely.
        if (!ClickUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.moreOptions:
                    onClickMoreOptionFunction();
                    return;
                case R.id.purchase:
                    if (this.mPurchaseInfo.purchaseType != null) {
                       PurchaseTrackingKt.logPurchaseEvent(this.mPurchaseInfo.purchaseType);
                    }
                    if (this.mSubscribeGroupComponent != null) {
                        PurchaseManager purchaseManager = PurchaseManager.INSTANCE;
                        String sku = this.mPurchaseInfo.productId;
                        return;
                    }
                    return;
                case R.id.subscribe_scroller_icon:
                    // Tapping the hint icon scrolls the content with fullScroll.
                    this.mScrollerView.fullScroll(130);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onClosed() {
        finishPage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.Dialog_FullScreen);
        MvpBinder.bind(this);
        this. isHoliday = HolidayChecker.isHoliday();
        // Dark style is on if the local AB flag is enabled or the remote string is "variant_a";
        // the "control_group" fallback leaves the light style.
        this.isDarkStyle = AbTestHelper.isEnabled("make_ab_effective") || TextUtils.equals(AbTestConfig.getString("ABtesting_subscription_page_update_UI", "control_group"), "variant_a");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.dialog_purchase, container, false);
        setAnimation();
        this.unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending progress timeout so it cannot act on a destroyed fragment.
        this.mHandler.removeCallbacksAndMessages(null);
        // A dialog opened from a hint never reports a cancel, and any unlock path suppresses the
        // cancel as well.
        if (!this.mIsFromHint && !this.isPurchaseUnlocked && this.mUnListener != null) {
            this.mUnListener.onUnlockCancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
        // Unregistering here matches the register in initView, which runs on each onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHideProcessUnlock() {
        // The isAdded check skips the dismiss once the fragment has left its host.
        if (isAdded() && this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubscribeStateChangeEvent event) {
        // Only state 1 counts as an unlock; any other state is ignored. Logging after the dismiss
        // still works because mPurchaseInfo stays set.
        if (1 == event.getState()) {
            this.isPurchaseUnlocked = true;
            this.mUnListener.unlockFunction(true);
            dismissAllowingStateLoss();
            if (this.mPurchaseInfo.purchaseType != null) {
                PurchaseTrackingKt.logSubSuccessByBillingSku(this.mPurchaseInfo.purchaseType, event.getBillingSku());
            }
        }
    }

    @Override
    public void onOwnedGoods(String sku) {
        // An already-owned item unlocks the same way a purchase does, but without the tracking
        // events.
        this.isPurchaseUnlocked = true;
        this.mUnListener.unlockFunction(true);
        dismissAllowingStateLoss();
    }

    @Override
    public void onShowProcessUnlock() {
        try {
            // The isShowing guard means a repeated call while the dialog is up schedules no second
            // timeout.
            if (isAdded() && this.progressDialog != null && !this.progressDialog.isShowing()) {
                this.progressDialog.show();
                // After 5000 ms a dialog still showing is closed and an error toast appears; a
                // dismiss by onHideProcessUnlock earlier makes this a no-op.
                this.mHandler.postDelayed(() -> {
                    if ( PurchaseDialogFragment.this.progressDialog != null && PurchaseDialogFragment.this.progressDialog.isShowing()) {
                        PurchaseDialogFragment.this.progressDialog.dismiss();
                        ToastUtils.showToastRes(PurchaseDialogFragment.this.getContext(), R.string.ad_unready_error_tip);
                    }
                }, 5000);
            }
        } catch (Throwable e) {
            LogUtils.logThrowableOnly(TAG, e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData(savedInstanceState);
    }

    public void setPresenter(UnlockPresenterImpl presenter) {
        // Calling this again points a new presenter at this fragment; onActivityResult forwards
        // only to the latest one.
        this.mUnlockPresenter = presenter;
        this.mUnlockPresenter.setView(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this fragment from the manager before super.show adds it again. An
            // exception, such as a commit after the host saved its state, is printed and the
            // dialog is not shown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {}

}
