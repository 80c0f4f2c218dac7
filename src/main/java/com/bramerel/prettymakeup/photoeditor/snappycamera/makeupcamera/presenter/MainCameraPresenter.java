/*
 * Keeps the camera's current filter and changes it by swipe or after the filter list reloads.
 * loadFilters reads the display groups and the flat filter list from FilterManager and picks the
 * saved filter. onMessageEvent repeats that when a FilterUpdateEvent arrives and posts
 * changeFilter to the view if the pick changed. handleSwipe steps through the flat list from the
 * current filter's index. EventBus events reach the presenter only between onCreate and onDestroy.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter;

import android.os.Bundle;
import android.view.MotionEvent;

import com.android.component.mvp.presenter.BasePresenter;
import com.lanvaria.library.common.util.EmptyUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview.MainCameraView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment.FilterFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterUpdateEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup.FilterManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainCameraPresenter extends BasePresenter<MainCameraView> {
    private final static String TAG = "MainCameraPresenter";
    private ArrayList<FilterGroupBean> filterGroups;
    private ArrayList<FilterBean> filterList = new ArrayList<>();
    /**
     * 0 is the no-filter id; every setter here updates currentFilterId together with
     * currentFilter.
     */
    private int currentFilterId = 0;
    private FilterBean currentFilter;
    private boolean isSelfieFilter;

    /**
     * Falls back to filter 0 when the saved filter is missing or unavailable.
     * @return whether the current filter was replaced
     */
    private boolean selectInitialFilter() {
        FilterBean filter = FilterManager.findFilterById(BeautySettings.getFilterId(activity));
        if (filter == null || !FilterManager.isFilterAvailable(filter)) {
            filter = FilterManager.findFilterById(0);
        }
        // An existing non-zero selection is kept. A missing filter 0 (no filter config loaded yet)
        // keeps the current filter, or none; the reload's FilterUpdateEvent selects it later.
        if (filter == null || currentFilter != null && currentFilter.getFilterId() != 0) {
            return false;
        }
        currentFilter = filter;
        currentFilterId = currentFilter.getFilterId();
        return true;
    }

    public void setCurrentFilter(FilterBean filter) {
        // A filter with the current id is ignored, so the stored bean is not swapped for another
        // object with the same id.
        if (currentFilterId == filter.getFilterId()) {
            return;
        }
        currentFilterId = filter.getFilterId();
        currentFilter = filter;
    }

    public FilterFragment createFilterFragment() {
        // filterGroups stays null until loadFilters or an enabled filter update has run.
        return (new FilterFragment.FilterFragmentBuilder(currentFilterId, filterGroups))
                .setFromTag(1).build();
    }

    public int getCurrentFilterId() {
        return currentFilterId;
    }

    public FilterBean getCurrentFilter() {
        return currentFilter;
    }

    public void loadFilters() {
        LogUtils.logErrorMessage(TAG, "initFilter");
        filterGroups = FilterManager.getDisplayGroups();
        filterList = FilterManager.extractFilters(filterGroups);
        String link = activity.getIntent().getDataString();
        // True only when the launch intent's data string begins with the selfie_filter deep-link
        // prefix; matches must cover the whole string, hence the trailing .*.
        isSelfieFilter = EmptyUtils.isNotEmpty(link) && link.matches("airbrush://selfie_filter.*");
        // The result is ignored here, so the view is not told about the initial pick at load time.
        selectInitialFilter();
    }

    public boolean isSelfieFilterMode() {
        return isSelfieFilter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterUpdateEvent event) {
        // filter list 重新加载完,刷新滤镜.
        if (event.getEnabled()) {
            filterGroups = FilterManager.getDisplayGroups();
            filterList = FilterManager.extractFilters(filterGroups);
            // Only a replaced selection is pushed to the view, 100 ms later on the main thread.
            if (selectInitialFilter()) {
                ThreadUtil.runOnMainThreadDelayed(() -> getView().changeFilter(currentFilterId, currentFilter, false), 100l);
            }
        }
        // Runs for every event, so the flat list is rebuilt from the current groups even when the
        // event is not enabled.
        filterList = FilterManager.extractFilters(filterGroups);
    }

    public boolean handleSwipe(MotionEvent event, float downX) {
        // Returns true without any change when nothing is loaded or there is no event.
        if (filterGroups == null || filterGroups.isEmpty() || event == null) {
            return true;
        }

        // Finds the current filter's index; if the filter is missing, i ends equal to the list
        // size.
        int i = 0;
        for (i = 0; i < filterList.size() && currentFilterId != filterList.get(i).getFilterId(); i++) {
        }

        // moveX is positive when the finger moved left from downX. A move under 100 pixels either
        // way resets the view and returns false.
        float moveX = downX - event.getX();
        if (moveX < 100 && moveX > -100) {
            getView().toNormal();
            return false;
        }

        // Wraps both ways. With 5 filters and the current one at index 4, moveX 150 gives i = 5,
        // which wraps to 0; at index 0, moveX -150 gives -1, which wraps to 4. A missing current
        // filter moves to index 0 or to the last index.
        if (moveX > 100) {
            i++;
            if (i >= filterList.size()) {
                i = 0;
            }
        } else if (moveX < -100) {
            i--;
            if (i < 0) {
                i = filterList.size() - 1;
            }
        }
        currentFilterId = filterList.get(i).getFilterId();
        // The bean is looked up again by id rather than taken from filterList.
        currentFilter = FilterManager.findFilterById(currentFilterId);
        getView().changeFilter(currentFilterId, currentFilter, false);
        return true;
    }
}
