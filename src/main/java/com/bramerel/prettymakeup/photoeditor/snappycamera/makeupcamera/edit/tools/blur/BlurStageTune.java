/*
 * A thin TextureTune pass: every setInputTexture call becomes a drawWithFlag call with the flag
 * set to true, so the input is drawn as given.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur;

import android.content.Context;

import com.renvozo.library.opengl.tune.TextureTune;

import java.nio.FloatBuffer;

/**
 * First stage of the body mask pass: draws the input texture as it is into the bound target,
 * before BodyMaskTune subtracts the mask from it.
 */
public class BlurStageTune extends TextureTune {

    public BlurStageTune(Context context) {
        super(context);
    }

    @Override
    public void setInputTexture(int textureId, FloatBuffer vertices, FloatBuffer texCoords) {
        drawWithFlag(textureId, vertices, texCoords, true);
    }
}
