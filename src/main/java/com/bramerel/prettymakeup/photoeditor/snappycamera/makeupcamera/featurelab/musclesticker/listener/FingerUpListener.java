/*
 * A pair of callbacks around one touch on the sticker. onFingerUp carries the sticker's final
 * position, size and rotation, so the listener has its placement without reading the view.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab.musclesticker.listener;

/**
 * Told when the user takes hold of the sticker and when they let it go.
 */
public interface FingerUpListener {

    /**
     * @param x     the sticker's centre x, in view pixels
     * @param y     the sticker's centre y, in view pixels
     * @param size  the sticker's shown width, in view pixels
     * @param angle its rotation in degrees
     */
    void onFingerUp(float x, float y, float size, float angle);

    void onFingerDown();
}
