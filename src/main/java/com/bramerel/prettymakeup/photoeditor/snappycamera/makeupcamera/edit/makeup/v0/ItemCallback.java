/*
 * Reports that an item was chosen, by its String uid, or that the selection was cleared.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.v0;

public interface ItemCallback {
    void onSelect(String uid);
    void onClear();
}
