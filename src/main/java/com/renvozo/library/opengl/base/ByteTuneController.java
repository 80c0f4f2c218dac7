/*
 * Slider controller for ByteTuneGroup. setStrength drives both the effect strength and the enabled
 * flag. setMaskData and setBlendData pass raw byte buffers, with their width and height, straight
 * to the tune.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.ByteTuneGroup;

public class ByteTuneController extends TuneController<ByteTuneGroup> {

	public ByteTuneController(Context context, MTGLSurfaceView surfaceView) {
		this(context, surfaceView, null);
	}

	public ByteTuneController(Context context, MTGLSurfaceView surfaceView, BackgroundSettings config) {
		super(context, surfaceView, config);
	}

	@Override
	protected ByteTuneGroup createTune() {
		return new ByteTuneGroup(context);
	}

	/**
	 * Sets the enabled flag first: 0 turns it off and any other value turns it on. It then updates
	 * the tune and requests a frame.
	 */
	public void setStrength(float value) {
		setEnabledValue(value);
		tune.setStrength(value);
		surfaceView.requestRender();
	}

	/**
	 * Unlike setStrength, neither data setter requests a render.
	 */
	public void setMaskData(byte[] data, int width, int height) {
		tune.setMaskData(data, width, height);
	}

	public void setBlendData(byte[] data, int width, int height) {
		tune.setBlendData(data, width, height);
	}
}
