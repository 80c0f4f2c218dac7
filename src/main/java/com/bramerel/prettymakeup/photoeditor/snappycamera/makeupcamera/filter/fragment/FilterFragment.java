/*
 * Shows a horizontal, expandable list of filter groups where the user picks one filter, sets its
 * strength with a seek bar and holds a button to compare against the unfiltered image. Callers
 * create it through FilterFragmentBuilder, whose Bundle initData reads; initData dereferences
 * mSbFilter and mRecyclerView, which initWidgets assigns, so initWidgets has to run first. The
 * selection lives in mSelectedFilterId and mSelectedGroupId, and recyclerScrollSelectedFilter
 * pushes it into the adapter and scrolls to it. Changes go out through BeautyFilterChangeListener,
 * while EventBus events from the store, downloads and unlock flow reload the list, switch filters
 * or delete packs, and paid groups spend free uses before the inherited purchase flow locks
 * saving.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.MakeupCameraActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.BeautyLevelEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.OriVisibilityEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.PurchaseBannerData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.MyKitManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ConfirmDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBeanV2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterExpandableGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterFreeUseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterListChangedEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterPacketDeleteEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterPacketUseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterSelectEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterUpdateEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget.FilterGroupAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget.FilterMorePopWindow;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget.SmoothLayoutManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup.FilterManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager.FilterDownloadManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockPresenter;
import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.event.analytics.agent.StatisticsAgent;

/**
 * class describe：滤镜
 */
public class FilterFragment extends PurchaseBaseEditFragment implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    /**
     * Lowest strength ever applied: onProgressChanged and getAlphaTextValue raise anything smaller
     * to this value, so a progress of 3 becomes 5.
     */
    public static final int FILTER_ALPHA_MIN_INTERVAL = 5;

    /**
     * Values for mFromTag; onMoreClicked logs a different analytics event for camera and editor,
     * and logs nothing for the check-photo value or the default 0.
     */
    public static final int FILTER_FROM_CAMERA = 1;
    public static final int FILTER_FROM_EDITOR = 2;
    public static final int FILTER_FROM_CHECK_PHOTO = 3;

    public static String TAG = FilterFragment.class.getSimpleName();
    /**
     * Argument keys shared by FilterFragmentBuilder.build and initData.
     */
    public static String FILTER_GROUP = "filter_group";
    public static String FILTER_SELECTED_ID = "filter_selected_id";
    public static String FILTER_SEEKBAR_IS_VISIBLE = "filter_seekbar_is_vesible";
    public static String FILTER_MORE_POP_IS_SHOW = "filter_more_pop_is_show";
    public static String FILTER_RECYCEL_BACKGROUP = "filter_recycel_bg";
    public static String FILTER_MODEL_IMAGE_PATH = "filter_model_image_path";
    private static String FILTER_FROM_TAG = "filter_from_tag";

    private SeekBar                           mSbFilter;
    private View                              mBtnOri;
    private BeautyFilterChangeListener          mBeautyFilterChangeListener;
    private FilterMorePopWindow               mFilterMorePopWindow;
    private PopWindowStateListener            mOnPopWindowStateChangeListener;
    /**
     * Read from arguments in initData; false hides the seek bar for good, while true lets
     * updateSeekBarUI toggle it per selection.
     */
    private boolean                           mIsShowSeekBar  = true;
    /**
     * Gates the automatic "more" popup in the scroll listener; removeFilterMorePopWindow clears it
     * and showFilterMorePopWindow sets it again.
     */
    private boolean                           mIsShowMorePop  = true;
    /**
     * Set in onStop to whether a popup was actually removed, so onResume only brings it back when
     * one was open.
     */
    private boolean                           hasDismissMorePop  = false;             //stop时移除弹窗
    private RecyclerView                      mRecyclerView = null;
    public FilterGroupAdapter mFilterAdapter = null;
    private String                mImagePath;
    private int                               mRecyclerBackgroupColor;
    /**
     * Rebuilt by setFilterList from FilterGroupBean lists; indexes into this list are the group
     * indexes used by the adapter's selection calls and by getFilterPosition.
     */
    private List<FilterExpandableGroup>       mFilterExpandableGroups = new ArrayList<FilterExpandableGroup>();
    /**
     * -1 until initData copies the argument; 0 is treated as "no filter" by updateSeekBarUI and by
     * the delete handlers that reset to it.
     */
    private int                               mSelectedFilterId = -1;
    /**
     * Group id of the selected filter, set by setFilterList and changeSelectFilter;
     * checkUsingFilterPackage compares it with a deleted pack id.
     */
    private int                               mSelectedGroupId = -1;
    private LinearLayoutManager               mLayoutManager;
    /**
     * Group that last expanded or that holds the selected filter; used to collapse it when a group
     * with another layout type opens, and to re-expand it after a store selection.
     */
    private ExpandableGroup                   mLastFilterExpandableGroup;
    private FilterStoreFragment               filterStoreFragment;
    /**
     * Group id sent in the FilterSelectEvent that unlockFunction posts; updated on group clicks
     * and whenever a selection is located.
     */
    private int                               clickGroupId;
    /**
     * Paid group whose save was blocked in isSaveIntercepted; createPurchaseInfo,
     * showPurchaseDialog and getUnlockPresenterImpl all read it.
     */
    private FilterGroupBean mPurchaseFilterGroupBean;
    private int                               mFromTag;
    /**
     * Last visibility requested through setShowBtnOri, reapplied by updateBtnOri once initWidgets
     * has found mBtnOri.
     */
    private boolean                           initShowBtnOri;

    /**
     * Collects the fragment arguments; selected id and groups are required, everything else has
     * defaults.
     */
    public static class FilterFragmentBuilder {
        private int selectedFilterId;
        private ArrayList<FilterGroupBean> filterGroups;
        private String imagePath;
        private boolean showSeekBar = true;
        private boolean showMorePop = true;
        /**
         * -1 means no background colour, and build leaves the key out in that case.
         */
        private int recyclerBackground = -1;
        private int fromTag;

        public FilterFragmentBuilder(int selectedId, ArrayList<FilterGroupBean> filterGroups) {
            this.selectedFilterId = selectedId;
            this.filterGroups = filterGroups;
        }

        public FilterFragmentBuilder setImagePath( String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public FilterFragmentBuilder setShowSeekBar(boolean isShowSeekBar) {
            this.showSeekBar = isShowSeekBar;
            return this;
        }

        public FilterFragmentBuilder setShowMorePop(boolean isShowMorePop) {
            this.showMorePop = isShowMorePop;
            return this;
        }

        public FilterFragmentBuilder setRecyclerBackground(int backgroundColor) {
            this.recyclerBackground = backgroundColor;
            return this;
        }

        public FilterFragmentBuilder setFromTag(int fromTag) {
            this.fromTag = fromTag;
            return this;
        }

        /**
         * Optional values are only written when set, so initData reads -1 for the background and
         * null for the image path when they were skipped.
         */
        public FilterFragment build() {
            FilterFragment filterFragment = new FilterFragment();
            Bundle         bundle         = new Bundle();

            bundle.putParcelableArrayList(FILTER_GROUP, this.filterGroups);
            bundle.putInt(FILTER_SELECTED_ID, this.selectedFilterId);
            bundle.putBoolean(FILTER_SEEKBAR_IS_VISIBLE, this.showSeekBar);
            bundle.putBoolean(FILTER_MORE_POP_IS_SHOW, this.showMorePop);
            bundle.putInt(FILTER_FROM_TAG, this.fromTag);
            if (this.recyclerBackground != -1) {
                bundle.putInt(FILTER_RECYCEL_BACKGROUP, this.recyclerBackground);
            }
            if(!TextUtils.isEmpty(imagePath)) {
                bundle.putString(FILTER_MODEL_IMAGE_PATH, this.imagePath);
            }
            filterFragment.setArguments(bundle);
            return filterFragment;
        }
    }

    /**
     * onFilterChanged can receive null when the chosen id is not in the list; onAlphaChanged gets
     * the clamped strength, never below FILTER_ALPHA_MIN_INTERVAL; onTrackingStopped fires when a
     * drag ends, before the values are persisted.
     */
    public interface BeautyFilterChangeListener {
        void onFilterChanged(FilterBean filter);
        void onAlphaChanged(int strength);
        void onTrackingStopped();
    }

    /**
     * onPopWindowShown fires when the scroll listener opens the "more" popup; onPopWindowDismissed
     * fires only from removeFilterMorePopWindow, not when a scroll closes the popup.
     */
    public interface PopWindowStateListener {

        void onPopWindowDismissed();

        void onPopWindowShown();

    }

    public FilterFragment() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_filter_layout;
    }


    @Override
    protected void initData(Bundle arguments, Bundle savedInstanceState) {

        // The selected id is stored before setFilterList runs because setFilterList looks up that
        // id to find mSelectedGroupId.
        if (arguments != null) {
            mImagePath  = arguments.getString(FILTER_MODEL_IMAGE_PATH);
            // The display list comes from FilterManager rather than from the FILTER_GROUP
            // argument.
            ArrayList<FilterGroupBean> filterGroups = FilterManager.getDisplayGroups();
            initSelectedFilterId(arguments.getInt(FILTER_SELECTED_ID));
            setFilterList(filterGroups);
            mIsShowSeekBar             = arguments.getBoolean(FILTER_SEEKBAR_IS_VISIBLE, true);
            mIsShowMorePop             = arguments.getBoolean(FILTER_MORE_POP_IS_SHOW, true);
            mFromTag = arguments.getInt(FILTER_FROM_TAG, 0);
            mRecyclerBackgroupColor = arguments.getInt(FILTER_RECYCEL_BACKGROUP, -1);
        }

        FilterDownloadManager.INSTANCE.refreshFilterList();
        if (mIsShowSeekBar == false) {
            mSbFilter.setVisibility(View.GONE);
        }

        // The stored value is applied as a drawable or colour resource id, not as a raw colour.
        if(mRecyclerBackgroupColor != -1) {
            mRecyclerView.setBackgroundResource(mRecyclerBackgroupColor);
        }


        mFilterAdapter = new FilterGroupAdapter(mActivity, mFilterExpandableGroups, mImagePath);
        // 监听分组开启和收起操作
        mFilterAdapter.setOnGroupExpandCollapseListener(new GroupExpandCollapseListener() {

            // Collapsing only clears the group's own flag and redraws everything;
            // mLastFilterExpandableGroup is left as it was.
            @Override
            public void onGroupCollapsed(ExpandableGroup group) {
                // 当前组被收起，执行这个方法
                LogUtils.logDebug(TAG, "onGroupCollapsed" + group.getTitle());
                FilterExpandableGroup filterExpandableGroup = (FilterExpandableGroup)group;
                filterExpandableGroup.setExpanded(false);
                mFilterAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGroupExpanded(final ExpandableGroup group) {
                // 当前组被打开了，执行这个方法
                LogUtils.logDebug(TAG, "onGroupExpanded" + group.getTitle());
                // When a different group opens and its layoutType differs from the previous one,
                // the previous group is collapsed if still open; groups with the same layoutType
                // may stay open together.
                if (mLastFilterExpandableGroup != group) {
                    if (mLastFilterExpandableGroup != null && ((FilterExpandableGroup) group).layoutType != ((FilterExpandableGroup) mLastFilterExpandableGroup).layoutType ) {
                        if (mFilterAdapter.isGroupExpanded(mLastFilterExpandableGroup)) {
                            mFilterAdapter.toggleGroup(mLastFilterExpandableGroup);
                        }
                    }
                    mLastFilterExpandableGroup = group;
                }

                FilterExpandableGroup filterExpandableGroup = (FilterExpandableGroup)group;
                filterExpandableGroup.setExpanded(true);
                // The group's sort order doubles as its adapter position here, both for the redraw
                // and for scrolling its header to the start with no offset.
                mFilterAdapter.notifyItemChanged(filterExpandableGroup.getSortOrder());
                smoothScrollToPositionOffset(filterExpandableGroup.getSortOrder(), 0);
            }
        });

        mFilterAdapter.setOnFilterClickListener(new FilterGroupAdapter.OnFilterClickListener() {

            @Override
            public void onFilterClicked(FilterBean filter) {
                // A tap in the list always goes through changeSelectFilter, which ignores taps on
                // the filter already selected.
                changeSelectFilter(filter.getId());
            }

            @Override
            public void onMoreClicked() {
                if (mFromTag == FILTER_FROM_CAMERA) {
                    StatisticsAgent.onEvent("filterlist_enter_from_camera");
                } else if (mFromTag == FILTER_FROM_EDITOR) {
                    StatisticsAgent.onEvent("filterlist_enter_from_editor");
                }

                // Opening the store also closes the "more" popup and clears mIsShowMorePop, so
                // scrolling to the end will not reopen it until showFilterMorePopWindow is called.
                filterStoreFragment = FilterStoreFragment.show(getChildFragmentManager());
                removeFilterMorePopWindow();
            }

            @Override
            public void onGroupClicked(FilterExpandableGroup group) {
                clickGroupId = group.groupId;
            }
        });
        mRecyclerView.setAdapter(mFilterAdapter);

        // 延时定位滤镜默认选中位置
        mHandler.postDelayed(() -> {
            //照片编辑界面选择none滤镜不需要滚动
            boolean isScrollSelectedFilter =
                    mSelectedFilterId != FilterGroupBean.NONE_FILTER_ID && mSelectedFilterId != FilterGroupBean.ORIGINAL_FILTER_ID;
            boolean isShowRedDot =
                    RedDotManager.INSTANCE.isShowRedDot(RedDot.Filter.class);
            boolean isScrollToEnd = (BeautySettings.shouldShowFilterTips(getContext()) || isShowRedDot)
                                                && mIsShowMorePop;
            recyclerScrollSelectedFilter(isScrollSelectedFilter, isScrollToEnd);
        }, 500);
        // Seek bar state and the premium hint are set immediately for the initial selection,
        // independently of the delayed scroll.
        updateSeekBarUI();
        refreshPremiumFeatureHint(FilterManager.findFilterById(mSelectedFilterId));
    }

    /**
     * Checks the initial filter against the paid rules; this can spend a free use and set
     * mPurchaseFilterGroupBean as side effects.
     */
    @Override
    protected void initPurchaseData() {
        FilterBean filterBean = FilterManager.findFilterById(mSelectedFilterId);
        isSaveIntercepted(filterBean);
    }

    @Override
    protected void initWidgets() {

        // EventBus throws when a subscriber registers twice, so the check keeps repeated
        // initWidgets calls working.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initRecyclerView(mRootView);

        mSbFilter = mRootView.findViewById(R.id.sb_filter);
        mBtnOri = mRootView.findViewById(R.id.btn_ori);
        mSbFilter.setOnSeekBarChangeListener(this);
        mBtnOri.setOnTouchListener(this);
        // Applies any visibility requested through setShowBtnOri before the view existed.
        updateBtnOri();

    }

    private void initRecyclerView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.rv_camera_filter_container);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new SmoothLayoutManager(mActivity, 150);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Any scroll movement closes the "more" popup at once, and this path does not notify
        // mOnPopWindowStateChangeListener.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (mFilterMorePopWindow != null) {
                    mFilterMorePopWindow.dismiss();
                    mFilterMorePopWindow = null;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only once scrolling settles is the end checked: with 20 items, a last fully
                // visible position of 19 counts as reaching the end.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int lastCompletelyVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    int itemCount = mFilterAdapter.getItemCount();
                    LogUtils.logDebug(TAG,
                            "lastCompletelyVisibleItemPosition :" + lastCompletelyVisibleItemPosition + ", itemCount :" + itemCount);

                    // 整个滚动结束后判断是否出现显示更多loading/“更多滤镜”
                    if (mIsShowMorePop && lastCompletelyVisibleItemPosition >= itemCount - 1
                            && mFilterMorePopWindow == null && activityWithoutFinished()) {
                        // Type 1 is the plain popup; type 2 is used when the filter red dot is
                        // active, which also marks the adapter's "more" item.
                        int mFilterMoreType = 1;
                        //滤镜是否有红点提示
                        if (RedDotManager.INSTANCE.isShowRedDot(RedDot.Filter.class)) {
                            mFilterAdapter.showMoreRedDot();
                            mFilterMoreType = 2;
                        }
                        // The plain popup shows only while the tips flag is still set, and the
                        // flag is cleared right away, so without a red dot it appears once; a red
                        // dot shows it on every qualifying stop.
                        boolean shouldShowMorePop =
                                BeautySettings.shouldShowFilterTips(getContext()) || mFilterMoreType == 2;
                        if (shouldShowMorePop) {
                            BeautySettings.setShowFilterTips(getContext(), false);
                            mFilterMorePopWindow = FilterMorePopWindow.show(mRecyclerView, mFilterMoreType);
                            if (mOnPopWindowStateChangeListener != null) {
                                mOnPopWindowStateChangeListener.onPopWindowShown();
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Null groups leave clickGroupId unchanged.
     */
    private void updateSelectedFilterGroup(FilterGroupBean filterGroup) {
        if(filterGroup != null) {
            clickGroupId = filterGroup.groupId;
        }
    }

    /**
     * 切换滤镜,,因为当前选中的可能有两种，一种是在滤镜列表中选中，另外一种是在滤镜商城中选中并使用
     *
     * @param selectedFilterId 选中的滤镜id
     * @return true 表示选中的滤镜没有变化
     */
    public boolean changeSelectFilter(int selectedFilterId) {
        boolean isFilterUnchanged = mSelectedFilterId == selectedFilterId;
        if (!isFilterUnchanged) {
            mSelectedFilterId = selectedFilterId;
            boolean isScrollSelectedFilter =
                    mSelectedFilterId != FilterGroupBean.NONE_FILTER_ID && mSelectedFilterId != FilterGroupBean.ORIGINAL_FILTER_ID;
            FilterBean filterBean = recyclerScrollSelectedFilter(isScrollSelectedFilter);
            if (filterBean != null) {
                mSelectedGroupId = filterBean.getGroupId();
            }
            if (mBeautyFilterChangeListener != null) {
                mBeautyFilterChangeListener.onFilterChanged(filterBean);
                refreshPremiumFeatureHint(filterBean);
            }
        }

        return isFilterUnchanged;
    }

    /**
     * 从adapter中根据selectedFilterId重新设定LastFilterExpandableGroup，adapter数据源有变化时需要重新调用
     *
     * @return 选中的滤镜
     */
    private FilterBean recyclerScrollSelectedFilter(boolean isScrollSelectedFilter) {
        return recyclerScrollSelectedFilter(isScrollSelectedFilter, false);
    }

    /**
     * Scans every child of every group, clears each group's selected flag and marks the group
     * holding mSelectedFilterId, passing isScrollSelectedFilter as the flag; if the id occurs in
     * several groups the last match wins. selectFilterId and selectGroupId hold list indexes, not
     * ids, and stay 0 when nothing matches, so the scroll target is then getFilterPosition(0, 0) =
     * 1. Any exception is printed and swallowed, and the bean found so far is still returned.
     */
    private FilterBean recyclerScrollSelectedFilter(boolean isScrollSelectedFilter,
            boolean isScrollToEnd) {
        FilterBean filterBean = null;
        int selectFilterId = 0;
        int selectGroupId = 0;
        try {
            for (int i = 0; i < mFilterExpandableGroups.size(); i++) {
                ExpandableGroup group = mFilterExpandableGroups.get(i);
                mFilterAdapter.setGroupSelected(i, false);
                for (int j = 0; j < group.getItems().size(); j++) {
                    FilterBean childFilter = (FilterBean) group.getItems().get(j);
                    int id = childFilter.getId();
                    if (id == mSelectedFilterId) {
                        mLastFilterExpandableGroup = mFilterExpandableGroups.get(i);
                        mFilterAdapter.setGroupSelected(i, isScrollSelectedFilter);
                        selectFilterId = j;
                        selectGroupId = i;
                        filterBean = childFilter;
                    }
                }
            }
            // Keeps clickGroupId in step with the located selection so a following unlock refers
            // to the right group.
            if (filterBean != null) {
                updateSelectedFilterGroup(filterBean.getGroup());
            }

            mFilterAdapter.setSelectedFilter(filterBean);
            mFilterAdapter.notifyDataSetChanged();
            // Scrolling to getItemCount, one past the last index, pulls the list to its end so the
            // scroll listener can show the "more" popup.
            if (isScrollToEnd) {
                // 更新完数据源，滚动到末尾显示loading
                smoothScrollToPosition(mFilterAdapter.getItemCount());
            } else {
                smoothScrollToPosition(getFilterPosition(selectGroupId, selectFilterId));
            }
            updateSeekBarUI();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filterBean;
    }

    /**
     * 设置选中的滤镜
     *
     * @param selectedId
     */
    private void initSelectedFilterId(int selectedId) {
        mSelectedFilterId = selectedId;
    }

    /**
     * Converts the beans into expandable groups and sets mSelectedGroupId to the group containing
     * mSelectedFilterId; the break only leaves the inner loop, so later groups are still scanned
     * and the last match wins, and without a match the previous group id is kept.
     */
    private void setFilterList(ArrayList<FilterGroupBean> filterGroups) {
        mFilterExpandableGroups = FilterGroupAdapter.toExpandableGroups(filterGroups);

        //找出选中的滤镜
        if (filterGroups != null && !filterGroups.isEmpty()) {
            for (FilterGroupBean filterGroup : filterGroups) {
                if (filterGroup.filters != null && !filterGroup.filters.isEmpty()) {
                    for (FilterBean filterBean : filterGroup.filters) {
                        if (filterBean.getId() != mSelectedFilterId) {
                            continue;
                        }
                        mSelectedGroupId = filterGroup.groupId;
                        LogUtils.logDebug(TAG, "init mSelectedGroupId :" + mSelectedGroupId);
                        break;
                    }
                }
            }
        }
    }

    private void updateBtnOri() {
        ViewVisibilityUtil.setVisible(initShowBtnOri, new View[]{mBtnOri});
    }

    /**
     * Stores the flag as well as applying it, so updateBtnOri can restore it after the view is
     * created.
     */
    public void setShowBtnOri(boolean show) {
        initShowBtnOri = show;
        ViewVisibilityUtil.setVisible(show, new View[]{mBtnOri});
    }

    public boolean isBtnOriVisbile() {
        return mBtnOri.getVisibility() == View.VISIBLE;
    }

    /**
     * 计算出当前滤镜选中位置
     *
     * @param selectGroupId  组下标
     * @param selectFilterId 组内滤镜下标
     * @return 返回选中滤镜的位置，也就是调用recyclerview.scrollToPostition使用的
     */
    private int getFilterPosition(int selectGroupId, int selectFilterId) {
        int position = 0;
        for (int i = 0; i < selectGroupId; i++) {
            position += mFilterAdapter.getGroupItemCount(i);
        }
        return position + selectFilterId + 1;
    }

    /**
     * Uses half the number of fully visible items as offset so the target settles near the middle:
     * first 2 and last 7 give 6 items and offset 3, so position 10 scrolls to 7. With nothing
     * fully visible both lookups return -1, giving offset 0.
     */
    private void smoothScrollToPosition(int position) {
        int smoothScrollable = Math.abs(mLayoutManager.findLastCompletelyVisibleItemPosition() - mLayoutManager.findFirstCompletelyVisibleItemPosition()) + 1;
        smoothScrollToPositionOffset(position, smoothScrollable / 2);
    }

    /**
     * Targets at or below the offset scroll to 0, so the computed position never goes negative.
     */
    private void smoothScrollToPositionOffset(int position, int offset) {
        LogUtils.logDebug(TAG, "smoothScrollToPosition " + position + "   offset," + offset);

        if(position > offset) {
            mLayoutManager.smoothScrollToPosition(mRecyclerView, null, position - offset);
        } else {
            mLayoutManager.smoothScrollToPosition(mRecyclerView, null, 0);
        }

    }

    /**
     * With the seek bar enabled, id 0 makes it INVISIBLE, keeping its space, and any other id
     * shows it; progress is then loaded only for a positive id.
     */
    private void updateSeekBarUI() {

        if (mIsShowSeekBar) {
            if (mSelectedFilterId == 0) {
                mSbFilter.setVisibility(View.INVISIBLE);
            } else {
                mSbFilter.setVisibility(View.VISIBLE);
            }
        }

        if (mSelectedFilterId > 0 && mSbFilter != null) {
            FilterBean filterBean = FilterManager.findFilterById(mSelectedFilterId);
            if (filterBean != null) {

                        // A stored strength of 0 counts as unset and is seeded from the bean's
                        // default; the bean is then synced to the stored strength so other readers
                        // see the saved value.
                        int filterAlpha = BeautySettings.getFilter(filterBean.getId(), getActivity());
                        if(filterAlpha == 0) {
                            BeautySettings.setFilter(filterBean.getId(), getActivity(), filterBean.getAlpha());
                            filterAlpha = filterBean.getAlpha();
                        }
                        if (filterAlpha != filterBean.getAlpha()) {
                            filterBean.setAlpha(filterAlpha);
                        }
                        // -1 marks an unset seek position, seeded from the bean's strength; this
                        // raw position can be below the clamped strength saved above.
                        int progress = BeautySettings.getFilterSb(filterBean.getId(), getActivity());
                        if (progress == -1) {
                            BeautySettings.setFilterSb(filterBean.getId(), getActivity(), filterBean.getAlpha());
                            progress = filterBean.getAlpha();
                        }
                        mSbFilter.setProgress(progress);
            }
        }
    }

    /**
     * Display text for a strength, raised to the minimum: 3 gives "5" and 40 gives "40".
     */
    public static String getAlphaTextValue(int alphaValue) {
        return alphaValue < FILTER_ALPHA_MIN_INTERVAL ? String.valueOf(FILTER_ALPHA_MIN_INTERVAL): String.valueOf(alphaValue);
    }

    /**
     * Re-enables the popup and scrolls to the end; the popup itself only appears when the scroll
     * listener settles there and tips or a red dot apply.
     */
    public void showFilterMorePopWindow() {
        if (mFilterMorePopWindow == null && mFilterAdapter != null) {
            mIsShowMorePop = true;
            smoothScrollToPosition(mFilterAdapter.getItemCount());
        }
    }

    /**
     * Always disables further automatic popups; notifies the listener only while the activity is
     * not finishing, and returns whether a popup was actually open, which onStop keeps for
     * onResume.
     */
    public boolean removeFilterMorePopWindow() {
        boolean isRemove = false;
        mIsShowMorePop = false;
        if (mFilterMorePopWindow != null) {
            if (activityWithoutFinished() && mOnPopWindowStateChangeListener != null) {
                mOnPopWindowStateChangeListener.onPopWindowDismissed();
            }
            mFilterMorePopWindow.dismiss();
            mFilterMorePopWindow = null;
            isRemove = true;
        }
        return isRemove;
    }

    public void setBeautyEffectChangeListener(BeautyFilterChangeListener listener) {
        mBeautyFilterChangeListener = listener;
    }

    public void setOnPopWindowStateChangeListener(PopWindowStateListener listener) {
        mOnPopWindowStateChangeListener = listener;
    }

    public void setShowMorePop(boolean isShowMorePop) {
        mIsShowMorePop = isShowMorePop;
    }

    /**
     * Also reports the purchase dialog for the blocked group to FilterDownloadManager.
     */
    @Override
    public void showPurchaseDialog(boolean isPortrait) {
        super.showPurchaseDialog(isPortrait);
        if (mPurchaseFilterGroupBean != null) {
            FilterDownloadManager.INSTANCE.onPurchaseShow(mPurchaseFilterGroupBean.groupId);
        }
    }

    /**
     * The reward-video state is sampled before super.unlockFunction runs, and its negation goes
     * into the posted FilterSelectEvent, which this fragment also receives and forwards to the
     * adapter.
     */
    @Override
    public void unlockFunction(boolean isRestore) {
        boolean isShowingRewardVideoUnlock = isRequestAdintersitial();
        super.unlockFunction(isRestore);
        EventBus.getDefault().post(new FilterSelectEvent(clickGroupId, isRestore, !isShowingRewardVideoUnlock));
    }

    /**
     * Builds new info only while a blocked paid group is known; otherwise it returns the inherited
     * mPurchaseInfo unchanged. The button text depends on whether a stored preference equals "A",
     * and the presenter is set up only if the product is not already unlocked.
     */
    @Override
    protected PurchaseInfo createPurchaseInfo() {
        if (mPurchaseFilterGroupBean != null) {
            PurchaseInfo info = new PurchaseInfo();
            info.purchaseType  = PurchaseInfo.PurchaseType.FILTER;
            info.title = mPurchaseFilterGroupBean.name;
            info.imageUrl = mPurchaseFilterGroupBean.thumbUrl;
            boolean isAbTestA = AppConfig.getPrefs()
                    .getString("firebase_remote_config_abtest_watermark", "Default").equals("A");
            if(isAbTestA) {
                info.buttonText  = getString(R.string.watch_video_unlock_share_7);
            } else {
                info.buttonText  = getString(R.string.watch_video_unlock_share_1);
            }
            info.banners = getPurchaseDatas();
            info.priority = 4097;
            info.productId = mPurchaseFilterGroupBean.productId;
            mPurchaseInfo = info;
            if(!AppConfig.isPurchaseUnlocked(getContext(), mPurchaseInfo.productId)) {
                initPresenter();
            }
        }
        return mPurchaseInfo;
    }

    /**
     * Returns an empty list, so the purchase info carries no banners.
     */
    private ArrayList<PurchaseBannerData> getPurchaseDatas() {
        ArrayList<PurchaseBannerData> bannerDatas = new ArrayList<>();

        return bannerDatas;
    }

    /**
     * Falls back to the reward-video presenter when no group is blocked or when no shared
     * presenter exists for the group's product.
     */
    @Override
    protected UnlockPresenter.UnlockPresenterImpl getUnlockPresenterImpl() {
        if (mPurchaseFilterGroupBean == null) {
            return getRewardVideoUnlockPresenterImpl();
        }
        UnlockPresenter.UnlockPresenterImpl impl =
                getSharedUnlockPresenterImpl(mPurchaseFilterGroupBean.productId);
        return impl == null? getRewardVideoUnlockPresenterImpl(): impl;
   }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Persists both values for the selected filter: the clamped strength held on the bean and the
     * raw seek position, so a drag to 2 saves strength 5 but position 2, and the bar returns to 2
     * later.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if(mBeautyFilterChangeListener != null) {
            mBeautyFilterChangeListener.onTrackingStopped();
        }
        FilterBean filterBean = FilterManager.findFilterById(mSelectedFilterId);
        if (filterBean != null) {
            BeautySettings.setFilter(filterBean.getId(), getActivity(), filterBean.getAlpha());
            BeautySettings.setFilterSb(filterBean.getId(), getActivity(), seekBar.getProgress());
        }

    }

    /**
     * Only user drags are handled, so setProgress from updateSeekBarUI does not emit alpha
     * changes; progress 3 is sent as 5, while 60 stays 60.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser) {
            int valueOffset = progress > FILTER_ALPHA_MIN_INTERVAL ? progress : FILTER_ALPHA_MIN_INTERVAL;
            if(mBeautyFilterChangeListener != null){
                mBeautyFilterChangeListener.onAlphaChanged(valueOffset);
            }
            FilterBean filterBean = FilterManager.findFilterById(mSelectedFilterId);
            if (filterBean != null) {
                filterBean.setAlpha(valueOffset);
            }
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the button still gets its normal handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.btn_ori:
                onTouchOri(event);
                break;
        }
        return false;
    }

    /**
     * Pressing posts BeautyLevelEvent(false) and releasing posts true; handling CANCEL as well
     * means an interrupted press still restores the state.
     */
    private void onTouchOri(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                EventBus.getDefault().post(new BeautyLevelEvent(false));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                EventBus.getDefault().post(new BeautyLevelEvent(true));
                break;
            default:
                break;
        }
    }

    /**
     * Only acts inside MakeupCameraActivity for users without premium: a filter from a paid group
     * starts the premium hint animation, any other hides the VIP icon, and a null filter changes
     * nothing.
     */
    private void refreshPremiumFeatureHint(FilterBean filterBean) {
        if (filterBean != null
                && mActivity instanceof MakeupCameraActivity
                && !PurchaseEntitlementKt.hasPremium()) {
            boolean showVipIcon = filterBean.getGroup().isPaid();
            if (showVipIcon) {
                showPremiumFeatureHintAnimator();
            } else {
                hideVipIcon();
            }
        }
    }

    /**
     * Restores the "more" popup that onStop removed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hasDismissMorePop) {
            showFilterMorePopWindow();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hasDismissMorePop = removeFilterMorePopWindow();
    }

    /**
     * Pairs with the registration in initWidgets.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * For a paid group, a purchased group never blocks; otherwise, if free uses remain, one is
     * spent and broadcast, so a count of 2 is saved and posted as 1. Only with no uses left is the
     * group stored for the purchase flow and super.isLock decides. Free or null filters, or a
     * detached fragment, return false, and each call that reaches the free-use branch spends
     * another use.
     */
    public boolean isSaveIntercepted(FilterBean filterBean) {
        if (filterBean != null && isAdded()) {
            FilterGroupBean filterGroup = filterBean.getGroup();
            if (filterGroup != null && filterGroup.isPaid()) {
                int freeUsageCount = PurchaseEntitlementKt.getFreeUseCount(filterGroup.productId);
                if (filterGroup.isPurchased()) {
                    return false;
                } else if (freeUsageCount > 0) {
                    PurchaseEntitlementKt.setFreeUseCount(filterGroup.productId, --freeUsageCount);
                    EventBus.getDefault().post(
                            new FilterFreeUseEvent(filterGroup.groupId, freeUsageCount));
                    return false;
                }
                mPurchaseFilterGroupBean = filterGroup;
                return super.isLock();
            }
        }
        return false;
    }

    /*-----------------------------对更多免费滤镜的运营位-------------------------*/

    /**
     * 免费滤镜变更事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterListChangedEvent event) {
        RedDotManager.INSTANCE.isShowRedDot(RedDot.Filter.class);

    }

    /**
     * Forwards to the adapter, including events this fragment posts itself from unlockFunction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterSelectEvent event) {
        LogUtils.logDebug(TAG, "onMessageEvent event:" + event.toString());
        mFilterAdapter.updateGroupsFromEvent(event);
    }

    /**
     * Turned into a FilterSelectEvent for the same group with false, so the adapter refreshes that
     * group after a free use.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterFreeUseEvent event) {
        LogUtils.logDebug(TAG, "onMessageEvent event:" + event.toString());
        mFilterAdapter.updateGroupsFromEvent(new FilterSelectEvent(event.getGroupId(), false));
    }

    /**
     * 更新滤镜列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterUpdateEvent event) {
        // The adapter check matters because events can arrive after initWidgets registers but
        // before initData creates it; the reload keeps mSelectedFilterId and closes the "more"
        // popup, which also stops it from reappearing on scroll.
        if (event.getEnabled() && mFilterAdapter != null) {
            ArrayList<FilterGroupBean> filterGroups = FilterManager.getDisplayGroups();
            setFilterList(filterGroups);
            mFilterAdapter.setFilterGroups(mFilterExpandableGroups);
            removeFilterMorePopWindow();
        }
    }

    /**
     * Changes visibility without updating initShowBtnOri, so a later updateBtnOri restores the
     * stored flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OriVisibilityEvent event) {
        // 设置没有滤镜时，ori按钮是否可以使用
        ViewVisibilityUtil.setVisible(event.enabled, new View[]{mBtnOri});
    }

    /*-----------------------------对滤镜商城的监听-------------------------*/

    /**
     * 监听滤镜商城，使用滤镜的事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterPacketUseEvent event) {
        // Closes the store if it is showing, then switches the selection; the expand-and-scroll
        // block runs only when changeSelectFilter reports that the selection did not change.
        if (event.getValue() != mSelectedFilterId) {
            FilterBean filterBean = FilterManager.findFilterById(event.getValue());
            if (filterStoreFragmentIsResume()) {
                filterStoreFragment.dismissAllowingStateLoss();
            }
            if (filterBean != null && changeSelectFilter(filterBean.getId())) {
                if (mLastFilterExpandableGroup instanceof FilterExpandableGroup) {
                    if (!mFilterAdapter.isGroupExpanded(mLastFilterExpandableGroup)) {
                        mFilterAdapter.toggleGroup(mLastFilterExpandableGroup);
                        ((FilterExpandableGroup) mLastFilterExpandableGroup).setExpanded(true);
                        mFilterAdapter.notifyItemChanged(((FilterExpandableGroup) mLastFilterExpandableGroup).getSortOrder());
                    }
                    smoothScrollToPositionOffset(((FilterExpandableGroup) mLastFilterExpandableGroup).getSortOrder(), 0);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterPacketDeleteEvent event) {
        // A pack id of 0 is ignored.
        if (event.getValue() == 0) {
            return;
        }
        // Inside the store, deleting the pack in use first asks for confirmation and then resets
        // the selection to 0 before deleting; other packs are deleted after the MyKitManager check
        // alone.
        if (filterStoreFragmentIsResume()) {
            if(checkUsingFilterPackage(event.getValue())) {
                ConfirmDialog.builder(getActivity())
                        .setMessage(R.string.tips_delete_filter_pack_message)
                        .setPositiveText(R.string.tips_delete_filter_pack_ok)
                        .setNegativeText(R.string.tips_delete_filter_pack_cancel)
                        .setPositiveListener(view -> checkMyKitFilterGroup(event.getValue(), () -> {
                            changeSelectFilter(0);
                            FilterDownloadManager.INSTANCE.deleteFilterGroup(event.getValue());
                            StatisticsAgent.onEvent("filter_delete_in_filterlist", "filter_pack_id",
                                    event.getValue() + "");
                        }))
                        .showIn(getChildFragmentManager());
            } else {
                checkMyKitFilterGroup(event.getValue(), () -> {
                    FilterDownloadManager.INSTANCE.deleteFilterGroup(event.getValue());
                    StatisticsAgent.onEvent("filter_delete_in_filterlist", "filter_pack_id",
                            event.getValue() + "");
                });
            }
        } else {
            // 如果不在滤镜商城页面，就返回原图
            if(checkUsingFilterPackage(event.getValue())) {
                changeSelectFilter(0);
            }
        }
    }

    /**
     * MyKitManager keys its entries by the filter id as a string.
     */
    private void deleteMyKitFilters(List<FilterBeanV2> filters) {
        for (FilterBeanV2 filterBeanV2 : filters) {
            MyKitManager.getInstance().removeFilterFunction(filterBeanV2.getFilterId() + "");
        }
    }

    /**
     * Joins names with ", ", giving "A, B" for two filters, for the confirmation message.
     */
    private String getFilterName(List<FilterBeanV2> filters) {
        StringBuilder sb = new StringBuilder();
        for (FilterBeanV2 filterBeanV2 : filters) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(", ");
            }

            sb.append(filterBeanV2.getFilterName());
        }

        return sb.toString();
    }

    private boolean filterStoreFragmentIsResume() {
        return filterStoreFragment != null && filterStoreFragment.isResumed();
    }

    /**
     * Only positive group ids can match, so an unset -1 or 0 never counts as in use.
     */
    private boolean checkUsingFilterPackage(int deletePackageId) {
        return mSelectedGroupId > 0 && mSelectedGroupId == deletePackageId;
    }

    /**
     * If any filter of the pack is saved in MyKitManager, a confirmation lists their names, and on
     * confirm the delete action runs before those entries are removed; cancelling does neither.
     * Otherwise the action runs at once.
     */
    private void checkMyKitFilterGroup(int filterGroupId, Runnable deleteFillerGroupAction) {
        List<FilterBeanV2> hasUseFilters = getFiltersInMyKit(filterGroupId);
        if (!hasUseFilters.isEmpty()) {
            ConfirmDialog.builder(getActivity()).setTitle(R.string.my_kit_delete_filter_pack_prompt_title)
                    .setMessage(
                            String.format(getResources().getString(R.string.my_kit_delete_filter_pack_prompt_content),
                                    getFilterName(hasUseFilters)))
                    .setPositiveText(R.string.my_kit_delete_filter_pack_prompt_delete)
                    .setNegativeText(R.string.cancel)
                    .setPositiveListener(view -> {
                                if (deleteFillerGroupAction != null) {
                                    deleteFillerGroupAction.run();
                                }
                                deleteMyKitFilters(hasUseFilters);
                            }).showIn(getChildFragmentManager());
        } else {
            deleteFillerGroupAction.run();
        }
    }

    /**
     * Returns an empty list when FilterDownloadManager has no group for the id or the group has no
     * filter list.
     */
    private List<FilterBeanV2> getFiltersInMyKit(int filterGroupId) {
        List<FilterBeanV2> list = new ArrayList<>();
        FilterGroup filterGroup = FilterDownloadManager.INSTANCE.getFilterGroup(filterGroupId);
        if (filterGroup == null) {
            return list;
        }

        List<FilterBeanV2> filters = filterGroup.getFilterInfos();
        if (filters != null) {
            for (FilterBeanV2 filterBeanV2 : filters) {
                if (MyKitManager.getInstance().hasFilterFunction(filterBeanV2.getFilterId() + "")) {
                    LogUtils.logErrorMessage(TAG,"getFiltersInMyKit :" + filterBeanV2.getFilterName());
                    list.add(filterBeanV2);
                }
            }
        }

        return list;
    }
}
