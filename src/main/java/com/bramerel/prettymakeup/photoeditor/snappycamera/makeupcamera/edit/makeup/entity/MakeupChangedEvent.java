/*
 * Wraps one public int value, set by the constructor and reassignable later.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity;

public class MakeupChangedEvent {
    public int value;

    public MakeupChangedEvent(int value) {
        this.value = value;
    }
}
