/*
 * Binds a ScrawlMaskGroup to the scrawl controller, surface and brush view, and adds no behaviour
 * of its own.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.ScrawlMaskGroup;
import com.renvozo.library.opengl.widget.UpShowView;

public class TuneProvider extends ScrawlController<ScrawlMaskGroup> {

    public TuneProvider(Context context, MTGLSurfaceView surfaceView, UpShowView brushView) {
        // A null config is passed up to the four-argument constructor.
        this(context, surfaceView, brushView, null);
    }

    public TuneProvider(Context context, MTGLSurfaceView surfaceView, UpShowView brushView, BackgroundSettings config) {
        super(context, surfaceView, brushView, config);
    }


    @Override
    protected ScrawlMaskGroup createTune() {
        // Supplies the tune this controller drives: a new ScrawlMaskGroup for the context.
        return new ScrawlMaskGroup(context);
    }

}
