/*
 * Carries no data, so a receiver can tell it apart only by its type.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity;

public class FilterListChangedEvent {

    public FilterListChangedEvent() {
    }
}
