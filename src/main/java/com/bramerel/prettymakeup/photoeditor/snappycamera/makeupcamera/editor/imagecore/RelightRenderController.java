package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import android.content.Context;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.base.TuneController;
import com.renvozo.library.opengl.color.BackgroundSettings;

/**
 * Controller whose renderer is a Light3DRenderer.
 */
public class RelightRenderController extends TuneController<Light3DRenderer> {

    public RelightRenderController(Context context, MTGLSurfaceView glSurfaceView) {
        this(context, glSurfaceView, null);
    }

    public RelightRenderController(Context context, MTGLSurfaceView glSurfaceView,
        BackgroundSettings bgSettings) {
        super(context, glSurfaceView, bgSettings);
    }

    @Override
    protected Light3DRenderer createTune() {
        return new Light3DRenderer(context);
    }

    public void updateLight(float x, float y, float alpha) {
        // The tune only queues the change for the GL thread. requestRender makes a frame run
        // so the queued work is carried out.
        tune.updateLightPosition(x, y, alpha);
        surfaceView.requestRender();
    }

    public void applyRelight(NativeBitmap bitmap, FaceData faceData, int alpha) {
        // Setup is queued on the GL thread and takes effect on the requested frame.
        tune.setupLight(bitmap, faceData, alpha);
        surfaceView.requestRender();
    }

    /** Renders only on request from now on. */
    public void stopRender() {
        surfaceView.setRenderMode(android.opengl.GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /** Frees the tune's GL targets and the light processor on the GL thread. */
    public void release() {
        surfaceView.queueEvent(tune::reset);
    }

    public void pause() {
        tune.paused = true;
    }

    public void resume() {
        tune.paused = false;
        surfaceView.requestRender();
    }
}
