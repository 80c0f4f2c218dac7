/*
 * Callback that passes on the dark-corner style of the filter just applied.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render;

/**
 * Told the dark-corner style of the filter that was just applied; null when no filter is applied.
 */
public interface DarkStyleObserver {
    void updateDarkStyle(String darkStyle);
}
