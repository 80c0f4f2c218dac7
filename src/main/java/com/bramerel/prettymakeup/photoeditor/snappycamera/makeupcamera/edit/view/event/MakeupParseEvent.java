/*
 * Event carrying an enabled flag and an int mode as public, mutable fields.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event;

public class MakeupParseEvent {

    public boolean enabled;
    public int mode;

    public MakeupParseEvent(boolean enabled, int mode) {
        this.enabled = enabled;
        this.mode = mode;
    }

}
