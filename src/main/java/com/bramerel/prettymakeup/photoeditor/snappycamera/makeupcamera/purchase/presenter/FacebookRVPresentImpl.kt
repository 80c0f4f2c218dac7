/*
 * Presenter for the rewarded-video unlock flow behind UnLockContract.Presenter. It keeps the
 * UnlockView passed in through setView and logs its init and destroy calls under the
 * "RewardedVideo" tag. The destroy log includes hashCode, so separate presenter instances can be
 * told apart in the output.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

import android.app.Activity
import android.content.Intent
import com.lanvaria.library.common.util.DebugUtils
import com.lanvaria.library.common.util.LogUtils
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools

class FacebookRVPresentImpl(val activity: Activity) : UnLockContract.Presenter {
    var unLockView: UnlockView? = null
    private var isShowingDialog: Boolean = false
    private var mLoadCallBack: UnLockContract.LoadCallBack? = null
    /**
     * Created only on first access to adListener. Being an inner class, the listener can reach
     * this presenter's fields.
     */
    private val adListener by lazy { FBRewardedVideoAdListener() }

    override fun onDestory(){
        LogUtils.e("RewardedVideo","onDestory  FacebookRVPresentImpl hash = ${hashCode()}")
    }
    override fun init(loadCallBack: UnLockContract.LoadCallBack?) {
        if(AppTools.isLibraryReady()){

        }
        DebugUtils.print("初始化Facebook")
        LogUtils.e("RewardedVideo","初始化Facebook广告")
    }

    override fun setView(view: UnlockView?) {
        unLockView = view
    }

    override fun doUnlock() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun isReady():Boolean{
        return false
    }

    inner class FBRewardedVideoAdListener{
        fun onRewardedVideoClosed() {
        }

        fun onRewardedVideoCompleted() {
        }

    }
}
