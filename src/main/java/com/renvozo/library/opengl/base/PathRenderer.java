/*
 * Drives a ScrawlTuneGroup with a brush image loaded from a file path, a mask bitmap, and an area
 * alpha. Changes to the brush image and the alpha each schedule a redraw.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.ScrawlTuneGroup;

public class PathRenderer extends TuneController<ScrawlTuneGroup> {
    public PathRenderer(Context context, MTGLSurfaceView surfaceView) {
        this(context, surfaceView, null);
    }

    public PathRenderer(Context context, MTGLSurfaceView surfaceView, BackgroundSettings config) {
        super(context, surfaceView, config);
    }

    @Override
    protected ScrawlTuneGroup createTune() {
        return new ScrawlTuneGroup(context);
    }

    /**
     * Loads the brush image from the path, then schedules a redraw.
     */
    public void applyFile(String path) {
        tune.setBrushImage(path);
        surfaceView.requestRender();
    }

    /**
     * Hands the bitmap and the recycle flag straight to the tune, with no null check and no
     * redraw.
     */
    public void applyBitmap(Bitmap bitmap, boolean recycle) {
        tune.setMaskBitmap(bitmap, recycle);
    }

    /**
     * Records the value as the enabled value, uses it as the area alpha, then redraws.
     */
    public void applyScale(float scale) {
        setEnabledValue(scale);
        tune.setAreaAlpha(scale);
        surfaceView.requestRender();
    }


}
