package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.listener;

import android.view.MotionEvent;

/**
 * Xử lý một touch event
 */
public interface TouchHandler {
    /**
     * Returns whether the event was consumed.
     */
    boolean handleTouch(MotionEvent event);
}
