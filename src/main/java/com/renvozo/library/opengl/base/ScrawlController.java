/*
 * Turns touch gestures into brush strokes on the GL surface. The inner GestureCallback receives
 * events from a GestureListener. attachGesture wires that listener to the UpShowView when there is
 * one, and otherwise to the surface view. A passing touch-down starts a stroke in onScrawlDraw,
 * which sets the show mode and records a step in the FboStack or defers to ScrawlCallback; later
 * points reach the tune through dispatchTouch. undo and redo walk that FboStack, which
 * setUndoLimit builds and dispatchInitCallbacks creates with 5 steps when no config is given.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;
import android.graphics.Paint;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.callback.DrawCallback;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.listener.GestureListener;
import com.renvozo.library.opengl.listener.TouchPoint;
import com.renvozo.library.opengl.stack.FboStack;
import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;
import com.renvozo.library.opengl.tune.BaseTuneGroup;
import com.renvozo.library.opengl.widget.MagnifierFrameView;
import com.renvozo.library.opengl.widget.UpShowView;
import com.renvozo.library.math.locale.DisplayUtil;

public abstract class ScrawlController<Tune extends AbsBaseScrawlGroup>
		extends BaseTuneController<Tune, GestureListener> {
	/**
	 * Undo history of brush steps, shared with the tune. It is null until setUndoLimit or
	 * dispatchInitCallbacks has run, and canUndo, canRedo, hasHistory, hasMode and shouldScrawl
	 * all read it.
	 */
	protected FboStack fboStack;
	/**
	 * Current brush mode. Each setter also passes it to the tune, and onScrawlDraw records it with
	 * every new FboStack step.
	 */
	protected AbsBaseScrawlGroup.ScrawlMode scrawlMode = AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE;
	/**
	 * Set only by loadBitmap when given a usable bitmap. isImageLoaded returns it, which gates
	 * onOperateEnd, onDragStart, onDragMove and onTouchDown.
	 */
	protected boolean hasBitmap = false;
	protected UpShowView upShowView;
	private MagnifierFrameView magnifier;
	private DrawCallback drawCallback;
	private ScrawlCallback scrawlCallback;
	/**
	 * When true, a new stroke shows the blur area together with the scrawl.
	 */
	private boolean blurAreaEnabled = false;
	private boolean scrawlEnabled = true;
	/**
	 * Set by requestProjectionUpdate. While it is true, each touch-down refreshes the preview's
	 * clip rect from the renderer vertices and the projection matrix.
	 */
	private boolean projectionPending = false;
	/**
	 * Receives the GestureListener's events; attachListener installs it and clearGestureListener
	 * removes it.
	 */
	private GestureListener.GestureCallback gestureListener = new GestureListener.GestureCallback() {
		@Override
		public void onOperateEnd() {
			// Both isImageLoaded() and shouldScrawl() must pass before the finished gesture switches the tune to redraw
			// mode and requests a frame.
			if (ScrawlController.this.isImageLoaded() && ScrawlController.this.shouldScrawl()) {
				ScrawlController.this.tune.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
				surfaceView.requestRender();

				if (drawCallback != null) {
					drawCallback.onRedraw();
				}
			}
		}

		@Override
		public void onDragStart(TouchPoint point) {
			// Goes through dispatchTouch, which starts a stroke when the tune is not yet in a
			// scrawl show mode.
			if (ScrawlController.this.isImageLoaded() && ScrawlController.this.shouldScrawl()) {
				dispatchTouch(point);
			}
		}

		@Override
		public void onDragMove(TouchPoint point) {
			// The preview view follows the finger whenever isImageLoaded() passes, but the tune is touched
			// only when shouldScrawl() passes as well.
			if (ScrawlController.this.isImageLoaded()) {
				if (upShowView != null) {
					upShowView.showAt(point.getX(), point.getY());
				}
				if (ScrawlController.this.shouldScrawl()) {
					if (magnifier != null) {
						tune.onTouchStart(point, surfaceView);
					}
					surfaceView.requestRender();
				}
			}
		}

		@Override
		public void onTouchDown(TouchPoint point) {
			// A touch-down that also passes shouldScrawl starts a new stroke through onScrawlDraw,
			// which records a step.
			if (ScrawlController.this.isImageLoaded()) {
				if (upShowView != null) {
					if (projectionPending) {
						upShowView.updateClipRect(renderer.getVertices(),
								surfaceView.getProjectionMatrix());
					}
					upShowView.showAt(point.getX(), point.getY());
				}
				if (ScrawlController.this.shouldScrawl()) {
					ScrawlController.this.onScrawlDraw(point);
				}
			}
		}

		@Override
		public void onDragging(TouchPoint point) {
			// Unlike the other drag events, this passes the point on without checking
			// isImageLoaded or shouldScrawl.
			tune.onTouchMove(point, surfaceView);
		}

		@Override
		public void onMoveOutside(TouchPoint point) {
			if (drawCallback != null) {
				drawCallback.onTouchUp();
			}
			// The last point closes the stroke; the points are then cleared, so the next stroke
			// starts fresh.
			tune.onTouchMove(point, surfaceView);
			tune.clearTouchPoints();
		}

		@Override
		public void onQuickZoomStart() {
			if (drawCallback != null) {
				drawCallback.onQuickZoomStart();
			}
		}

		@Override
		public void onGestureEnd() {
			// The lifted stroke's points are dropped, so the next touch is not joined to it.
			tune.clearTouchPoints();
			if (upShowView != null) {
				upShowView.hide();
			}
			if (magnifier != null) {
				tune.hideMagnifier(surfaceView);
			}
			if (drawCallback != null) {
				drawCallback.onGestureEnd();
			}
		}

		@Override
		public void onScaleChanged(float scale) {
			// Keeps the tune's zoom matched to the view scale, as attachListener and
			// updateTuneProjection also do.
			tune.setZoom(scale);
		}
	};

	public ScrawlController(Context context, MTGLSurfaceView surfaceView, UpShowView upShowView) {
		this(context, surfaceView, upShowView, null);
	}

	public ScrawlController(Context context, MTGLSurfaceView surfaceView, UpShowView upShowView,
			BackgroundSettings config) {
		super(context, surfaceView, config);

		this.upShowView = upShowView;
		tune.loadCoverTexture(this.context);
		// attachGesture also installs gestureListener through attachListener, so touch handling is
		// live once the constructor returns.
		attachGesture();
	}

	public boolean undo() {
		if (canUndo()) {
			// If a step remains after stepping back, the tune redraws its stroke from the stack;
			// with no step left, the stroke is committed instead.
			fboStack.undo();
			if (fboStack.hasProcess()) {
				tune.scheduleStroke();
			} else {
				tune.commitStroke();
			}
			surfaceView.requestRender();
			return true;
		}
		return false;
	}

	public boolean redo() {
		if (canRedo()) {
			fboStack.redo();
			// Redo always reschedules the stroke from the stack.
			tune.scheduleStroke();
			surfaceView.requestRender();
			return true;
		}
		return false;
	}

	public boolean canUndo() {
		return fboStack.canUndo();
	}

	public boolean canRedo() {
		return fboStack.canRedo();
	}

	public void setEraserMode() {
		scrawlMode = AbsBaseScrawlGroup.ScrawlMode.ERASER;
		tune.setScrawlMode(scrawlMode);
	}

	public void setSevereMode() {
		scrawlMode = AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE;
		tune.setScrawlMode(scrawlMode);
	}

	public void setMildMode() {
		scrawlMode = AbsBaseScrawlGroup.ScrawlMode.SCRAWL_MILD;
		tune.setScrawlMode(scrawlMode);
	}

	/**
	 * With includeSrcState the tune gets mostTime extra slots, otherwise one more; for example, 5
	 * gives 5 or 6. A new FboStack then replaces the old one and is handed to the tune.
	 */
	public void setUndoLimit(int mostTime, boolean includeSrcState) {
		if (includeSrcState) {
			tune.setExtraCount(mostTime);
		} else {
			tune.setExtraCount(mostTime + 1);
		}

		fboStack = new FboStack(mostTime, tune.getScrawlId(), includeSrcState);
		tune.setFboStack(fboStack);
	}

	public void setContentPaint(Paint paint) {
		if (upShowView != null) {
			upShowView.setContentPaint(paint);
		}
		if (magnifier != null) {
			magnifier.setContentPaint(paint);
		}
	}

	public void setCirclePaint(Paint paint) {
		if (upShowView != null) {
			upShowView.setCirclePaint(paint);
		}
		if (magnifier != null) {
			magnifier.setCirclePaint(paint);
		}
	}

	/**
	 * The tune's zoom is synced even when there is no listener.
	 */
	public void attachListener() {
		if (listener != null) {
			listener.setGestureCallback(gestureListener);
		}
		tune.setZoom(surfaceView.getScale());
	}

	public AbsBaseScrawlGroup.ScrawlMode getScrawlMode() {
		return scrawlMode;
	}

	public void setScrawlMode(AbsBaseScrawlGroup.ScrawlMode mode) {
		this.scrawlMode = mode;
		tune.setScrawlMode(mode);
	}

	public void setSoftness(float soft) {
		tune.setMixAlpha(soft);
	}

	public void setZoom(float zoom) {
		tune.setZoom(zoom);
	}

	public void setPenSize(float size) {
		if (upShowView != null) {
			upShowView.setPenSize(size);
		}
		if (magnifier != null) {
			magnifier.setPenSize(size);
		}
		tune.setBrushWidth(size);
	}

	/**
	 * Removes only the callback; the listener stays installed on its view.
	 */
	public void clearGestureListener() {
		if (listener != null) {
			listener.setGestureCallback(null);
		}
	}

	public void updateTuneState() {
		tune.scheduleStroke();
	}

	public void resetTuneState() {
		tune.commitStroke();
	}

	public void setMatrix(float[] projectionMatrix) {
		tune.setMatrix(projectionMatrix);
	}

	public void setSampleStep(int sampleStep) {
		tune.onIndexChanged(sampleStep);
	}

	public FboStack getFboStack() {
		return fboStack;
	}

	public boolean isImageLoaded() {
		return hasBitmap;
	}

	public boolean hasHistory() {
		return fboStack.hasProcess();
	}

	protected boolean shouldScrawl() {
		// Scrawling must be enabled; then any mode other than ERASER returns true, and the eraser
		// needs at least one processed step.
		return scrawlEnabled && (fboStack.hasProcess() || scrawlMode != AbsBaseScrawlGroup.ScrawlMode.ERASER);
	}

	public void hideUpShow() {
		if (upShowView != null) {
			upShowView.hide();
		}
	}

	public void requestProjectionUpdate() {
		projectionPending = true;
	}

	public void resetUpShow() {
		if (upShowView != null) {
			upShowView.hide();
		}
	}

	public void setDrawCallback(DrawCallback drawCallback) {
		this.drawCallback = drawCallback;
	}

	public boolean hasMode(AbsBaseScrawlGroup.ScrawlMode mode) {
		return fboStack.hasIncludeStaMode(mode);
	}

	/**
	 * Passes the flag straight to the tune's switchFbo. isEnabled reports scrawlEnabled instead,
	 * which only enableScrawl and disableScrawl change.
	 */
	public void setEnabled(boolean enabled) {
		tune.switchFbo(enabled);
	}

	public void setTuneValue(float value, int offset) {
		tune.onProgress(value, offset);
	}

	public boolean isEnabled() {
		return scrawlEnabled;
	}

	public void disableScrawl() {
		scrawlEnabled = false;
	}

	public void enableScrawl() {
		scrawlEnabled = true;
	}

	/**
	 * Returns at once. The bitmap is filled by the readBitmap task queued with addLatestTask, not
	 * within this method.
	 */
	public NativeBitmap captureBitmap2() {
		final NativeBitmap bitmap = NativeBitmap.createBitmap();
		addLatestTask(new Runnable() {
			@Override
			public void run() {
				tune.readBitmap(bitmap);
			}
		});
		return bitmap;
	}

	@Override
	public void notifySurfaceCreated() {
		if (listener != null) {
			listener.disableReset();
		}
	}

	@Override
	public void notifySurfaceDestroyed() {
		if (listener != null) {
			listener.enableReset();
		}
	}

	@Override
	public void attachGesture() {
		super.attachGesture();

		// With a preview view, the surface's gesture listener is cleared and touches come from the
		// preview instead, so only one view feeds the listener.
		if (upShowView != null) {
			surfaceView.setGestureListener(null);
			upShowView.setOnTouchListener(listener);
		} else {
			surfaceView.setGestureListener(listener);
		}

		attachListener();
	}

	@Override
	public void detachGesture() {
		super.detachGesture();

		if (upShowView != null) {
			upShowView.setOnTouchListener(null);
		}
	}

	@Override
	protected void dispatchInitCallbacks() {
		super.dispatchInitCallbacks();
		// Defaults to 5 steps including the source state. With config, debugMode also turns on
		// clip-rect refresh.
		if (config == null) {
			setUndoLimit(5, true);
		} else {
			setUndoLimit(config.level, config.clearEnabled);
			if (config.debugMode) {
				requestProjectionUpdate();
			}
		}
	}

	@Override
	protected void onInit() {
		super.onInit();
		// Without config no extra filters are made. isDirty adds the mix filter and isReady adds
		// the area filter, each checked on its own.
		if (config == null) {
			return;
		}
		if (config.isDirty()) {
			tune.createMixFilter();
		}
		if (config.isReady()) {
			tune.createAreaFilter();
		}
	}

	@Override
	protected GestureListener createListener() {
		return new GestureListener(surfaceView);
	}

	@Override
	public void updateTuneProjection() {
		super.updateTuneProjection();
		tune.setZoom(surfaceView.getScale());
	}

	/**
	 * Set through setScrawlCallback to take over step recording. onScrawlDraw then calls
	 * onPrepareStep and then onAddStep, instead of switching the FBO and adding to fboStack.
	 */
	public interface ScrawlCallback {
		void onAddStep();

		void onPrepareStep();
	}

	public void loadBitmap(NativeBitmap bitmap, boolean autoRecycle) {
		// A null or recycled bitmap is ignored, and hasBitmap keeps its value. Otherwise its image
		// goes to the tune as a mask, and with autoRecycle the bitmap is recycled afterwards.
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}

		tune.setMaskBitmap(bitmap.getImage(), true);
		hasBitmap = true;
		if (autoRecycle) {
			bitmap.recycle();
		}
	}

	public void loadBitmapKeep(NativeBitmap bitmap) {
		loadBitmap(bitmap, false);
	}

	public void setFramePaint(Paint paint) {
		if (magnifier != null) {
			magnifier.setFramePaint(paint);
		}
	}

	/**
	 * For each new stroke, notifies drawCallback, picks the show mode from blurAreaEnabled and
	 * records the step, all before the first point is passed to dispatchTouch.
	 */
	protected void onScrawlDraw(TouchPoint point) {
		if (drawCallback != null) {
			drawCallback.onDrawStart();
		}
		if (blurAreaEnabled) {
			tune.setShowMode(BaseTuneGroup.ShowMode.SHOW_BLUR_AREA_AND_SCRAWL);
		} else {
			tune.setShowMode(BaseTuneGroup.ShowMode.SHOW_SCRAWL);
		}
		if (scrawlCallback != null) {
			scrawlCallback.onPrepareStep();
			scrawlCallback.onAddStep();
		} else {
			tune.switchFbo(false);
			fboStack.addSteps(scrawlMode);
		}
		dispatchTouch(point);
	}

	public void setPosition(float x, float y) {
		if (upShowView != null) {
			upShowView.showAt(x, y);
		}
	}

	public void setMagnifier(MagnifierFrameView magnifierFrameView) {
		this.magnifier = magnifierFrameView;

		tune.setMagnifierView(magnifier);
	}

	/**
	 * Each dp value is converted to pixels. The stroke width goes to the magnifier frame, if one
	 * is set, and to the tune's frame metrics.
	 */
	public void setMagnifierRect(int widthDp, int heightDp, int radius, int strokeDp) {
		if (magnifier != null) {
			magnifier.setFrameStrokeWidth(DisplayUtil.dip2px((float) strokeDp));
		}
		tune.setFrameMetrics(DisplayUtil.dip2px((float) widthDp),
				DisplayUtil.dip2px((float) heightDp),
				DisplayUtil.dip2px((float) radius),
				DisplayUtil.dip2px((float) strokeDp));
	}

	public void setScrawlCallback(ScrawlCallback scrawlCallback) {
		this.scrawlCallback = scrawlCallback;
	}

	public void setBlurAreaEnabled(boolean blurAreaEnabled) {
		this.blurAreaEnabled = blurAreaEnabled;
	}

	/**
	 * Starts a new stroke through onScrawlDraw when tune.createListener() returns neither
	 * SHOW_SCRAWL nor SHOW_BLUR_AREA_AND_SCRAWL. Otherwise the point extends the current stroke
	 * through onTouchMove.
	 */
	protected void dispatchTouch(TouchPoint point) {
		if (tune.createListener() != BaseTuneGroup.ShowMode.SHOW_SCRAWL
				&& tune.createListener() != BaseTuneGroup.ShowMode.SHOW_BLUR_AREA_AND_SCRAWL) {
			onScrawlDraw(point);
		} else {
			tune.onTouchMove(point, surfaceView);
		}
	}
}
