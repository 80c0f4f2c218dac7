/*
 * Scrawl controller whose tune is a ScrawlGroup and which can paint without a loaded bitmap.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.ScrawlGroup;
import com.renvozo.library.opengl.widget.UpShowView;

/**
 * Plain scrawl controller backed by ScrawlGroup.
 */
public class SimpleScrawlController extends ScrawlController<ScrawlGroup> {
	public SimpleScrawlController(Context context, MTGLSurfaceView surfaceView, UpShowView upShowView) {
		super(context, surfaceView, upShowView);
	}

	public SimpleScrawlController(Context context, MTGLSurfaceView surfaceView, UpShowView upShowView,
			BackgroundSettings config) {
		super(context, surfaceView, upShowView, config);
	}

	/**
	 * Always true, so loadBitmap is not needed, and only shouldScrawl gates the touch paths that
	 * check both.
	 */
	@Override
	public boolean isImageLoaded() {
		return true;
	}

	@Override
	protected ScrawlGroup createTune() {
		return new ScrawlGroup(context);
	}
}
