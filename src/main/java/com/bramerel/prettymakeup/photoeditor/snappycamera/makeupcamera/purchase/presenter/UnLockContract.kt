package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

import android.content.Intent

/**
 * Contract of the reward-video unlock presenters.
 */
interface UnLockContract {
    interface LoadCallBack

    interface Presenter {
        fun init(loadCallBack: LoadCallBack?)
        fun setView(view: UnlockView?)
        fun doUnlock()
        fun isReady(): Boolean
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        fun onDestory()
    }
}
