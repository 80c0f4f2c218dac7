/*
 * Tune group built with the texture_v and texture_f shaders and one texture by default; showRedraw
 * requests a plain render in SHOW_ORI mode and otherwise resets the tune group.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;

/**
 * 美化显示模式调节混合滤镜
 */
public class ShowModeTuneGroup extends BaseTuneGroup {
    protected static final int DEFAULT_MODE = 1;

    public ShowModeTuneGroup(Context context) {
        this(context, DEFAULT_MODE);
    }

    public ShowModeTuneGroup (Context context, int textureCount) {
        super(context, "texture_v", "texture_f", textureCount, 0);
        captureBitmap();
    }

    protected void showRedraw() {
        if (showMode == ShowMode.SHOW_ORI) {
            requestRender();
        } else {
            resetTuneGroup();
        }
    }

}
