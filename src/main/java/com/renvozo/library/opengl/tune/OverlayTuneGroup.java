/*
 * Draws with the common vertex shader and the clear-color fragment asset.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;

public class OverlayTuneGroup extends GlShaderFilter {
    public OverlayTuneGroup(final Context context) {
        super(context, "base/common_v", "base/clear_color_f");
    }
}
