/*
 * Controller whose tune is a TuneGroupRenderer; it passes no third argument to the base controller
 * and hands the beauty renders on to that tune.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beautymagic;

import android.content.Context;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.base.TuneController;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render.BeautyRender;

public class GLToolRenderer extends TuneController<TuneGroupRenderer> {
    private static final String TAG2 = "BMGLTool";

    public GLToolRenderer(Context context, MTGLSurfaceView glSurfaceView) {
        super(context, glSurfaceView, null);
    }

    /**
     * Forwards straight to the tune, which also opens the latch its render initialisation waits
     * on.
     */
    public void setRenders(BeautyRender... renders) {
        tune.setRenders(renders);
    }

    @Override
    protected TuneGroupRenderer createTune() {
        return new TuneGroupRenderer(context);
    }
}
