/*
 * Binds a ScrawlTuneGroup2 to the scrawl controller, surface and brush view, and adds no behaviour
 * of its own.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.ScrawlTuneGroup2;
import com.renvozo.library.opengl.widget.UpShowView;

public class TuneRenderer extends ScrawlController<ScrawlTuneGroup2> {

    public TuneRenderer(Context context, MTGLSurfaceView surfaceView, UpShowView upShowView) {
        // A null config is passed up to the four-argument constructor.
        this(context, surfaceView, upShowView, null);
    }

    public TuneRenderer(Context context, MTGLSurfaceView surfaceView, UpShowView upShowView, BackgroundSettings config) {
        super(context, surfaceView, upShowView, config);
    }

    @Override
    protected ScrawlTuneGroup2 createTune() {
        // Supplies the tune this controller drives: a new ScrawlTuneGroup2 for the context.
        return new ScrawlTuneGroup2(context);
    }
}
