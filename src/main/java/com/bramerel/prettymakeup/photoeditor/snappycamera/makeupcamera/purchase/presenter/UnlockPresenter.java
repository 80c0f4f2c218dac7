/*
 * Declares the contract for unlock presenters: the video and share presenters implement
 * UnlockPresenterImpl, and UnlockPresenterCallback reports a finished unlock.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter;

import android.content.Intent;

public interface UnlockPresenter {

    interface UnlockPresenterImpl {
        void setView(UnlockView unlockView);

        void performUnlock();

        void setCallback(UnlockPresenterCallback callback);

        void release();

        /**
         * The share presenter returns true here and the video presenter returns false.
         */
        boolean isReady();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface UnlockPresenterCallback {
        void onUnlockFinished();
    }
}
