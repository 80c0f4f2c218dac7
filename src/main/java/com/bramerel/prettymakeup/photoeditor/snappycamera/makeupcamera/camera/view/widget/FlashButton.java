/*
 * An image button that cycles through the supported camera flash modes on each click.
 * setSupportedFlashModes fills the ordered mode list and enables the button when that list is
 * non-empty. onClick advances currentIndex, shows the matching icon and reports the new mode to
 * the listener, and getFlashMode reads the same index.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.renvozo.library.camera.MTCamera;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlashButton extends AppCompatImageButton implements View.OnClickListener {
	private final Map<String, Integer> iconResIds = new HashMap<>(16);
	private int currentIndex = 0;
	private List<String> flashModes = new ArrayList<>();
	private OnFlashModeChangeListener flashModeListener;

	public FlashButton(Context context) {
		this(context, null);
	}

	public FlashButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlashButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The button handles its own clicks, and it starts disabled until a mode list arrives.
		super.setOnClickListener(this);
		setEnabled(false);

		iconResIds.put("on", R.drawable.selector_flash_on);
		iconResIds.put("off", R.drawable.selector_flash_off);
		iconResIds.put("auto", R.drawable.selector_flash_auto);
	}

	@Nullable
	public String getFlashMode() {
		// Returns null before any mode list is set or when none are supported.
		return flashModes.isEmpty() ? null : flashModes.get(currentIndex);
	}

	@Override
	public void onClick(View view) {
		// Wraps around: with off, on, auto and index 2, the click selects off.
		currentIndex++;
		if (currentIndex >= flashModes.size()) {
			currentIndex = 0;
		}

		String flashMode = flashModes.get(currentIndex);
		Integer iconResId = iconResIds.get(flashMode);
		// torch has no icon entry, so selecting it leaves the previous icon in place.
		if (iconResId != null) {
			setImageResource(iconResId);
		}

		if (flashModeListener != null) {
			flashModeListener.onFlashModeChanged(flashMode);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	public void setOnFlashModeChangeListener(OnFlashModeChangeListener flashModeListener) {
		this.flashModeListener = flashModeListener;
	}

	/**
	 * Modes are stored in a fixed order off, on, auto, torch, keeping only those the list
	 * contains; currentIndex is reset to 0 only when it falls outside the new list.
	 */
	public void setSupportedFlashModes(List<String> flashModes) {
		this.flashModes.clear();
		String[] modes = new String[]{
				"off",
				"on",
				"auto",
				"torch"
		};
		for (String mode : modes) {
			if (flashModes.contains(mode)) {
				this.flashModes.add(mode);
			}
		}
		// A kept index may now name a different mode. Going from off, on, auto to off, auto, torch
		// keeps index 2, which is now torch.
		if (currentIndex >= this.flashModes.size()) {
			currentIndex = 0;
		}
		setEnabled(!this.flashModes.isEmpty());
	}

	public interface OnFlashModeChangeListener {
		void onFlashModeChanged(String flashMode);
	}
}
