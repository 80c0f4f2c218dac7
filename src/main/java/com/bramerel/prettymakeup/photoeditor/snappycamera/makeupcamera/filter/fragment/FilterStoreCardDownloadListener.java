/*
 * Bridges filter group callbacks to the card fragment it was built with: added and removed are
 * handled alike, clearing the shared storeBean downloading flag and calling refreshUi, and only
 * removal writes a debug log.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment;

import com.lanvaria.library.common.util.LogUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager.FilterGroupListener;

import androidx.annotation.Nullable;

/**
 * On card fragment, this listener is for listening the download events of the filter group.
 */
class FilterStoreCardDownloadListener implements FilterGroupListener {
    final FilterStoreCardFragment fragment;

    FilterStoreCardDownloadListener(FilterStoreCardFragment filterStoreCardFragment){
        this.fragment = filterStoreCardFragment;
    }

    @Override
    public void onFilterGroupAdded(@Nullable FilterGroup filterGroup) {
        // The group argument is ignored; whichever group was added, the fragment's own bean is the
        // one marked as no longer downloading.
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
