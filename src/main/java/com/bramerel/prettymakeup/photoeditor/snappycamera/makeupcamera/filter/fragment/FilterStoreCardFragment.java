/*
 * Shows one filter pack as a centered card dialog: a pager of the pack's filters, its name and
 * description, and a main button whose unlock, download or use state is rebuilt from the
 * FilterStoreBean given to show(). show() packs the bean into the arguments, initData reads it
 * back in onCreate, and initViews builds the views and runs the first updateUnlockState. While the
 * fragment exists it listens on EventBus, and purchase, download-progress and filter-update events
 * all go through refreshUi, which rebinds the button state from storeBean and
 * FilterDownloadManager. Using a filter dismisses the card and posts a FilterPacketUseEvent with
 * the id of the filter on the current page.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.event.analytics.agent.StatisticsAgent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ViewShadowHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager.FilterDownloadManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroupEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterPacketUseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterStoreBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterUpdateEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget.FilterGroupPagerAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget.FilterLoadingView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget.FilterPagerIndicator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the pager indicator's page listener, so the filter name label follows the visible
 * page, and as the click listener for the close button.
 */
public class FilterStoreCardFragment extends DialogFragment implements View.OnClickListener, FilterPagerIndicator.OnPageSelectedListener {

    /**
     * Argument key under which show() stores the FilterStoreBean and initData reads it back.
     */
    private static final String BEAN_KEY = "FILER_STORE_BEAN_TAG";
    @SuppressWarnings("unused")
    private static final String TAG = "FilterStoreCardFragment";
    private ImageView closeIv;
    private ImageView purchaseIv;
    private TextView descriptionTv;
    private TextView groupNameTv;
    private TextView statusTv;
    private FilterPagerIndicator pagerIndicator;
    private FilterGroupPagerAdapter pagerAdapter;
    private LinearLayout premiumLl;
    private TextView unlockTv;
    private FilterLoadingView unlockLoadingView;
    private Button unlockBtn;
    private TextView nameTv;
    private FilterLoadingView loadingView;
    /**
     * Mutable and package-private: download clicks and FilterGroupEvent write its showLoading and
     * loadingProgress, and every rebind reads them, so it holds the card's whole download state.
     */
    FilterStoreBean storeBean;
    /**
     * Set only by the close button; refreshUi checks it because the EventBus subscription stays
     * live until onDestroy, after the dismiss has been requested.
     */
    private boolean dismissed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber methods can run at any
        // point between the two.
        EventBus.getDefault().register(this);
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup,
                             @Nullable Bundle savedInstanceState) {
        // remove a Dialog's title bar
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_fragment_filter_store_card_layout,
                viewGroup, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_store_card_close_iv:
                dismissAllowingStateLoss();
                // Set after the dismiss call; any event handled afterwards returns early in
                // refreshUi.
                dismissed = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageSelected(int index) {
        if (nameTv == null) {
            return;
        }
        if (storeBean == null || storeBean.filters == null) {
            return;
        }
        // The index comes from the indicator, whose adapter was built over this same
        // storeBean.filters list, so the label names the filter on that page.
        nameTv.setText(storeBean.filters.get(index).getName());
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCancelable(true);
        Window window = getDialog().getWindow();
        // Centers the window at full width with a transparent background, so only the card layout
        // itself is drawn; the height is left unchanged.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PurchaseEvent purchaseEvent) {
        // A purchase change can flip isProductAccessible, so the whole button state is rebound.
        refreshUi();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterGroupEvent filterGroupEvent) {
        FilterGroup filterGroup = filterGroupEvent.getFilterGroup();
        // Progress for other packs is ignored; a match copies the loading flag and progress into
        // storeBean, so the next bind shows the downloading label and the loading view at that
        // progress.
        if (filterGroup != null && storeBean != null
                && storeBean.packId == filterGroup.getPackId()) {
            storeBean.showLoading = filterGroup.isShowLoading();
            storeBean.loadingProgress = filterGroup.getLoadingProgress();
            refreshUi();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterUpdateEvent filterUpdateEvent) {
        // Only enabled updates trigger a rebind; a disabled one leaves the card as it is.
        if (filterUpdateEvent.getEnabled()) {
            refreshUi();
        }
    }

    final void refreshUi() {
        // Skips rebinding once the card was closed or the fragment is no longer attached, since
        // getString and the views need an attached fragment.
        if (dismissed || !isAdded()) {
            return;
        }
        // false keeps the locked-view statistics event from being sent again on each refresh.
        updateUnlockState(false);
    }

    private void initData(Bundle savedInstanceState) {
        Bundle bundle;
        // Without arguments storeBean stays null; show() always sets them, and initViews reads
        // storeBean directly.
        if (getArguments() != null) {
            bundle = getArguments();
            storeBean = bundle.getParcelable(BEAN_KEY);
        }
    }

    private void initViews(View rootView) {
        closeIv = rootView.findViewById(R.id.filter_store_card_close_iv);
        purchaseIv = rootView.findViewById(R.id.filter_store_card_purchase_iv);
        ViewShadowHelper.apply(purchaseIv, 0, Color.parseColor("#3d000000"), 6, 0, 0);
        descriptionTv = rootView.findViewById(R.id.filter_store_card_description_tv);
        groupNameTv = rootView.findViewById(R.id.filter_store_card_group_name_tv);
        // storeBean must be non-null here; show() rejects a null bean or an empty filter list
        // before the fragment is created.
        groupNameTv.setText(storeBean.name);
        unlockTv = rootView.findViewById(R.id.filter_store_card_unlock_tv);
        premiumLl = rootView.findViewById(R.id.filter_store_card_premium_ll);
        unlockBtn = rootView.findViewById(R.id.filter_store_card_unlock_btn);
        nameTv = rootView.findViewById(R.id.filter_store_card_name_tv);
        statusTv = rootView.findViewById(R.id.filter_store_card_status_tv);
        unlockLoadingView = rootView.findViewById(R.id.filter_store_card_unlock_loading_view);
        loadingView = rootView.findViewById(R.id.filter_store_card_loading_view);
        pagerIndicator = rootView.findViewById(R.id.filter_store_card_pager_ndicator);
        // The same filters list backs the pages and the lookups in onPageSelected and
        // getCurrentFilterId.
        pagerAdapter = new FilterGroupPagerAdapter(storeBean.filters, getContext());
        pagerIndicator.setOnPageSelectedListener(this);
        pagerIndicator.setPagerAdapter(pagerAdapter);
        // A null or empty description hides the view entirely instead of leaving a blank line.
        if (!TextUtils.isEmpty(storeBean.description)) {
            descriptionTv.setText(storeBean.description);
            descriptionTv.setVisibility(View.VISIBLE);
        } else {
            descriptionTv.setVisibility(View.GONE);
        }
        closeIv.setOnClickListener(this);
        // true marks the first bind, the only time the locked-view statistics event is sent.
        updateUnlockState(true);
    }

    private void updateUnlockState(boolean isFirstBind) {
        // Reset first because bindDownloadState switches to the grey background while downloading;
        // without this a later bind would keep the grey one.
        unlockBtn.setBackgroundResource(R.drawable.round_btn_24_ff813c_bg);
        // pay type 1 marks a pack that has to be purchased before use
        if (storeBean.payType == 1) {
            // A paid pack the user can access is bound like a free one for download and use, then
            // gets the unlocked badge.
            if (PurchaseEntitlementKt.isProductAccessible(storeBean.productId)) {
                bindDownloadState();
                purchaseIv.setImageResource(R.drawable.badge_iap_unlocked_large);
            } else {
                // While the pack is locked, the main button always leads to the purchase screen,
                // and statusTv below carries the download or use action instead.
                unlockBtn.setOnClickListener(v -> {
                    IntentNavigator.startPayActivity(getActivity(), PurchaseInfo.PurchaseType
                            .FILTER_STORE);

                    if (storeBean != null) {
                        StatisticsAgent.trackEvent("filterlist_subscribe", "filter_pack_id",
                                storeBean.packId + "");
                        // Registers this pack with FilterDownloadManager's subscribe as the
                        // purchase screen opens.
                        FilterDownloadManager.INSTANCE.subscribe(storeBean.packId);
                    }

                    StatisticsAgent.trackEvent("filterlist_purchase_prompt",
                            "filter_pack_id", storeBean.packId + "");
                });
                loadingView.setVisibility(View.GONE);
                // Cleared first so the downloading branch, which sets no listener, leaves the
                // status text without an action.
                statusTv.setOnClickListener(null);
                // A downloaded pack offers "use", any other a download. These branches mirror
                // bindDownloadState.
                if (FilterDownloadManager.INSTANCE.isDownloaded(storeBean.packId)) {
                    // The id is read at click time, so it is the filter on the page shown when
                    // tapped.
                    statusTv.setOnClickListener(v -> useFilter(getCurrentFilterId()));
                    setStatusText(getString(R.string.filtercollection_use_button));
                } else if (storeBean.showLoading) {
                    setStatusText(getString(R.string.action_downloading));
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.setProgress(storeBean.loadingProgress);
                } else {
                    statusTv.setOnClickListener(v -> {
                        // The flag is set and the card rebound before the download starts, so the
                        // label switches to the downloading text at once; later FilterGroupEvents
                        // carry the progress.
                        storeBean.showLoading = true;
                        refreshUi();
                        FilterDownloadManager.INSTANCE
                                .download(storeBean.packId, new FilterStoreCardDownloadListener(FilterStoreCardFragment.this));
                        trackDownloadEvent();
                    });
                    setStatusText(getString(R.string.filtercollection_details_premium_download));
                }
                if (isFirstBind && storeBean != null) {
                    StatisticsAgent.trackEvent("filterlist_view_detail_locked",
                            "filter_pack_id", storeBean.packId + "");
                }

                unlockTv.setText(getString(R.string.filtercollection_details_unlock_button));
                unlockLoadingView.setVisibility(View.GONE);
                purchaseIv.setImageResource(R.drawable.badge_iap_large);
            }
            // Both paid branches end here, so for an accessible pack the status text and badge
            // that bindDownloadState hid become visible again, the badge showing the unlocked
            // image.
            statusTv.setVisibility(View.VISIBLE);
            purchaseIv.setVisibility(View.VISIBLE);
        } else {
            bindDownloadState();
        }
    }

    private void setStatusText(String text) {
        SpannableString spannableString = new SpannableString(text);
        // The span runs from 0 to the text length, e.g. 0 to 8 for an eight-character label, so
        // the whole label is underlined.
        spannableString.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        statusTv.setText(spannableString);
    }

    /**
     * Binds the main button with no purchase step: use when downloaded, a grey button with
     * progress and no action while downloading, otherwise a download action; then hides the
     * premium row, badge, status text and status loader.
     */
    private void bindDownloadState() {

        unlockLoadingView.setVisibility(View.GONE);
        if (FilterDownloadManager.INSTANCE.isDownloaded(storeBean.packId)) {
            unlockTv.setText(getString(R.string.filtercollection_use_button));
            unlockBtn.setOnClickListener(v -> useFilter(getCurrentFilterId()));
        } else if (storeBean.showLoading) {
            unlockBtn.setBackgroundResource(R.drawable.round_btn_24_b8b8b8_bg);
            unlockTv.setText(R.string.action_downloading);
            unlockLoadingView.setVisibility(View.VISIBLE);
            unlockLoadingView.setProgress(storeBean.loadingProgress);
            // No listener while downloading, so repeated taps cannot start a second download from
            // this button.
            unlockBtn.setOnClickListener(null);
        } else {
            unlockTv.setText(R.string.action_download_now);
            unlockBtn.setOnClickListener(v -> {
                storeBean.showLoading = true;
                refreshUi();
                FilterDownloadManager.INSTANCE
                        .download(storeBean.packId, new FilterStoreCardDownloadCallback(this));
                trackDownloadEvent();
            });
        }

        premiumLl.setVisibility(View.GONE);
        purchaseIv.setVisibility(View.GONE);
        statusTv.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void useFilter(int filterId) {
        // getCurrentFilterId returns 0 when no filter matches, so an id of 0 or below does nothing
        // and the card stays open.
        if (filterId > 0) {
            dismissAllowingStateLoss();
            EventBus.getDefault().post(new FilterPacketUseEvent(filterId));
            // Tracking runs after dismissAllowingStateLoss and still reads storeBean, which the
            // fragment keeps.
            trackUseEvent();
        }
    }

    private int getCurrentFilterId() {
        int position = pagerIndicator.getCurrentItem();
        // The indicator's current item is checked against the list size; a missing list or an
        // index at or past the end yields 0.
        if (storeBean != null && storeBean.filters != null && position < storeBean.filters.size()) {
            return storeBean.filters.get(position).getFilterId();
        }
        return 0;
    }

    /**
     * Sends one of three use events: free when payType is not 1, otherwise unlock or lock
     * depending on the entitlement at that moment.
     */
    private void trackUseEvent() {
        if (storeBean == null) {
            return;
        }
        if (storeBean.payType == 1) {
            if (PurchaseEntitlementKt.isProductAccessible(storeBean.productId)) {
                StatisticsAgent.trackEvent("filterlist_use_unlock",
                        "filter_pack_id", storeBean.packId + "");
            } else {
                StatisticsAgent.trackEvent("filterlist_use_lock",
                        "filter_pack_id", storeBean.packId + "");
            }
        } else {
            StatisticsAgent.trackEvent("filterlist_use_free",
                    "filter_pack_id", storeBean.packId + "");
        }
    }

    /**
     * Same three-way split as trackUseEvent, for download events.
     */
    private void trackDownloadEvent() {
        if (storeBean == null) {
            return;
        }
        if (storeBean.payType == 1) {
            if (PurchaseEntitlementKt.isProductAccessible(storeBean.productId)) {
                StatisticsAgent.trackEvent("filterlist_download_unlock",
                        "filter_pack_id", storeBean.packId + "");
            } else {
                StatisticsAgent.trackEvent("filterlist_download_lock",
                        "filter_pack_id", storeBean.packId + "");
            }
        } else {
            StatisticsAgent.trackEvent("filterlist_download_free",
                    "filter_pack_id", storeBean.packId + "");
        }
    }

    public static FilterStoreCardFragment show(FragmentManager manager, FilterStoreBean bean) {
        // Returns null without showing anything for a missing bean or an empty filter list, so
        // callers must check the result.
        if (bean == null || bean.filters == null || bean.filters.size() == 0) {
            return null;
        }
        FilterStoreCardFragment fragment = new FilterStoreCardFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BEAN_KEY, bean);
        fragment.setArguments(bundle);
        // set the state DialogFragment keeps when shown, since the fragment is added directly
        try {
            // getSuperclass() resolves to DialogFragment, which declares both fields; if either
            // lookup or write fails the exception is printed and the fragment is still added.
            Field mDismissed = fragment.getClass().getSuperclass()
                    .getDeclaredField("mDismissed");
            Field mShownByMe = fragment.getClass().getSuperclass()
                    .getDeclaredField("mShownByMe");
            mDismissed.setAccessible(true);
            mShownByMe.setAccessible(true);
            mDismissed.setBoolean(fragment, false);
            mShownByMe.setBoolean(fragment, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        // Added by tag with no container, so the content appears only through the dialog;
        // commitAllowingStateLoss lets this run even after the host saved its state.
        ft.add(fragment, "FilterStoreCardFragment");
        ft.commitAllowingStateLoss();
        return fragment;
    }
}
