/*
 * Lets a presenter show the center time view for a number of seconds, and end it.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview;

import com.android.component.mvp.view.MvpView;

public interface CameraCenterView extends MvpView {

    void showTimeView(final int seconds);

    void endTimeView();
}
