package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.touch;

/**
 * Receives pointer events as x, y coordinates with an integer pointer identifier.
 */
public interface PointerListener {
    void onPointerDown(int x, int y, int pointerId);
    void onPointerUp(int x, int y, int pointerId);
    void onPointerMove(int x, int y, int pointerId);
}
