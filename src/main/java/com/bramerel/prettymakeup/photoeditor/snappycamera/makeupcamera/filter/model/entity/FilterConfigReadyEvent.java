/*
 * An empty marker object that receivers act on by its type alone.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity;

public class FilterConfigReadyEvent {

    public FilterConfigReadyEvent() {
    }
}
