/*
 * Defers the home activity's openAlbum call as a Runnable and holds that activity until it runs.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

class HomeActivityRunnable implements Runnable {
    final MakeupHomeActivity activity;

    HomeActivityRunnable(MakeupHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.openAlbum();
    }
}
