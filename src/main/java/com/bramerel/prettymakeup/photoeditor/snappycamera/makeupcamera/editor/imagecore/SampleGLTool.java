/*
 * Shows bitmaps on a GL surface through a FilterRenderer. processBitmap drops null or recycled
 * input and hands the bitmap to the renderer, which reads its pixels at once and uploads them on a
 * later draw. Only after that does it recycle the bitmap, if asked.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import android.content.Context;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.base.TuneController;

public class SampleGLTool extends TuneController<FilterRenderer> {

    public SampleGLTool(Context context, MTGLSurfaceView glSurfaceView) {
        super(context, glSurfaceView, null);
    }

    public void processBitmap(NativeBitmap bitmap, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        tune.uploadBitmap(bitmap, recycle);
        if (recycle) {
            bitmap.recycle();
        }
    }

    @Override
    protected FilterRenderer createTune() {
        return new FilterRenderer(context);
    }

    public void processBitmapNoRecycle(NativeBitmap bitmap) {
        processBitmap(bitmap, false);
    }
}
