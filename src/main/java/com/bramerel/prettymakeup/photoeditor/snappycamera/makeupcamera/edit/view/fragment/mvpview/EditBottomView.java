/*
 * MVP view contract a presenter uses to make the edit bottom bar refresh its button states.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview;

import com.android.component.mvp.view.MvpView;

public interface EditBottomView extends MvpView {
    void updateButtonStatus();
}
