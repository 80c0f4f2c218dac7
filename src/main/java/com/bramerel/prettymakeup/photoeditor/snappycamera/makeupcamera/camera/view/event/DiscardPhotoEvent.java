/*
 * Marker event with no data; its type alone is the signal.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event;

public class DiscardPhotoEvent {
    public DiscardPhotoEvent() {
        super();
    }
}
