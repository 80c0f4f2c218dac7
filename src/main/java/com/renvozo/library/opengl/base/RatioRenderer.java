/*
 * Drives a RatioEffect whose style image comes from a file and whose effect strength is set by a
 * ratio. Each change schedules a redraw.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.RatioEffect;
import com.renvozo.library.opengl.widget.UpShowView;

public class RatioRenderer extends ScrawlController<RatioEffect> {
    public RatioRenderer(Context context, MTGLSurfaceView surfaceView, UpShowView upShowView) {
        this(context, surfaceView, upShowView, null);
    }

    public RatioRenderer(Context context, MTGLSurfaceView surfaceView, UpShowView upShowView, BackgroundSettings config) {
        super(context, surfaceView, upShowView, config);
    }

    @Override
    protected RatioEffect createTune() {
        return new RatioEffect(context);
    }

    /**
     * hasBitmap is set only after the style image is loaded and a redraw is requested.
     */
    public void applyFile(String path) {
        tune.setStyleImage(path);
        surfaceView.requestRender();
        hasBitmap = true;
    }

    /**
     * Passes the ratio to the tune as effect strength, then redraws.
     */
    public void setRatio(float ratio) {
        tune.setEffectStrength(ratio);
        surfaceView.requestRender();
    }
}
