/*
 * Runs a subscription plan picker with 1, 3 and 12-month plans. Three checkboxes act as a
 * single-choice group, and the purchase button and plan list stay hidden or disabled until prices
 * load. Store setup results arrive as main-thread EventBus events: success asks the presenter to
 * load plan details, and failure shows an error message. The presenter pushes prices back through
 * setSubscribeText and onLoadSubscribeSuccess, and a button tap hands it the selected plan.
 * Purchase results go to an optional OnGoodsCallback or otherwise close the activity after 300 ms,
 * while subclasses react to plan changes through onSwitchCheckedView.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvaria.library.common.ui.BaseFragment;
import com.lanvaria.library.common.util.AppContextHolder;
import com.lanvaria.library.common.util.ClickUtils;
import com.lanvaria.library.common.util.LanguageUtil;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.TextHighlightUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.renvozo.library.application.BaseApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AbTestConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.PurchaseView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.SubscribeStateChangeEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.LoadStateEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PayPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.SubscribeDetailPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupComponent.SubscribeType;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupBehavior;

import java.io.Serializable;

import androidx.annotation.NonNull;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseSubscribeGroupComponent extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SubscribeGroupBehavior, PurchaseView, PayButtonView {

    private static final String TAG = "BaseSubscribeGroupComponent";

    /**
     * Not assigned here, yet onResume, initWidgets, onClick and the event handlers all dereference
     * it, so it must be set before any of them run.
     */
    SubscribeDetailPresenter mPresenter;

    private View mSubscribeLayout;
    protected TextView mLoadingView;
    private Button mSubscribeBtn;
    private TextView mSubscribeFreeTv;
    private TextView mTvFreeDaysTips;

    protected TextView mSubscribe_1_tv;
    protected TextView mSubscribe_3_tv;
    protected TextView mSubscribe_12_tv;

    private CheckBox mSubscribe_1_cb;
    private CheckBox mSubscribe_3_cb;
    private CheckBox mSubscribe_12_cb;

    /**
     * Tracks the currently checked plan and is only changed at the end of switchCheckedView; it
     * starts at Subscribe_12, which is why the initial 12-month check reports fromType equal to
     * toType.
     */
    private SubscribeType mSubscribeType = SubscribeType.Subscribe_12;
    /**
     * Stays null when the arguments bundle has no PurchaseType under "purchase_type", and is
     * passed to the tracking calls as it stands.
     */
    private PurchaseInfo.PurchaseType mPurchaseType;

    private OnGoodsCallback onGoodsCallback;

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    @NonNull
    public SubscribeType getSubscribeType() {
        return mSubscribeType;
    }

    /**
     * Reads the entry point for tracking, then preselects a plan; the checkboxes must already be
     * found by initViews, or initCheckedView dereferences null.
     */
    @Override
    protected void initData(Bundle bBundle, Bundle cBundle) {
        if (bBundle != null) {
            Serializable serializable = bBundle.getSerializable("purchase_type");
            if (serializable instanceof PurchaseInfo.PurchaseType) {
                mPurchaseType = (PurchaseInfo.PurchaseType) serializable;
                PurchaseTrackingKt.logEnterSubDetail(mPurchaseType);
            }
        }
        initCheckedView();
    }

    /**
     * Checking a box fires onCheckedChanged, so this also runs switchCheckedView and the enable
     * reset; for a Brazilian locale it moves from the default Subscribe_12 to Subscribe_3.
     */
    public void initCheckedView() {
        if (TextUtils.equals("BR", LanguageUtil.getLocale().getCountry())) {
            mSubscribe_3_cb.setChecked(true);
        } else {
            mSubscribe_12_cb.setChecked(true);
        }
    }

    /**
     * Starts in the loading state, with the plan list invisible, the loading text shown and the
     * button disabled, so no purchase can begin before loadSubscribeSuccess runs.
     */
    protected void initViews() {
        mLoadingView = (TextView) findViewById(R.id.subscribe_loading_view);
        mSubscribeLayout = findViewById(R.id.subscribe_items_layout);

        mSubscribeLayout.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);

        mSubscribeBtn = (Button) findViewById(R.id.subscribe_btn);
        mSubscribeBtn.setOnClickListener(this);
        mSubscribeFreeTv = (TextView) findViewById(R.id.tvFreeDaysOrTotalPrice);
        mTvFreeDaysTips = (TextView) findViewById(R.id.tvFreeDaysTips);
        mSubscribeBtn.setEnabled(false);

        mSubscribe_1_cb = (CheckBox) findViewById(R.id.subscribe_1_month_cb);
        mSubscribe_3_cb = (CheckBox) findViewById(R.id.subscribe_3_month_cb);
        mSubscribe_12_cb = (CheckBox) findViewById(R.id.subscribe_12_month_cb);
        mSubscribe_1_cb.setOnCheckedChangeListener(this);
        mSubscribe_3_cb.setOnCheckedChangeListener(this);
        mSubscribe_12_cb.setOnCheckedChangeListener(this);

        mSubscribe_1_tv = (TextView) findViewById(R.id.subscribe_1_month_tv);
        mSubscribe_3_tv = (TextView) findViewById(R.id.subscribe_3_month_tv);
        mSubscribe_12_tv = (TextView) findViewById(R.id.subscribe_12_month_tv);
    }

    /**
     * initViews must come first because the presenter and the events it triggers write into these
     * views; registering with EventBus here is undone in onDestroy.
     */
    @Override
    protected void initWidgets() {
        initViews();
        mPresenter.attachPurchasePresenter(new PayPresenter(mActivity, this));
        EventBus.getDefault().register(this);
        mPresenter.setPurchasePresenter(new PayPresenter(mActivity, this));
    }

    /**
     * Repeated fast taps are dropped, and only the subscribe button starts a purchase for the plan
     * checked at that moment.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.subscribe_btn) {
            mPresenter.selectSubscribeType(mSubscribeType);
        }
    }

    /**
     * The chosen box is disabled so it cannot be unchecked by tapping, and every other box is
     * re-enabled and cleared, which makes the three behave like radio buttons.
     */
    private void resetCheckBoxEnable(CompoundButton buttonView, CompoundButton checkBox) {
        if (checkBox == buttonView) {
            checkBox.setEnabled(false);
            checkBox.setClickable(false);
        } else {
            checkBox.setEnabled(true);
            checkBox.setClickable(true);
            checkBox.setChecked(false);
        }
    }

    /**
     * Only a box becoming checked is handled; the setChecked(false) calls in resetCheckBoxEnable
     * re-enter here with isChecked false and are ignored, which prevents recursion. Example:
     * tapping the 1-month box while 12 is checked calls switchCheckedView(Subscribe_12,
     * Subscribe_1), disables the 1-month box, then clears and enables the 3 and 12-month boxes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.subscribe_1_month_cb:
                    switchCheckedView(mSubscribeType, SubscribeType.Subscribe_1);
                    break;
                case R.id.subscribe_3_month_cb:
                    switchCheckedView(mSubscribeType, SubscribeType.Subscribe_3);
                    break;
                case R.id.subscribe_12_month_cb:
                    switchCheckedView(mSubscribeType, SubscribeType.Subscribe_12);
                    break;
                default:
                    break;
            }
            resetCheckBoxEnable(buttonView, mSubscribe_1_cb);
            resetCheckBoxEnable(buttonView, mSubscribe_3_cb);
            resetCheckBoxEnable(buttonView, mSubscribe_12_cb);
        }
    }

    /**
     * Picks the call-to-action price string for the target plan, updates the summary and trial tip
     * texts, and calls the subclass hook before mSubscribeType is overwritten, so the hook sees
     * the old plan as fromType.
     */
    private void switchCheckedView(SubscribeType fromType, SubscribeType toType) {
        int priceResId;
        if (toType == SubscribeType.Subscribe_1) {
            priceResId = R.string.subscription_cta_1_month_price;
        } else if (toType == SubscribeType.Subscribe_3) {
            priceResId = R.string.subscription_cta_3_months_price;
        } else {
            priceResId = R.string.subscription_cta_year_price;
        }
        int priceResId1 = priceResId;

        String price = "";

        if (AbTestConfig.getBoolean("sub_total_price_display", false) && !TextUtils.isEmpty(price)) {
            mSubscribeFreeTv.setText(mActivity.getString(priceResId1, price));
        } else {
            mSubscribeFreeTv.setText(R.string.subscription_cancel_anytime);
        }
        int totalDaysTrial = 0;
        ViewVisibilityUtil.setViewsVisibleIf(totalDaysTrial > 0, mTvFreeDaysTips);
        mTvFreeDaysTips.setText(mActivity.getString(R.string.subscription_new_user_trial,
                totalDaysTrial + " " + TextHighlightUtils.highlight(totalDaysTrial, "")));
        onSwitchCheckedView(fromType, toType);

        mSubscribeType = toType;
    }

    /**
     * Subclass hook called on every plan change, including the initial preselection.
     */
    protected abstract void onSwitchCheckedView(SubscribeType fromType, SubscribeType toType);

    /**
     * Reverses the loading state set in initViews: the plan list becomes visible, the loading text
     * is removed and purchases are enabled.
     */
    public void loadSubscribeSuccess() {
        LogUtils.logErrorMessage(TAG, "loadSubscribeSuccess...");
        mSubscribeBtn.setEnabled(true);
        mSubscribeLayout.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Keeps the plan list hidden and reuses the loading view to show the failure message, hiding
     * both summary texts so no stale price or trial text remains.
     */
    public void loadSubscribeFail() {
        LogUtils.logErrorMessage(TAG, "loadSubscribeFail...");
        mSubscribeBtn.setEnabled(false);
        mSubscribeLayout.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setText(getResources().getText(R.string.load_prices_failed));
        ViewVisibilityUtil.setViewsVisible(false, mTvFreeDaysTips, mSubscribeFreeTv);
    }

    /**
     * Formats the price into the option label of the matching row; a type other than the three
     * plans changes nothing.
     */
    @Override
    public void setSubscribeText(SubscribeType subscribeType, String priceText) {
        LogUtils.logErrorMessage(TAG, "setSubscribeText subscribeType :" + subscribeType + ", priceText :" + priceText + " ...");
        if (subscribeType == SubscribeType.Subscribe_1) {
            mSubscribe_1_tv.setText(String.format(getResources().getString(R.string.subscription_1month_option), priceText));
        } else if (subscribeType == SubscribeType.Subscribe_3) {
            mSubscribe_3_tv.setText(String.format(getResources().getString(R.string.subscription_3months_option), priceText));
        } else if (subscribeType == SubscribeType.Subscribe_12) {
            mSubscribe_12_tv.setText(String.format(getResources().getString(R.string.subscription_12months_option), priceText));
        }
    }

    /**
     * A false result leaves the screen in whatever loading or failure state it already shows.
     */
    @Override
    public void onLoadSubscribeSuccess(boolean result) {
        if (result) {
            loadSubscribeSuccess();
        }
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showToastRes(BaseApplication.getApplication(), resId);
    }

    public void setOnGoodsCallback(OnGoodsCallback onGoodsCallback) {
        this.onGoodsCallback = onGoodsCallback;
    }

    /**
     * When a host callback is set, it receives the result and the screen stays open; otherwise
     * subscription product ids are tracked before the activity closes after 300 ms on mHandler.
     */
    @Override
    public void onBuyGoodsSuccess(@NonNull String productId) {
        if (onGoodsCallback != null) {
            onGoodsCallback.onBuyGoodsSuccess(productId);
        } else {
            if (PurchaseEntitlementKt.isSubsProduct(productId)) {
                PurchaseTrackingKt.logSubSuccessByBillingSku(mPurchaseType, productId);
            }

            mHandler.postDelayed(() -> finishActivity(), 300);
        }
    }

    /**
     * Mirrors onBuyGoodsSuccess for an already-owned product, but without tracking.
     */
    @Override
    public void onOwnedGoods(@NonNull String productId) {
        if (onGoodsCallback != null) {
            onGoodsCallback.onOwnedGoods(productId);
        } else {
            mHandler.postDelayed(() -> finishActivity(), 300);
        }
    }

    /**
     * Delivered on the main thread, so views can be updated directly; states other than the two
     * named strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadStateEvent event) {
        if (TextUtils.equals("loaded_success", event.state)) {
            mPresenter.loadSubscribeDetail();
        } else if (TextUtils.equals("loaded_failed", event.state)) {
            loadSubscribeFail();
            ToastUtils.showToastRes(AppContextHolder.getContext(), R.string.google_play_setup_failure);
        }
    }

    /**
     * A state of 1 closes the screen only when no host callback is set, matching the purchase
     * handlers above.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubscribeStateChangeEvent event) {
        if (1 == event.getState()
                && onGoodsCallback == null) {
            mHandler.postDelayed(() -> finishActivity(), 300);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lets a host screen handle purchase outcomes itself instead of having this fragment finish
     * the activity.
     */
    public interface OnGoodsCallback {

        void onBuyGoodsSuccess(@NonNull String productId);

        void onOwnedGoods(@NonNull String productId);
    }
}
