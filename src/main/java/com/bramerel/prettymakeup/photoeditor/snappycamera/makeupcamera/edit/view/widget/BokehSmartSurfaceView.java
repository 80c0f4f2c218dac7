/*
 * Adds no behaviour to its GL surface view parent and only exposes the constructors used from code
 * and from layout inflation.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.library.opengl.MTGLSurfaceView;

public class BokehSmartSurfaceView extends MTGLSurfaceView {
	public BokehSmartSurfaceView(Context context) {
		super(context);
	}
	
	public BokehSmartSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
