/*
 * Swaps in a different fragment shader for the inherited scrawl mask filter, loading its source
 * text from an asset file through CryptUtil when constructed.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.smart;

import android.content.Context;

import com.renvozo.core.util.CryptUtil;
import com.renvozo.library.opengl.tune.MaskScrawlTune;

public class BokehAlphaShader extends MaskScrawlTune {


    public BokehAlphaShader(Context context) {
        super(context);
        fragmentShaderSource = CryptUtil.deCryptFile2StringFromAssets(
                "openglimagelib_shader/scrawl/bokeh_alpha_channel_f",
                true, this.context.getAssets());
    }
}
