/*
 * Image button that steps the camera aspect ratio on each tap and reports the new value to one
 * optional listener. The current ratio lives only in this view. getAspectRatio reads it, and since
 * there is no setter, a click is the only way to change it. Because the field starts at
 * FULL_SCREEN and clicks only move among three values, it always holds one of FULL_SCREEN,
 * RATIO_4_3 or RATIO_1_1.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.renvozo.library.camera.MTCamera;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * Description 相机拍照高宽比View
 */
public class AspectRatioButton extends AppCompatImageButton implements View.OnClickListener {

    private MTCamera.CameraAspectRatio aspectRatio = MTCamera.AspectRatio.FULL_SCREEN;

    public AspectRatioButton(Context context) {
        this(context, null);
    }

    public AspectRatioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The button is its own click listener; another call to setOnClickListener would replace
        // this one and stop the stepping.
        setOnClickListener(this);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setImageResource(R.drawable.ic_camera_ratio_4_3);
    }

    public MTCamera.CameraAspectRatio getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public void onClick(View v) {
        // The order is FULL_SCREEN, RATIO_4_3, RATIO_1_1, then back to FULL_SCREEN; for example,
        // two taps from the start leave RATIO_1_1 and a third returns to FULL_SCREEN.
        if (aspectRatio == MTCamera.AspectRatio.FULL_SCREEN) {
            aspectRatio = MTCamera.AspectRatio.RATIO_4_3;
        } else if (aspectRatio == MTCamera.AspectRatio.RATIO_4_3) {
            aspectRatio = MTCamera.AspectRatio.RATIO_1_1;
        } else if(aspectRatio == MTCamera.AspectRatio.RATIO_1_1) {
            aspectRatio = MTCamera.AspectRatio.FULL_SCREEN;
        }
        if (ratioListener != null) {
            ratioListener.onRatioChanged(aspectRatio);
        }
    }
    
    /**
     * Optional; while it is null a click only changes the stored ratio.
     */
    private RatioChangeListener ratioListener;
    
    public void setOnAspectRatioChangeListener(RatioChangeListener listener) {
        this.ratioListener = listener;
    }
    
    public interface RatioChangeListener {
        void onRatioChanged(MTCamera.CameraAspectRatio aspectRatio);
    }
    
}
