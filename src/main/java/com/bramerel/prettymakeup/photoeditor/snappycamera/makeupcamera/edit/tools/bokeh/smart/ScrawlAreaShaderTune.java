/*
 * Area-preview filter that keeps its parent's behavior but swaps in a fragment shader loaded with
 * CryptUtil from an asset path.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.smart;

import android.content.Context;

import com.renvozo.core.util.CryptUtil;
import com.renvozo.library.opengl.tune.ShowScrawlAreaFilter;

public class ScrawlAreaShaderTune extends ShowScrawlAreaFilter {

    public ScrawlAreaShaderTune(Context context) {
        super(context);
        fragmentShaderSource = CryptUtil.deCryptFile2StringFromAssets("openglimagelib_shader/scrawl/bokeh_show_scrawl_area_f", true, this.context.getAssets());
    }
}
