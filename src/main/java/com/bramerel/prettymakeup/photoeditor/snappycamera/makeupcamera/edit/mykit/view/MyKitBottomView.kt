/*
 * Declares MyKitBottomView as a marker interface extending MvpView, adding no methods.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view

import com.android.component.mvp.view.MvpView

interface MyKitBottomView: MvpView
