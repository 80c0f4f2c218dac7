/*
 * Drives a CallbackEffect and keeps gestures blocked until the effect reports completion. The
 * completion callback marks a bitmap as present and re-attaches gestures, so drawing becomes
 * possible only after the effect has finished its work.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.CallbackEffect;
import com.renvozo.library.opengl.widget.UpShowView;

public class CallbackRenderer extends ScrawlController<CallbackEffect> {

    public CallbackRenderer(Context context, MTGLSurfaceView surfaceView, UpShowView upShowView) {
        this(context, surfaceView, upShowView, null);
    }

    public CallbackRenderer(Context context, MTGLSurfaceView surfaceView, UpShowView upShowView, BackgroundSettings config) {
        super(context, surfaceView, upShowView, config);
        // The callback is registered before detachGesture, so gestures are detached by the end of
        // construction and re-attached only when onComplete runs.
        tune.setOnCompleteListener(new CallbackEffect.Callback() {
            @Override
            public void onComplete() {
                // Set before attachGesture, so code reached through re-attached gestures already
                // sees hasBitmap as true.
                hasBitmap = true;
                attachGesture();
            }
        });
        detachGesture();
    }

    @Override
    protected CallbackEffect createTune() {
        // Supplies the effect this controller drives: a new CallbackEffect for the context.
        return new CallbackEffect(context);
    }

}
