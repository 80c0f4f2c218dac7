/*
 * Runnable that, when run, calls cancel() and then makesureExit() on the MakeUpFragment it was
 * built with, in that order.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

class MakeUpExitRunnable implements Runnable {

    final MakeUpFragment fragment;

    MakeUpExitRunnable(MakeUpFragment makeUpFragment) {
        this.fragment = makeUpFragment;
    }

    @Override
    public void run() {
        this.fragment.cancel();
        this.fragment.makesureExit();
    }
}
