/*
 * Drives a vertical stretch tool on HeightenTuneGroup. setScale stages a pending scale, reset2
 * commits it and undo2Reset drops it. undo and redo work through a HeightenUndoRedoStack shared
 * with the tune. setUndoLimit builds that stack, and dispatchInitCallbacks calls it with a limit
 * of 5 when no config is given. restoreAfter and resetAfterDelay animate the surface view's
 * projection before running a callback. captureBitmap reads the result out and scales it down to
 * maxSize height when that limit is set.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.math.locale.DisplayUtil;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.listener.MTGLBaseListener;
import com.renvozo.library.opengl.stack.HeightenUndoRedoStack;
import com.renvozo.library.opengl.tune.HeightenTuneGroup;

public class HeightenController extends BaseTuneController<HeightenTuneGroup, MTGLBaseListener> {
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final float DEFAULT_SCALE = 500f / 600f;
	private static final int DEFAULT_DURATION = 500;
	/**
	 * Created by setUndoLimit and null until then, so canUndo, canRedo, hasProcess and
	 * isModeAvailable need setUndoLimit or dispatchInitCallbacks to have run.
	 */
	private HeightenUndoRedoStack undoStack;
	/**
	 * Height limit in pixels for captureBitmap; 0 or less keeps the capture at texture size.
	 */
	private int maxSize;


	public HeightenController(Context context, MTGLSurfaceView surfaceView) {
		this(context, surfaceView, null);
	}

	public HeightenController(Context context, MTGLSurfaceView surfaceView, BackgroundSettings config) {
		super(context, surfaceView, config);
	}

	/**
	 * When the tune's inverse scale already equals element 0 of the projection matrix, the
	 * callback runs at once on the calling thread. Otherwise the tune's custom vertices are set,
	 * the view animates to the inverse scale with zero offset over duration ms, and the callback
	 * runs after the animation ends.
	 */
	public void restoreAfter(boolean removeCustom, final Runnable callback, int duration) {
		if (tune.getInverseScale() == surfaceView.getProjectionMatrix()[0]) {
			// 由于当前的缩放并没有产生变化，不需要恢复
			if (callback != null) {
				callback.run();
			}
			return;
		}
		tune.setCustomVertices(removeCustom);
		runAnimation(tune.getInverseScale(), 0, 0,
				new MTGLSurfaceView.AnimationListener() {
					@Override
					public void onAnimationEnd() {
						// The 50 ms pause runs on whatever thread delivers onAnimationEnd. An
						// interrupt is only logged, and the callback still runs.
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (callback != null) {
							callback.run();
						}
					}
				}, duration, false);
	}

	/**
	 * Starts the tune's animation and animates the view back to the tune's base scale. When it
	 * ends, the controller is reset, the tune switches to redraw display and the callback runs, in
	 * that order.
	 */
	public void resetAfterDelay(final Runnable callback, int duration) {
		tune.startAnimation();
		runAnimation(tune.getBaseScale(), 0, 0, new MTGLSurfaceView.AnimationListener() {
			@Override
			public void onAnimationEnd() {
				reset();
				tune.showRedraw();
				if (callback != null) {
					callback.run();
				}
			}
		}, duration, false);
	}

	@Override
	protected MTGLBaseListener createListener() {
		return null;
	}

	@Override
	protected HeightenTuneGroup createTune() {
		return new HeightenTuneGroup(context);
	}

	public boolean canUndo() {
		return undoStack.canUndo();
	}

	public boolean hasProcess() {
		return undoStack.hasProcess();
	}

	public boolean canRedo() {
		return undoStack.canRedo();
	}

	/**
	 * For a vertex x of 0 on a 1080 px wide screen this gives 1080 * (0 + 1) / 2 = 540, and x = 1
	 * gives the full 1080.
	 */
	public int getPixelSize() {
		float[] vertices = tune.getFullVertices();
		// 将归一化坐标转换为屏幕像素
		return (int) (DisplayUtil.getScreenWidth()
				* (vertices[0] + 1) / 2);
	}

	public void setOffset(float offLow, float offUp) {
		tune.setLowerSplit(offLow);
		tune.setUpperSplit(offUp);
	}

	public float getRotation() {
		return tune.getVerticalExtent();
	}

	/**
	 * Only stages the scale as pending; reset2 commits it and undo2Reset sets it back to 0.
	 */
	public void setScale(float value) {
		tune.setPendingScale(value);
		surfaceView.requestRender();
	}

	public float getStepSize() {
		return 0.00033333336F;
	}

	public float getTouchScale() {
		return tune.getCurrentHeight();
	}

	/**
	 * Commits the pending scale staged by setScale into the tune and redraws.
	 */
	public void reset2() {
		tune.commitPending();
		surfaceView.requestRender();
	}

	@Override
	protected void dispatchInitCallbacks() {
		super.dispatchInitCallbacks();
		// Without config the stack keeps 5 steps and gets true as its clear flag; otherwise both
		// come from config.level and config.clearEnabled.
		if (config == null) {
			setUndoLimit(5, true);
		} else {
			setUndoLimit(config.level, config.clearEnabled);
		}
	}

	/** Drops the stretch not yet committed, so the shown image is the last committed one. */
	public void undo2Reset() {
		tune.setPendingScale(0f);
		surfaceView.requestRender();
	}

	/** Stops gestures and frees the tune's GL targets on the GL thread. */
	public void release() {
		detachGesture();
		surfaceView.queueEvent(tune::reset);
	}

	public void undo() {
		tune.undoHeighten();
		surfaceView.requestRender();
	}

	public void redo() {
		tune.redoHeighten();
		surfaceView.requestRender();
	}

	public void restore(boolean removeCustom, final Runnable callback) {
		restoreAfter(removeCustom, callback, 200);
	}

	public void resetWithDelay(final Runnable callback) {
		resetAfterDelay(callback, 200);
	}

	/**
	 * Each call sets the tune's extra count to size first, then builds a new stack from size and
	 * the tune's pass count and gives it to the tune, replacing the previous stack.
	 */
	public void setUndoLimit(int size, boolean clearEnabled) {
		tune.setExtraCount(size);
		undoStack = new HeightenUndoRedoStack(size, tune.getPassCount(), clearEnabled);
		tune.setUndoRedoStack(undoStack);
	}

	/**
	 * cut picks the second argument: true passes MODE_TWO (2), false passes MODE_ONE (1).
	 */
	public void setTuneMode(int mode, boolean cut) {
		tune.recordHeighten(mode, cut ? MODE_TWO : MODE_ONE);
	}

	public boolean isModeAvailable(int mode) {
		return this.undoStack.hasIncludeStaMode(mode);
	}

	/**
	 * Prepares the tune and queues saveToBitmap with addLatestTask to fill a new bitmap. If
	 * maxSize is positive and the texture height exceeds it, a copy scaled by maxSize / height is
	 * returned and the first bitmap is recycled. For example, maxSize 1500 with a 2000 x 3000
	 * texture gives scale 0.5 and a 1000 x 1500 result.
	 */
	@Override
	public NativeBitmap captureBitmap() {
		tune.prepareCapture();
		final NativeBitmap result = NativeBitmap.createBitmap();
		addLatestTask(new Runnable() {
			@Override
			public void run() {
				tune.saveToBitmap(result, tune.getTextureHeight());
			}
		});

		int imageWidth = tune.getTextureWidth();
		int imageHeight = tune.getTextureHeight();
		if (maxSize > 0 && tune.getTextureHeight() > maxSize) {
			float scale = ((float) maxSize) / imageHeight;
			NativeBitmap scaledBitmap = result.scale((int) (scale * imageWidth), (int) (scale * imageHeight));
			result.recycle();
			return scaledBitmap;
		} else {
			return result;
		}
	}

	/**
	 * Takes effect on the next captureBitmap call.
	 */
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}
}
