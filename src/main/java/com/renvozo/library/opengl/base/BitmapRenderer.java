/*
 * Binds a MaskedTuneGroup to the GL surface and feeds it a mask image and a strength. The mask
 * comes from a NativeBitmap, and the caller can have that bitmap recycled after hand-off. Each
 * strength change is recorded as the enabled value and passed to the tune as progress before a
 * redraw.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.MaskedTuneGroup;

public class BitmapRenderer extends TuneController<MaskedTuneGroup> {
    public BitmapRenderer(Context context, MTGLSurfaceView surfaceView) {
        this(context, surfaceView, null);
    }

    public BitmapRenderer(Context context, MTGLSurfaceView surfaceView, BackgroundSettings config) {
        super(context, surfaceView, config);
    }

    @Override
    protected MaskedTuneGroup createTune() {
        return new MaskedTuneGroup(context);
    }

    public void setBitmap(NativeBitmap bitmap) {
        applyBitmap(bitmap, false);
    }

    /**
     * Does nothing for a null or already recycled bitmap. The tune gets the image with true as its
     * flag, and the NativeBitmap is recycled only when the caller asks.
     */
    public void applyBitmap(NativeBitmap bitmap, boolean recycle) {
        if (bitmap != null && !bitmap.isRecycled()) {
            tune.setMaskBitmap(bitmap.getImage(), true);
            if (recycle) {
                bitmap.recycle();
            }
        }

    }

    /**
     * Records the value as the enabled value, sets it as the tune's progress, then schedules a
     * redraw.
     */
    public void applyScale(float scale) {
        setEnabledValue(scale);
        tune.setProgress(scale);
        surfaceView.requestRender();
    }


    /** Puts this controller's tune back on the surface's renderer. */
    public void initialize() {
        initRenderer();
    }
}
