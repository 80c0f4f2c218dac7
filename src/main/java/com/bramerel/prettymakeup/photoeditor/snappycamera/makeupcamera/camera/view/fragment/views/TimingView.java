/*
 * Behavior for timed capture: start with a timing value, clear it, and ask whether timing is
 * running.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views;

import com.android.component.mvp.fragment.Behavior;

/**
 * Description 相机定时器的效果展示
 */
public interface TimingView extends Behavior {

    void startTimingTakingPicture(int timingConfirmInt);

    void clearTiming();

    boolean isStartTiming();
}
