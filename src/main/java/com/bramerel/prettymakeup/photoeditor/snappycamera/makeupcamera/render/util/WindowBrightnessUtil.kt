/*
 * Adds a windowBrightness property to Activity that reads and writes the window's
 * screenBrightness.
 */
@file:JvmName("WindowBrightnessUtil")
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util

import android.app.Activity

var Activity.windowBrightness: Float
	get() {
		val window = window
		val lp = window.attributes
		return lp.screenBrightness
	}
	// window亮度调节
	set(brightness) {
		// ⚠️取一个0-1之间的合理值
		val window = window
		val lp = window.attributes
		// Values outside 0..1 become -1, which the window treats as following the system
		// brightness.
		lp.screenBrightness = if (brightness > 1f || brightness < 0) -1f else brightness

		// Assigning the attributes back to the window is what applies the change.
		window.attributes = lp
	}
