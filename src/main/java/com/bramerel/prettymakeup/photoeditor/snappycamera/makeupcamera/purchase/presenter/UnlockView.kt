/*
 * View contract for the rewarded-video unlock flow, extending MvpView with callbacks to show and
 * hide the unlock animation and to report completion.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

import com.android.component.mvp.view.MvpView

interface UnlockView:MvpView{

    /**
     * 开始显示执行看广告动画
     */
    fun onShowProcessUnlock()

    /**
     * 隐藏解锁动画
     */
    fun onHideProcessUnlock()

    /**
     * 完成广告观看
     */
    fun onComplete()
}
