/*
 * Event carrying the save mode and destination of a photo saved from the share screen.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event;

/**
 * Posted when a photo is saved from the share screen: the save mode (a string resource id) and
 * where it went.
 */
public class SaveShareEvent {
    public final int saveMode;
    public final int segment;

    public SaveShareEvent(int saveMode, int segment) {
        this.saveMode = saveMode;
        this.segment = segment;
    }
}
