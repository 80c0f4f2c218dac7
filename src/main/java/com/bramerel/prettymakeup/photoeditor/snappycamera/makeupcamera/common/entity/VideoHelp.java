/*
 * Holds a help type and a video Uri that are both fixed when the object is built, so an instance
 * can be handed from the list to the adapter unchanged.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity;

import android.net.Uri;

/**
 * One tutorial video: its help type (which icon and text VideoHelpAdapter shows) and the video.
 */
public class VideoHelp {

    private final int type;
    private final Uri uri;

    public VideoHelp(int type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }
}
