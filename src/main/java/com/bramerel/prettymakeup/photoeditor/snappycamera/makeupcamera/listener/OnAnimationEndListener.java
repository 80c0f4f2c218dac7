package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.listener;

/**
 * Callback for the end of an animation.
 */
public interface OnAnimationEndListener {
    // Gọi khi animation kết thúc
    void onAnimationEnd();
}
