/*
 * Overlays corner brackets on detected faces. onFaceRects receives rectangles from
 * FaceDetectManager and stores the list that onDraw reads. It uses the change in face count to
 * restart or stop a fade animator that drives the shared paint's alpha, and postInvalidate then
 * schedules a redraw. Losing window focus also stops the fade. In layout preview, a sample bracket
 * box is drawn at the centre.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import com.renvozo.library.camera.component.fdmanager.FaceDetectManager;

import java.util.List;

public class FaceView extends View implements FaceDetectManager.FaceRectsCallback {
	private static final String TAG = FaceView.class.getSimpleName();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private List<RectF> faces;

	private ValueAnimator fadeAnimator;
	/**
	 * -1 marks that no list has been received yet, so the first non-null list always differs from
	 * it.
	 */
	private int lastFaceCount = -1;

	public FaceView(Context context) {
		this(context, null);
		initPaint();
	}

	public FaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initPaint();
	}

	public FaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		// 0xffffff carries a zero alpha byte, so the following setAlpha is what makes the strokes
		// opaque white.
		paint.setColor(0xffffff);
		paint.setAlpha(255);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setStrokeCap(Paint.Cap.ROUND);
		lastFaceCount = -1;
	}

	private void startFadeAnimation() {
		if (fadeAnimator == null) {
			// Alpha holds at 255 for the first half of the animated fraction, then falls to 0.
			// With the accelerate interpolator, that half is reached at about 1.41 s of the 2 s
			// run. A finished animator stays allocated and is simply restarted later.
			fadeAnimator = ValueAnimator.ofPropertyValuesHolder(
					PropertyValuesHolder.ofKeyframe("alpha",
							Keyframe.ofInt(0f, 255), Keyframe.ofInt(0.5f, 255),
							Keyframe.ofInt(1.0f, 0)));
			fadeAnimator.setDuration(2000);
			fadeAnimator.addUpdateListener(alphaUpdateListener);
			fadeAnimator.setInterpolator(new AccelerateInterpolator());
			fadeAnimator.start();
		} else if (!fadeAnimator.isStarted()) {
			fadeAnimator.start();
		}
	}

	private void stopFadeAnimation() {
		// Dropping the animator leaves the paint at its last animated alpha until a later fade
		// starts again.
		if (fadeAnimator != null) {
			fadeAnimator.removeAllUpdateListeners();
			fadeAnimator.cancel();
			fadeAnimator = null;
		}
	}

	private ValueAnimator.AnimatorUpdateListener alphaUpdateListener =
			animation -> paint.setAlpha((Integer) animation.getAnimatedValue());

	public float dp(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return dp * density + 0.5f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (faces != null) {
			for (RectF rect : faces) {
				if (rect == null) continue;
				//draw the corner path ⌐
				float width = rect.width();
				// Bracket arms are a tenth of the box width, kept within 10 to 30 px: width 200
				// gives 20, 50 gives 10, and 500 gives 30.
				int len = Math.max(10, Math.min(30, (int) (width / 10f)));
				canvas.drawLine(rect.left, rect.top, rect.left + len, rect.top, paint);
				canvas.drawLine(rect.left, rect.top, rect.left, rect.top + len, paint);
				canvas.drawLine(rect.right, rect.top, rect.right - len, rect.top, paint);
				canvas.drawLine(rect.right, rect.top, rect.right, rect.top + len, paint);
				canvas.drawLine(rect.left, rect.bottom, rect.left + len, rect.bottom, paint);
				canvas.drawLine(rect.left, rect.bottom, rect.left, rect.bottom - len, paint);
				canvas.drawLine(rect.right, rect.bottom, rect.right - len, rect.bottom, paint);
				canvas.drawLine(rect.right, rect.bottom, rect.right, rect.bottom - len, paint);
			}
		}

		if (isInEditMode()) {
			float centerX = getWidth() / 2;
			float centerY = getHeight() / 2;
			// This dp adds 0.5 without truncating, e.g. density 3 gives 300.5.
			float faceSize = dp(getContext(), 100f);
			float halfFaceSize = faceSize / 2f;
			float top = centerY - halfFaceSize;
			float bottom = centerY + halfFaceSize;
			float right = centerX + halfFaceSize;
			float left = centerX - halfFaceSize;
			int len = Math.max(10, Math.min(30, (int) faceSize / 10));
			canvas.drawLine(left, top, left + len, top, paint);
			canvas.drawLine(left, top, left, top + len, paint);
			canvas.drawLine(right, top, right - len, top, paint);
			canvas.drawLine(right, top, right, top + len, paint);
			canvas.drawLine(left, bottom, left + len, bottom, paint);
			canvas.drawLine(left, bottom, left, bottom - len, paint);
			canvas.drawLine(right, bottom, right - len, bottom, paint);
			canvas.drawLine(right, bottom, right, bottom - len, paint);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (!hasWindowFocus) {
			stopFadeAnimation();
		}
	}

	@Override
	public void onFaceRects(@Nullable List<RectF> rects) {
		faces = rects;
		// The fade restarts only when the count changes; an unchanged count leaves a running or
		// finished fade alone. An empty list starts it and then at once stops it, ending with
		// lastFaceCount 0.
		if (faces != null && faces.size() != lastFaceCount) {
			startFadeAnimation();
		}
		if (faces == null || faces.size() == 0) {
			stopFadeAnimation();
		}
		if (faces != null) {
			lastFaceCount = faces.size();
		} else {
			lastFaceCount = -1;
		}

		postInvalidate();
	}
}
