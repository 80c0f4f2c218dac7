/*
 * Fixed bucket entry whose id, count and name are set in the constructor rather than read from the
 * device.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album;

/**
 * The built-in album of model faces, always first in the bucket list. It has no folder on the
 * device: its bucket id is AlbumUtils.MODEL_DIR and it holds the four model face drawables.
 */
public class DefaultFaceAlbum extends AlbumGridConfig {

    public static final int MODEL_FACE_COUNT = 4;

    public DefaultFaceAlbum() {
        setBucketId(AlbumUtils.MODEL_DIR);
        count = MODEL_FACE_COUNT;
        // A literal, not a string resource, so it is not translated.
        name = "Model";
    }
}
