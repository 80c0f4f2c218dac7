/*
 * A concrete tune controller whose tune is an EffectGroupTune built from the context and dict, and
 * which uses no gesture listener.
 */
package com.renvozo.library.opengl.tuning;

import android.content.Context;

import com.renvozo.core.parse.MteDict;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.base.BaseTuneController;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.effect.tune.EffectGroupTune;
import com.renvozo.library.opengl.listener.MTGLBaseListener;

public class TuneController extends BaseTuneController<EffectGroupTune, MTGLBaseListener> {

    public TuneController(Context context, MteDict dict, MTGLSurfaceView sv) {
        this(context, dict, sv, null);
    }

    @Override
    public void requestRender() {
        // The group renders first, and only then is the surface asked to redraw.
        tune.render();
        super.requestRender();
    }

    public TuneController(Context context, MteDict dict, MTGLSurfaceView sv, BackgroundSettings config) {
        super(context, sv, config, dict);
    }

    @Override
    protected EffectGroupTune createTune() {
        return new EffectGroupTune(context, dict);
    }

    @Override
    protected MTGLBaseListener createListener() {
        // Returning null leaves the view without a gesture listener, and the base class's
        // listener-guarded notifications then do nothing.
        return null;
    }
}
