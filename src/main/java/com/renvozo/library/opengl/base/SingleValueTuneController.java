/*
 * Single-slider controller. Each setSingleValue call updates the enabled flag, sets the highlight
 * level on HighlightTuneGroup and requests a frame.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.HighlightTuneGroup;

public class SingleValueTuneController extends TuneController<HighlightTuneGroup> {

	public SingleValueTuneController(Context context, MTGLSurfaceView surfaceView) {
		this(context, surfaceView, null);
	}

	public SingleValueTuneController(Context context, MTGLSurfaceView surfaceView, BackgroundSettings config) {
		super(context, surfaceView, config);
		tune.loadResources(context);
	}

	@Override
	protected HighlightTuneGroup createTune() {
		return new HighlightTuneGroup(context);
	}

	/**
	 * A value of 0 marks the controller disabled; any other value, negative ones included, enables
	 * it.
	 */
	public void setSingleValue(float value) {
		setEnabledValue(value);
		tune.setHighlight(value);
		surfaceView.requestRender();
	}
}
