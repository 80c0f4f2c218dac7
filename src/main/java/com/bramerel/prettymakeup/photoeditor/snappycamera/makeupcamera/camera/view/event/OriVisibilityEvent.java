/*
 * Event carrying one public flag, enabled, set at construction and still writable.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event;

public class OriVisibilityEvent {
    public boolean enabled;

    public OriVisibilityEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
