/*
 * Fits reward-video presenters into the UnlockPresenterImpl interface: default methods route
 * performUnlock to doUnlock and release to onDestory. setCallback is an empty default, so a
 * callback passed through it is dropped.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

import android.content.Intent

/**
 * Contract of the reward-video unlock presenters. They are unlock presenters like the share one
 * (UnlockPresenter.UnlockPresenterImpl): the unlock runs as doUnlock, the release as onDestory.
 */
interface UnLockContract {
    interface LoadCallBack

    interface Presenter : UnlockPresenter.UnlockPresenterImpl {
        fun init(loadCallBack: LoadCallBack?)
        override fun setView(view: UnlockView?)
        fun doUnlock()
        override fun isReady(): Boolean
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        fun onDestory()

        override fun performUnlock() = doUnlock()

        override fun release() = onDestory()

        override fun setCallback(callback: UnlockPresenter.UnlockPresenterCallback?) {
        }
    }
}
