/*
 * Adds nothing to ShaderTextureTune; it gives the prism effect its own tune type, built from the
 * defaults or from given vertex and fragment shader strings.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.prism;

import android.content.Context;

import com.renvozo.library.opengl.effect.tune.ShaderTextureTune;

public class PrismShaderTune extends ShaderTextureTune {
    public PrismShaderTune(Context context) {
        super(context);
    }

    public PrismShaderTune(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }
}
