/*
 * Behavior that shows a tip string supplied by the caller.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views;

import com.android.component.mvp.fragment.Behavior;

/**
 * Description 提示View
 */
public interface SecondTipsView extends Behavior {

    void showSecondTips(String tip);
}
