/*
 * Holds only a kind code, protected so that subclasses can set it.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album;

/**
 * An entry shown in the album; mItemType tells its kind (4 is a built-in model face).
 */
public class AlbumEntry {
    protected int mItemType;
}
