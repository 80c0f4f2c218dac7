/*
 * Receives two events from list item touch handling: the held item's selection state changing, and
 * its release.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchCallback {
    void onItemReleased();

    void onItemSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
