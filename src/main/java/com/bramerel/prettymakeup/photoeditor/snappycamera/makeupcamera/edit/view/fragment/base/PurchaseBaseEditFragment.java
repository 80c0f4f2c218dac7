/*
 * Abstract base for edit screens that adds a paywall and unlock flow on top of BaseEditFragment. A
 * subclass supplies the unlock presenter through getUnlockPresenterImpl and the offer through
 * createPurchaseInfo. initMembers builds the presenter and wires the VIP icon to open
 * PurchaseDialogFragment. The dialog reports back through the UnlockListener methods: cancelling
 * it opens TaskUnlockDialog after a short delay, and unlockFunction records the unlock. Both
 * dialogs are handed the unlockPresenter field, which several paths replace. When a presenter
 * reports it has finished, WeakPresenterCallback swaps it for a fallback presenter.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanvaria.library.common.util.LanguageUtil;
import com.lanvaria.library.common.util.DebugUtil;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ClickUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AbTestConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.AdPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.FacebookRVPresentImpl;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.SkuDurations;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.SharePresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.BackupVideoPresentImpl;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PurchaseDialogFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.TaskUnlockDialog;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class PurchaseBaseEditFragment extends BaseEditFragment implements
        PurchaseDialogFragment.UnlockListener {

    /**
     * Current unlock presenter shared with both dialogs. initPresenter, tryAnotherUnlockPresenter,
     * checkIfAdLoaded and onReplaceUnlockPresenter replace it, and onDestroyView releases it.
     */
    private UnlockPresenter.UnlockPresenterImpl unlockPresenter;

    @SuppressWarnings("WeakerAccess")
    protected PurchaseDialogFragment purchaseDialog;

    /**
     * A static nested class holds no implicit outer reference, and the WeakReference lets the
     * fragment be collected while a presenter still holds this callback.
     */
    static class WeakPresenterCallback implements UnlockPresenter.UnlockPresenterCallback {
        private WeakReference<PurchaseBaseEditFragment> fragmentRef;

        public WeakPresenterCallback(PurchaseBaseEditFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onUnlockFinished() {
            PurchaseBaseEditFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // The fragment's current presenter is passed as the one that failed, so the
                // fallback is chosen from its type.
                fragment.tryAnotherUnlockPresenter(fragment.unlockPresenter);
            }
        }
    }

    /**
     * Picks the fallback from the failed presenter's type. A failed FacebookRVPresentImpl is
     * released and replaced by a BackupVideoPresentImpl, and the reverse also holds. AdPresenter
     * falls back to backup video, and any other type falls back to SharePresenter.
     */
    private void tryAnotherUnlockPresenter(UnlockPresenter.UnlockPresenterImpl failUnlockPresenter) {
        LogUtils.logInfoMessage("RewardedVideo", "加载失败");
        // A null argument leaves the current presenter untouched and unreleased.
        if (failUnlockPresenter != null) {
            if (unlockPresenter != null) {
                unlockPresenter.release();
            }
            // 加载失败时切换到备用的解锁方式
            if (failUnlockPresenter instanceof BackupVideoPresentImpl) {
                unlockPresenter = new FacebookRVPresentImpl(mActivity);
            } else if (failUnlockPresenter instanceof FacebookRVPresentImpl) {
                unlockPresenter = new BackupVideoPresentImpl(mActivity);
            } else if (failUnlockPresenter instanceof AdPresenter) {
                unlockPresenter = new BackupVideoPresentImpl(mActivity);
            } else {
                unlockPresenter = new SharePresenter(mActivity);
            }
            // The fallback gets no WeakPresenterCallback, so its own failure does not start
            // another switch through this path.
            unlockPresenter.setCallback(null);
            // An open dialog is updated so its unlock action uses the fallback rather than the
            // released presenter.
            if (purchaseDialog != null) {
                purchaseDialog.setPresenter(unlockPresenter);
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    protected static final int IN_APP_BILLING_REQUEST_CODE = 4097;

    /**
     * Null until showPurchaseDialog first runs. showTaskUnlockDialog and unlockFunction read the
     * value it last set.
     */
    protected PurchaseInfo mPurchaseInfo;

    /**
     * May return null, in which case initPresenter attaches no callback and does not touch the
     * dialog.
     */
    protected abstract UnlockPresenter.UnlockPresenterImpl getUnlockPresenterImpl();

    @Override
    protected void initMembers() {
        super.initMembers();
        initPresenter();
        if (mVipIcon != null) {
            mVipIcon.setOnClickListener(v -> {
                // Guards against a quick double tap opening two purchase dialogs.
                if (!ClickUtils.isFastDoubleClick()) {
                    initPurchaseData();
                    showPurchaseDialog(true);
                }
            });

            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * Hook that runs just before the VIP icon opens the purchase dialog. It does nothing by
     * default.
     */
    protected void initPurchaseData(){
    }

    protected void initPresenter() {
        // getChildFragmentManager needs an attached fragment, so nothing is built before
        // attachment.
        if (!isAdded()) {
            return;
        }
        // The old presenter is released before a new one is made, so two presenters never stay
        // live at once.
        if (unlockPresenter != null) {
            unlockPresenter.release();
            unlockPresenter = null;
        }
        unlockPresenter = getUnlockPresenterImpl();
        if (unlockPresenter != null) {
            unlockPresenter.setCallback(new WeakPresenterCallback(this));
            purchaseDialog = (PurchaseDialogFragment) getChildFragmentManager().findFragmentByTag(PurchaseDialogFragment.TAG);
            if (purchaseDialog != null) {
                purchaseDialog.setPresenter(unlockPresenter);
            }
        }
    }

    /**
     * 获取RewardVideo解锁的Presenter
     *
     * @return RewardVideo解锁
     */
    @SuppressWarnings("WeakerAccess")
    protected UnlockPresenter.UnlockPresenterImpl getRewardVideoUnlockPresenterImpl() {
        // Restricted regions get no rewarded video presenter, so the subclass must handle null.
        if (LanguageUtil.isRestrictedRegion()) {
            return null;
        } else {
            return new FacebookRVPresentImpl(mActivity);
        }
    }

    /**
     * 获取分享解锁的Presenter
     *
     * @return presenter
     */
    @SuppressWarnings("WeakerAccess")
    protected UnlockPresenter.UnlockPresenterImpl getSharedUnlockPresenterImpl(String productId) {
        // Share unlock is offered only while the product is not yet unlocked, otherwise null.
        if (!AppConfig.isPurchaseUnlocked(getContext(), productId)) {
            return new SharePresenter(mActivity);
        } else {
            return null;
        }
    }

    /**
     * 获取创建PurchaseInfo对象的Info
     *
     * @return PurchaseInfo
     */
    @SuppressWarnings("WeakerAccess")
    protected abstract PurchaseInfo createPurchaseInfo();

    @Override
    public void onDestroyView() {
        // Released before super tears down the view.
        if (unlockPresenter != null) {
            unlockPresenter.release();
        }

        super.onDestroyView();
    }

    protected boolean isLock() {
        // Every feature counts as locked unless the premium entitlement is held.
        return !PurchaseEntitlementKt.isPremium();
    }

    /**
     * 当前解锁方式是否为插屏广告
     *
     * @return true 插屏广告解锁，false 其他方式
     */
    protected boolean isRequestAdintersitial() {
        boolean state;
        if (unlockPresenter instanceof AdPresenter) {
            state = true;
        } else {
            state = false;
        }
        return state;
    }

    /**
     * Has a side effect: when the ad is not ready, the presenter is released and replaced with a
     * SharePresenter before false is returned. Callers that read unlockPresenter afterwards see
     * the share presenter.
     */
    public boolean checkIfAdLoaded() {
        boolean isShow;

        if (!unlockPresenter.isReady()) {
            isShow = false;
            DebugUtil.log("Ad Is UnReady");
            unlockPresenter.release();
            unlockPresenter = new SharePresenter(mActivity);
        } else {
            isShow = true;
        }

        return isShow;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.logDebug(TAG, "onActivityResult: " + requestCode + ", resultCode: "
                + resultCode);

            // The purchase dialog was shown through the child fragment manager, so the result is
            // forwarded to it by tag.
            Fragment purchaseDialog = getChildFragmentManager().findFragmentByTag(PurchaseDialogFragment.TAG);
            if (purchaseDialog != null) {
                purchaseDialog.onActivityResult(requestCode, resultCode, data);
            }
    }

    /**
     * Returns true when saving must stop, and opens the purchase dialog with fromVIPIcon false in
     * that case.
     */
    protected boolean isSaveIntercepted() {
        boolean locked = isLock();
        if (locked) {
            showPurchaseDialog(false);
        }
        return locked;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PurchaseEvent event) {
        // After a purchase event, the VIP icon is hidden once the premium entitlement is present.
        boolean locked = PurchaseEntitlementKt.isPremium();
        if (locked) {
            hideVipIcon();
        }
    }

    @Override
    public void onReplaceUnlockPresenter(UnlockPresenter.UnlockPresenterImpl replaceUnlockPresentImpl) {
        // Adopts the presenter the dialog chose and releases the previous one first.
        unlockPresenter.release();
        unlockPresenter = replaceUnlockPresentImpl;
    }

    @Override
    public void onUnlockCancel() {
        // The task dialog opens 200 ms later rather than within the same callback.
        mHandler.postDelayed(this::showTaskUnlockDialog, 200);
    }

    public void showTaskUnlockDialog() {
        if (!isAdded()) {
            return;
        }

        // Unless the ad_after_sub flag is on, users in US or GB get no task dialog when the
        // hidden-more-option pref is set and SkuDurations says not to show more options.
        if (!AbTestConfig.getBoolean("ad_after_sub", false)) {
            Locale locale = LanguageUtil.getLocale();
            String country = locale.getCountry();
            boolean hiddenMoreOption = AppConfig.getPrefs().getBoolean("membership_hidden_more_option", false)
                    && !SkuDurations.INSTANCE.shouldShowMoreOption();

            if (hiddenMoreOption && (TextUtils.equals("US", country) || TextUtils.equals("GB", country))) {
                return;
            }
        }

        // Nothing is offered with no offer or for the MYLOOK type.
        if (mPurchaseInfo == null
                || (mPurchaseInfo.purchaseType != null && mPurchaseInfo.purchaseType == PurchaseInfo.PurchaseType.MYLOOK)) {
            return;
        }

        // isAvailable is true when the relevant key is not unlocked. MAKEUP offers check the
        // shared makeup key instead of their own productId.
        boolean isAvailable = !((mPurchaseInfo.purchaseType == PurchaseInfo.PurchaseType.MAKEUP)
                ? AppConfig.isPurchaseUnlocked(getContext(), "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_makeup")
                : AppConfig.isPurchaseUnlocked(getContext(), mPurchaseInfo.productId));

        // The ad check runs only when the key is already unlocked, because of short-circuiting. If
        // the ad is not ready, the presenter becomes a SharePresenter and isAvailable is forced to
        // true. The dialog below then receives that swapped presenter.
        if (!isAvailable && !checkIfAdLoaded()) {
            isAvailable = true;
        }

        TaskUnlockDialog.newInstance(mPurchaseInfo, isAvailable, unlockPresenter, PurchaseBaseEditFragment.this::unlockFunction)
                .show(getChildFragmentManager(), TaskUnlockDialog.TAG);
    }

    @Override
    public void unlockFunction(boolean isSubscribed) {
        if (!isSubscribed) {
            boolean requestAdInterstitial = isRequestAdintersitial();
            String purchaseKey = PurchaseEntitlementKt.getUnlockKey(mPurchaseInfo);
            PurchaseEntitlementKt.setUnlockCount(purchaseKey, requestAdInterstitial ? 1 : PurchaseEntitlementKt.getUnlockCount(purchaseKey));
            if (unlockPresenter instanceof SharePresenter || unlockPresenter instanceof AdPresenter) {
                initPresenter();
            }
        }
    }

    public void showPurchaseDialog(boolean fromVIPIcon) {
        // The offer is rebuilt on every call, so a null from the subclass cancels the dialog.
        mPurchaseInfo = createPurchaseInfo();
        if (mPurchaseInfo == null) {
            return;
        }

        boolean saved;
        // Same key choice as in showTaskUnlockDialog, so both dialogs agree on whether the item is
        // already unlocked.
        if (mPurchaseInfo.purchaseType == PurchaseInfo.PurchaseType.MAKEUP) {
            saved = AppConfig.isPurchaseUnlocked(getContext(), "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_makeup");
        } else {
            saved = AppConfig.isPurchaseUnlocked(getContext(), mPurchaseInfo.productId);
        }
        // Passing this as the listener routes cancel, replace and unlock callbacks back into this
        // fragment.
        purchaseDialog = PurchaseDialogFragment.newInstance(mPurchaseInfo
                , saved
                , fromVIPIcon
                , unlockPresenter, this);
        purchaseDialog.show(getChildFragmentManager(), PurchaseDialogFragment.TAG);
    }
}
