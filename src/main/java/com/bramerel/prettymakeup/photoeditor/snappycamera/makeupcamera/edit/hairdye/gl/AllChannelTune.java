/*
 * A texture pass pairing the shared texture_v vertex program with the all_channel_f fragment
 * program.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.gl;

import android.content.Context;

import com.renvozo.library.opengl.tune.TextureTune;

public class AllChannelTune extends TextureTune {

    public AllChannelTune(Context context) {
        super(context, "texture_v", "all_channel_f");
    }
}
