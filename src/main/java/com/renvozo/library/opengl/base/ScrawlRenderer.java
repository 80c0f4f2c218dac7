/*
 * Drives a ScrawlGroup that paints into either the G or the R channel, using a texture bitmap and
 * a mask bitmap. The chosen mode is kept in the scrawlMode field and pushed to the tune. Loading
 * both bitmaps marks the controller as having a bitmap, and the caller can have the NativeBitmaps
 * recycled afterwards.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;
import com.renvozo.library.opengl.tune.ScrawlGroup;
import com.renvozo.library.opengl.widget.UpShowView;

public class ScrawlRenderer extends ScrawlController<ScrawlGroup> {

    public ScrawlRenderer(Context context, MTGLSurfaceView surfaceView, UpShowView brushView) {
        this(context, surfaceView, brushView, null);
    }

    public ScrawlRenderer(Context context, MTGLSurfaceView surfaceView, UpShowView brushView, BackgroundSettings config) {
        super(context, surfaceView, brushView, config);
    }


    /**
     * Stores the mode in the field first, then gives the same value to the tune so the two agree.
     */
    public void setGChannelMode() {
        scrawlMode = AbsBaseScrawlGroup.ScrawlMode.G_CHANNEL_SCRAWL;
        tune.setScrawlMode(scrawlMode);
    }

    public void setRChannelMode() {
        scrawlMode = AbsBaseScrawlGroup.ScrawlMode.R_CHANNEL_SCRAWL;
        tune.setScrawlMode(scrawlMode);
    }


    /**
     * If either bitmap is null or recycled, returns with nothing changed, hasBitmap included.
     */
    public void applyBitmaps(NativeBitmap texBmp, NativeBitmap mskBmp, boolean recycle) {
        if (texBmp == null || texBmp.isRecycled() || mskBmp == null || mskBmp.isRecycled()) {
            return;
        }
        // Both images go to the tune with true as its flag. Only after that is hasBitmap set and,
        // if requested, both NativeBitmaps recycled.
        tune.setBitmaps(texBmp.getImage(), mskBmp.getImage(), true);
        hasBitmap = true;
        if (recycle) {
            texBmp.recycle();
            mskBmp.recycle();
        }
    }

    @Override
    protected ScrawlGroup createTune() {
        return new ScrawlGroup(context);
    }
}
