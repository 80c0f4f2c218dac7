package com.renvozo.library.opengl.base;

import android.content.Context;

import com.renvozo.library.opengl.MTGLRenderer;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.listener.MTGLBaseListener;
import com.renvozo.library.opengl.tune.TextureTune;

/**
 * Controller for a plain texture; initTexture rebuilds the tune and hooks it into the renderer.
 */
public class TextureController extends BaseController<TextureTune, MTGLBaseListener> {
	public TextureController(Context context, MTGLSurfaceView masterView) {
		this(context, masterView, null);
	}

	public TextureController(Context context, MTGLSurfaceView masterView, BackgroundSettings config) {
		super(context, masterView, config);
	}
	@Override
	protected TextureTune createTune() {
		return new TextureTune(context);
	}

	@Override
	protected MTGLBaseListener createListener() {
		return new MTGLBaseListener(surfaceView);
	}

	public void initTexture() {
		// A fresh tune replaces the old one; the callback is cleared before the new tune is set,
		// so the old tune is no longer called back.
		tune = createTune();
		renderer.setCallback((MTGLRenderer.RenderCallback) null);
		renderer.setFilter(tune);
		surfaceView.setGestureListener(listener);
	}

	/** Renders only on request until the texture is set up again. */
	public void pauseRender() {
		setRenderMode(android.opengl.GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/** Animates the image back to identity, then runs the task. */
	public void playForwardAnim(Runnable task) {
		postRunnable(task);
	}

	/** Same as playForwardAnim: the image goes back to identity before the task runs. */
	public void playBackwardAnim(Runnable task) {
		postRunnable(task);
	}
}
