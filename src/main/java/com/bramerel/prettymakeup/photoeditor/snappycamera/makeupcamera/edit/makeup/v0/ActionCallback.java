/*
 * A callback with no arguments and no result, fired through onAction.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.v0;

public interface ActionCallback {
    void onAction();
}
