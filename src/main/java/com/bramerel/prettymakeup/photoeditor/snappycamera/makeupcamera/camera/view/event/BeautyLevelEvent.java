/*
 * Event carrying one public flag, enabled, set at construction and still writable.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event;

public class BeautyLevelEvent {
    public boolean enabled;

    public BeautyLevelEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
