/*
 * Callback for taps in the album bucket list, with one method for a device bucket and one for the
 * built-in album.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Taps in the album bucket list: onItemAction for a device bucket at an adapter position,
 * onAction for the built-in model face album.
 */
public interface ItemActionListener {
    void onItemAction(RecyclerView.ViewHolder viewHolder, int position);

    void onAction();
}
