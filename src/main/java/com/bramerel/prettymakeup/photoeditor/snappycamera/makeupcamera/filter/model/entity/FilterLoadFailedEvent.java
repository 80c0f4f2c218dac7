/*
 * Holds no fields; its type alone is the message.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity;

public class FilterLoadFailedEvent {

    public FilterLoadFailedEvent() {
    }
}
