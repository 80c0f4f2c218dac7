/*
 * A texture pass pairing the shared texture_v vertex program with the all_r_channel_f fragment
 * program.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.gl;

import android.content.Context;

import com.renvozo.library.opengl.tune.TextureTune;

public class RChannelTune extends TextureTune {

    public RChannelTune(Context context) {
        super(context, "texture_v", "all_r_channel_f");
    }
}
