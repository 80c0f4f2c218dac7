/*
 * A texture pass pairing the shared texture_v vertex program with the mix_r_channel_f fragment
 * program.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.gl;

import android.content.Context;

import com.renvozo.library.opengl.tune.TextureTune;

public class MixChannelTune extends TextureTune {

    public MixChannelTune(Context context) {
        super(context, "texture_v", "mix_r_channel_f");
    }
}
