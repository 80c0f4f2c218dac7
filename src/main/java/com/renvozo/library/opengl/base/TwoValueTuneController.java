package com.renvozo.library.opengl.base;

import android.content.Context;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.HalationTuneGroup;

/**
 * Controller for two light values sharing one enabled flag.
 */
public class TwoValueTuneController extends TuneController<HalationTuneGroup> {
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
		// Both setters overwrite the same flag, so enabled reflects only the value set last; A=1
		// then B=0 reports disabled.
		setEnabledValue(valueA);
		tune.setInLight(valueA);
		surfaceView.requestRender();
	}

	public void setValueB(float valueB) {
		setEnabledValue(valueB);
		tune.setOutLight(valueB);
		surfaceView.requestRender();
	}
}
