/*
 * Texture tune built from the texture_v and r_channel_f shaders; renderChannel forwards its
 * buffers and flag to drawWithFlag with the first argument fixed at 0.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.enhance;

import android.content.Context;

import com.renvozo.library.opengl.tune.TextureTune;

import java.nio.FloatBuffer;

/**
 * 红通道转换
 */
public class RChannelTune extends TextureTune {

    public RChannelTune(Context context) {
        super(context, "texture_v", "r_channel_f");
    }

    public void renderChannel(FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer,
                              boolean flag) {
        super.drawWithFlag(0, vertexBuffer, texCoordBuffer, flag);
    }
}
