/*
 * Shows a bottom-anchored menu dialog for one filter packet with two actions: use it or delete it.
 * createAndShow reads the packet id, the first filter's id and the bean itself into the arguments,
 * and adds the dialog through a fragment transaction. onCreate reads those arguments back into
 * fields before the view exists. Each action posts an EventBus event carrying one of those ids and
 * dismisses the dialog; the use action also logs an analytics event chosen from the packet's pay
 * type and entitlement.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.LogUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterPacketDeleteEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterPacketUseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterStoreBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

public class FilterStoreBottomFragment extends DialogFragment implements View.OnClickListener {
    private final static String LOG_TAG = "FilterStoreBottomFragment";
    private final static String PACKET_ID_TAG = "FILTER_PACKET_ID_TAG";
    private final static String FILTER_ID_TAG = "FILTER_ID_TAG";
    private final static String FILTER_BEAN_TAG = "FILTER_BEAN_TAG";

    private LinearLayout usedView;
    private LinearLayout deleteView;

    private int packetId;
    private int filterId;
    private FilterStoreBean filterBean;

    /**
     * Returns null and shows nothing when the bean is null, has a null filter list or has an empty
     * one; the first filter is needed because its id becomes the one posted on use.
     */
    public static FilterStoreBottomFragment createAndShow(FragmentManager manager, FilterStoreBean filterStoreData) {
        if (filterStoreData == null || filterStoreData.filters == null || filterStoreData.filters.size() == 0) {
            return null;
        }

        FilterStoreBottomFragment fragment = new FilterStoreBottomFragment();
        Bundle artBundle = new Bundle();
        artBundle.putInt(PACKET_ID_TAG, filterStoreData.packId);
        // Only the first filter's id is kept, so "use" always targets the packet's first filter
        // whatever the list holds.
        artBundle.putInt(FILTER_ID_TAG, filterStoreData.filters.get(0).getFilterId());
        artBundle.putParcelable(FILTER_BEAN_TAG, filterStoreData);

        fragment.setArguments(artBundle);
        // Mark the dialog as shown through the superclass state before adding it
        try {
            // Both fields are looked up on the direct superclass, the DialogFragment, through
            // reflection; if either is absent or inaccessible, the trace is printed and the dialog
            // is still added below.
            Field dismissedField = fragment.getClass().getSuperclass()
                    .getDeclaredField("mDismissed");
            Field fd = fragment.getClass().getSuperclass()
                    .getDeclaredField("mShownByMe");
            dismissedField.setAccessible(true);
            fd.setAccessible(true);
            dismissedField.setBoolean(fragment, false);
            fd.setBoolean(fragment, true);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(fragment, "FilterStoreBottomFragment");
        // Committing with state loss allowed lets the add go through even after the host's state
        // has been saved, instead of throwing.
        ft.commitAllowingStateLoss();

        return fragment;
    }

    /**
     * Picks one of three analytics event names, each with the packet id as text: pay type 1 splits
     * into unlock or lock by whether the product is accessible, and any other pay type counts as
     * free.
     */
    private void reportUseEvent() {
        if (filterBean == null) {
            return;
        }
        if (filterBean.payType == 1){
            if (PurchaseEntitlementKt.isProductAccessible(filterBean.productId)){
                StatisticsAgent.logEvent("filterlist_use_unlock","filter_pack_id", filterBean.packId + "");
            }else{
                StatisticsAgent.logEvent("filterlist_use_lock","filter_pack_id", filterBean.packId + "");
            }
        }else{
            StatisticsAgent.logEvent("filterlist_use_free","filter_pack_id", filterBean.packId + "");
        }
    }

    /**
     * Without arguments the ids stay 0 and the bean stays null, which makes reportUseEvent do
     * nothing.
     */
    private void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            packetId = getArguments().getInt(PACKET_ID_TAG, 0);
            filterId = getArguments().getInt(FILTER_ID_TAG, 0);
            filterBean = getArguments().getParcelable(FILTER_BEAN_TAG);
        }
    }

    private void initViews(View parentView) {
        usedView = parentView.findViewById(R.id.filter_store_bottom_used_ll);
        deleteView = parentView.findViewById(R.id.filter_store_bottom_delete_ll);

        usedView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_store_bottom_used_ll:
                LogUtils.logErrorMessage(LOG_TAG, "use filter packet :" + filterId);
                // On use the dialog is dismissed before the event is posted and the analytics call
                // made; on delete the event is posted first.
                dismissAllowingStateLoss();
                EventBus.getDefault().post(new FilterPacketUseEvent(filterId));
                reportUseEvent();
                break;
            case R.id.filter_store_bottom_delete_ll:
                LogUtils.logErrorMessage(LOG_TAG, "delete filter packet :" + packetId);
                EventBus.getDefault().post(new FilterPacketDeleteEvent(packetId));
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The title feature is requested here, before the inflated view becomes the dialog's
        // content, so no title bar takes space above the menu.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = inflater.inflate(R.layout.dialog_fragment_filter_store_bottom_layout, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCancelable(true);
        // Window attributes are set in onStart, where the dialog window exists: bottom gravity
        // with full width pins the menu to the screen's lower edge, and the transparent background
        // replaces the default dialog frame.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
