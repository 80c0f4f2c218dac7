/*
 * MyKit makeup effect view that adds a request to show the multi-face button.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview;

public interface MykitMakeUpEffectView extends MyKitEffectView {


    void onShowMultiFaceBtn();
}
