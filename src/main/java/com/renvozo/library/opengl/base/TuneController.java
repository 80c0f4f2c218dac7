/*
 * Base for slider tune controllers over a ShowModeTuneGroup with an MTGLBaseListener. Subclasses
 * set enabled2 through setEnabledValue or directly. When config has depthTestEnabled, a long press
 * shows the original image and releasing it shows the processed one again.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.listener.MTGLBaseListener;
import com.renvozo.library.opengl.tune.ShowModeTuneGroup;

public abstract class TuneController<Tune extends ShowModeTuneGroup>
		extends BaseTuneController<Tune, MTGLBaseListener>
		implements MTGLBaseListener.LongPressCallback {
	/**
	 * Enabled flag read by isEnabled. setEnabledValue sets it to value != 0.
	 */
	protected boolean enabled2;

	public TuneController(Context context, MTGLSurfaceView surfaceView, BackgroundSettings config) {
		super(context, surfaceView, config);
	}

	public boolean isEnabled() {
		return enabled2;
	}

	@Override
	public void onLongPress() {
		showOriginal();
	}

	@Override
	public void onLongPressRelease() {
		showRedraw();
	}

	protected void setEnabledValue(float value) {
		enabled2 = value != 0;
	}

	/**
	 * Ends the long-press comparison by clearing the listener's callback.
	 */
	public void clearListener() {
		if (listener != null) {
			listener.setLongPressCallback(null);
		}
	}

	@Override
	protected void dispatchInitCallbacks() {
		super.dispatchInitCallbacks();
		// Without config, or with depthTestEnabled false, no long-press callback is set.
		if (config != null) {
			if (config.depthTestEnabled) {
				listener.setLongPressCallback(this);
			}
		}
	}

	@Override
	protected MTGLBaseListener createListener() {
		return new MTGLBaseListener(surfaceView);
	}
}
