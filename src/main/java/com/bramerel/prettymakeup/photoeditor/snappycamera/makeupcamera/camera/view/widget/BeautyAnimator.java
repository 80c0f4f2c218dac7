/*
 * Runs a timed animation on a BeautyAnimationView given two bitmaps. start loads and shows the
 * view, then a background task steps the view's mask scale from 0 toward 1 and requests a redraw
 * after each step. A final block posted to the view's UI thread notifies the listener, releases
 * and hides the view, and clears the animating flag.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import com.lanvaria.library.common.util.BackgroundExecutor;

/**
 * 拍摄动画的控制类
 */
public class BeautyAnimator {
	public interface AnimationEndListener {
		void onAnimationEnd();
	}

	private AnimationEndListener listener;
	private BeautyAnimationView animationView;
	private static final int DURATION_MS = 1500;
	private static final int RESERVED_COUNT = 50;
	private static final int STEP_COUNT = 75;
	private static final int STEP_DELAY_MS = 20;

	public BeautyAnimator(@NonNull BeautyAnimationView animationView, AnimationEndListener listener) {
		this.animationView = animationView;
		this.listener = listener;
	}

	private boolean animating = false;

	public void start(Bitmap src, Bitmap dst) {

		animationView.setBitmaps(src, dst);
		animationView.prepare();
		animationView.setVisibility(View.VISIBLE);

		// Set before the task is queued, so isAnimating reports true as soon as start returns; it
		// is cleared only in the posted end block.
		animating = true;
		BackgroundExecutor.getExecutor().execute(() -> {
			// 75 steps of 20 ms give about 1.5 s plus drawing time. Scale runs 0, 1/75 … 74/75
			// (≈0.987), and the call after the loop pins it at exactly 1.
			for (int i = 0; i < STEP_COUNT; i++) {
				float scale = (float) i / STEP_COUNT;
				animationView.setMaskScale(scale);
				animationView.postInvalidate();

				try {
					Thread.sleep(STEP_DELAY_MS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			animationView.setMaskScale(1);
			animationView.postInvalidate();

			animationView.post(() -> {

				if (listener != null) {
					listener.onAnimationEnd();
				}
				animationView.release();
				animationView.setVisibility(View.GONE);

				animating = false;
			});
		});

	}

	public boolean isAnimating() {
		return animating;
	}
}
