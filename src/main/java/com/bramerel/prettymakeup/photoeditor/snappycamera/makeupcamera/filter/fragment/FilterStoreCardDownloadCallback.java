/*
 * Relays the filter group manager's add and remove callbacks to a card fragment: either one clears
 * the fragment's storeBean downloading flag and redraws its UI, so both a finished download and a
 * removal end the busy state.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment;

import com.lanvaria.library.common.util.LogUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager.FilterGroupListener;

import androidx.annotation.Nullable;

/**
 * Reads and writes the fragment's storeBean field directly, so that field must be set before any
 * callback arrives.
 */
class FilterStoreCardDownloadCallback implements FilterGroupListener {
    final FilterStoreCardFragment fragment;

    FilterStoreCardDownloadCallback(FilterStoreCardFragment filterStoreCardFragment){
        this.fragment = filterStoreCardFragment;
    }

    @Override
    public void onFilterGroupAdded(@Nullable FilterGroup filterGroup) {
        fragment.storeBean.downloading = false;
        fragment.refreshUi();
    }

    @Override
    public void onFilterGroupRemoved(@Nullable FilterGroup filterGroup) {
        LogUtils.logDebug("FilterStoreCardFragment", "downloadFilterPackage onCompleted...");
        fragment.storeBean.downloading = false;
        fragment.refreshUi();
    }
}
