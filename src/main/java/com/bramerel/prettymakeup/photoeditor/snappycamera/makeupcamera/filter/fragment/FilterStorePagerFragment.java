/*
 * Shows one page of the filter store as a two-column grid of filter groups for a single store
 * type. The type comes from the arguments; initData turns the FilterManager groups for that type
 * into store beans, builds the adapter and attaches it to the RecyclerView that initWidgets set
 * up, so initWidgets must run first. A tap opens the packet card, but only with a network
 * connection, while the more button opens the bottom menu. EventBus registration made in initData
 * and removed in onDestroy lets update events rebuild the list and group events advance download
 * progress.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.library.common.net.NetworkUtils;
import com.lanvaria.library.common.ui.BaseFragment;
import com.lanvaria.library.common.util.AppContextHolder;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ConfirmDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroupEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterStoreBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterUpdateEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget.FilterStoreAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup.FilterManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The filter store page fragment
 */

public class FilterStorePagerFragment extends BaseFragment implements FilterStoreAdapter.FilterItemClickListener {

    /**
     * These type values are stored in the arguments, passed to FilterManager.getGroups and to the
     * adapter; only the free type is compared here.
     */
    public static final int FILTER_STORE_TYPE_PREMIUM = 1;//付费
    public static final int FILTER_STORE_TYPE_FREE = 2;//免费
    public static final int FILTER_STORE_TYPE_DOWNLOAD = 4;//下载

    private static final String FILTER_STORE_TYPE_TAG = "filter_store_type_tag";

    private static final String TAG = "FilterStorePagerFragment";
    private RecyclerView mFilterPagerRecyclerView;
    private FilterStoreAdapter mAdapter;

    /**
     * Stays 0 until initData reads the type from the arguments.
     */
    private int mFilterStoreType = 0;

    /**
     * The argument is the store type, one of the constants above, even though it is named as text.
     */
    public static FilterStorePagerFragment newInstance(int bundleText) {
        FilterStorePagerFragment fragment = new FilterStorePagerFragment();
        Bundle args = new Bundle();
        args.putInt(FILTER_STORE_TYPE_TAG, bundleText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_filter_store_page_layout;
    }

    /**
     * A simple convert
     *
     * @param filterGroupBeanList The source data
     * @return The list after convert.
     */
    protected static List<FilterStoreBean> toFilterStoreBean(List<FilterGroupBean> filterGroupBeanList) {
        List<FilterStoreBean> filterStoreBeans = new ArrayList<>();
        if (filterGroupBeanList != null && filterGroupBeanList.size() > 0) {
            for (FilterGroupBean filterGroupBean : filterGroupBeanList) {
                filterStoreBeans.add(new FilterStoreBean(filterGroupBean));
            }
        }
        return filterStoreBeans;
    }

    @Override
    protected void initData(Bundle startBundle, Bundle savedBundle) {
        // Registering here is paired with unregistering in onDestroy; a second initData call
        // without onDestroy would register twice, which EventBus rejects.
        EventBus.getDefault().register(this);
        // The start bundle must not be null; a missing type reads as 0.
        mFilterStoreType = startBundle.getInt(FILTER_STORE_TYPE_TAG);
        mAdapter = new FilterStoreAdapter(getContext(),
                toFilterStoreBean(FilterManager.getGroups(mFilterStoreType)),
                mFilterStoreType,
                FILTER_STORE_TYPE_FREE != mFilterStoreType);
        mAdapter.setItemClickListener(this);


        // Needs the RecyclerView found in initWidgets, otherwise this throws.
        mFilterPagerRecyclerView.setAdapter(mAdapter);
        LogUtils.logVerbose(TAG, "mFilterStoreType :" + mFilterStoreType);
    }

    @Override
    protected void initWidgets() {
        mFilterPagerRecyclerView = (RecyclerView) findViewById(R.id.filter_store_pager_recyclerView);
        GridLayoutManager pagerLayoutManger = new GridLayoutManager(getContext(), 2);
        mFilterPagerRecyclerView.setLayoutManager(pagerLayoutManger);
        mFilterPagerRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = DisplayUtil.dpToPx(16.0F);
                int position = parent.getChildAdapterPosition(view);
                if (position % 2 == 1) {
                    outRect.right = DisplayUtil.dpToPx(16.0F);
                    outRect.left = DisplayUtil.dpToPx(8.0F);
                } else {
                    outRect.left = DisplayUtil.dpToPx(16.0F);
                    outRect.right = DisplayUtil.dpToPx(8.0F);
                }

                if (mAdapter != null) {
                    // Only the last item gets the 40dp bottom margin; with 4 items position 3 gets
                    // it but position 2, on the same row, does not.
                    if (position >= mAdapter.getItemCount() - 1) {
                        outRect.bottom = DisplayUtil.dpToPx(40.0F);
                    }
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFilterItemClick(FilterStoreBean filterStoreData) {
        // Without a network an explanatory dialog is shown and the card is not opened, even for a
        // valid bean.
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            ConfirmDialog.builder(getActivity())
                    .setMessage(R.string.filter_store_card_un_network_message)
                    .setTitle(R.string.filter_store_card_un_network_title)
                    .setPositiveText(R.string.primary_ok)
                    .showIn(getChildFragmentManager());
            return;
        }
        if (null != filterStoreData) {
            FilterStoreCardFragment.show(getChildFragmentManager(), filterStoreData);
        }
    }

    /**
     * More button click event, shows the bottom menu of the filter packet
     *
     * @param filterStoreData store bean holder
     */
    @Override
    public void onFilterItemMoreClick(FilterStoreBean filterStoreData) {
        if (null != filterStoreData) {
            // For a bean without filters createAndShow shows nothing.
            FilterStoreBottomFragment.createAndShow(getChildFragmentManager(), filterStoreData);
        }
    }

    /**
     * Receive EventBus subscribe and update the filter store list
     *
     * @param updateEvent refresh event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterUpdateEvent updateEvent) {
        // Events arriving before initData has built the adapter are dropped. An enabled event
        // re-queries the groups for this page's type and replaces the items; a disabled one only
        // redraws the current items.
        if (null != mAdapter) {
            if (updateEvent.getEnabled()) {
                mAdapter.replaceItems(toFilterStoreBean(FilterManager.getGroups(mFilterStoreType)));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receive EventBus subscribe and update filter item download progress.
     *
     * @param event bean holder
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterGroupEvent event) {
        if (null != mAdapter) {
            // Delivered on the main thread, so the adapter is touched from the UI thread only; the
            // adapter decides which item the group matches.
            mAdapter.updateDownloadProgress(event.getFilterGroup());
        }
    }
}
