/*
 * Decodes an advert picture from a file and scales it to fit a box sized from the screen width,
 * keeping its aspect ratio. It then resizes its own layout to match the scaled bitmap.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.library.math.locale.DisplayUtil;

public class HomeAdvertView extends ImageView {
	private float widthRatio = 0.5277778F;
	private float heightRatio = 0.3809524F;

    public HomeAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public HomeAdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeAdvertView(Context context) {
		super(context);
	}

	/**
	 * The box is the screen width times widthRatio, then that width times heightRatio; with a 1080
	 * px screen that gives 570 by 217.
	 */
	public boolean loadImage(String filePath) {
		int screenW = (int) (DisplayUtil.getScreenWidth() * widthRatio);
		int screenH = (int) (screenW * heightRatio);
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(filePath);
		if (bitmap != null) {
            // A bitmap proportionally wider than the box keeps the box width and shrinks the
            // height; otherwise it keeps the box height. For example, 1000x500 (ratio 2, under
            // about 2.63) becomes 434x217, while 2000x500 becomes 570x142.
            if (1.0f * bitmap.getWidth() / bitmap.getHeight() >= 1.0f * screenW
					/ screenH) {
				screenH = screenW * bitmap.getHeight() / bitmap.getWidth();
			} else {
				screenW = screenH * bitmap.getWidth() / bitmap.getHeight();
			}
			bitmap = com.lanvaria.library.common.util.BitmapUtil.scaleBitmap(bitmap, screenW, screenH, true);
		}
        // Returns false only when the file did not decode or scaling gave null, leaving the view's
        // size and image unchanged.
        if (bitmap != null) {
			ViewGroup.LayoutParams params = getLayoutParams();
			params.width = bitmap.getWidth();
			params.height = bitmap.getHeight();
			this.requestLayout();
			setImageBitmap(bitmap);
			return true;
		}
		return false;
	}
}
