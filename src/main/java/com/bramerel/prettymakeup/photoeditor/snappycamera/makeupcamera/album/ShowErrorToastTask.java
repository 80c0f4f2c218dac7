/*
 * On the UI thread, shows as a toast the string resource that LoadAlbumsTask stored, in the
 * fragment's activity.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album;

import com.lanvaria.library.common.util.ToastUtils;

class ShowErrorToastTask implements Runnable {
    final LoadAlbumsTask task;

    ShowErrorToastTask(LoadAlbumsTask loadAlbumsTask) {
        this.task = loadAlbumsTask;
    }

    public void run() {
        ToastUtils.showToastRes(this.task.fragment.activity, this.task.messageRes);
    }
}
