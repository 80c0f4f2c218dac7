/*
 * Two-slider controller for HalationTuneGroup. A sets the inner light and B the outer light; each
 * is stored so the enabled flag can use both.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.HalationTuneGroup;

public class TwoValueTuneController extends TuneController<HalationTuneGroup> {
	private float valueA;
	private float valueB;

	public TwoValueTuneController(Context context, MTGLSurfaceView surfaceView) {
		this(context, surfaceView, null);
	}

	public TwoValueTuneController(Context context, MTGLSurfaceView surfaceView, BackgroundSettings config) {
		super(context, surfaceView, config);
		tune.loadResources(context);
	}

	@Override
	protected HalationTuneGroup createTune() {
		return new HalationTuneGroup(context);
	}

	public void setValueA(float valueA) {
		// Both setters share the same flag, so enabled is derived from both stored values and
		// stays on while either value is nonzero.
		this.valueA = valueA;
		setEnabledValue(valueA != 0 ? valueA : this.valueB);
		tune.setInLight(valueA);
		surfaceView.requestRender();
	}

	/**
	 * For example, with A at 0.4, setValueB(0) calls setEnabledValue(0.4), so the flag stays true.
	 */
	public void setValueB(float valueB) {
		this.valueB = valueB;
		setEnabledValue(valueB != 0 ? valueB : this.valueA);
		tune.setOutLight(valueB);
		surfaceView.requestRender();
	}
}
