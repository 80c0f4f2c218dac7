/*
 * Three-slider controller for ContrastTuneGroup. X sets the mid level, Y the shadow level and Z
 * the highlight level; each setter stores its value and requests a frame.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.ContrastTuneGroup;

public class ThreeValueTuneController extends TuneController<ContrastTuneGroup> {
	/**
	 * The three stored values start at 0 and feed isEnabled.
	 */
	private float valueX = 0;
	private float valueY = 0;
	private float valueZ = 0;

	public ThreeValueTuneController(Context context, MTGLSurfaceView surfaceView) {
		this(context, surfaceView, null);
	}

	public ThreeValueTuneController(Context context, MTGLSurfaceView surfaceView, BackgroundSettings config) {
		super(context, surfaceView, config);
		tune.loadResources(context);
	}

	@Override
	protected ContrastTuneGroup createTune() {
		return new ContrastTuneGroup(context);
	}

	/**
	 * Recomputes the flag from all three values before returning it. For example, X 0, Y 0.3, Z 0
	 * gives true, and only all three at 0 gives false.
	 */
	@Override
	public boolean isEnabled() {
		enabled2 = valueX != 0 || valueY != 0 || valueZ != 0;
		return super.isEnabled();
	}

	public void setValueX(float value) {
		valueX = value;
		tune.setMidLevel(value);
		surfaceView.requestRender();
	}

	public void setValueY(float value) {
		valueY = value;
		tune.setShadowLevel(value);
		surfaceView.requestRender();
	}

	public void setValueZ(float value) {
		valueZ = value;
		tune.setHighlightLevel(value);
		surfaceView.requestRender();
	}
}
