/*
 * SurfaceView that forwards window attach and detach to one optional SurfaceLifecycleListener;
 * each call to the setter replaces the earlier listener.
 */
package com.renvozo.library.camera.component.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 可以监听Window变化的SurfaceView。通过SurfaceLifecycleListener对其生命周期监听
 */
public class MTSurfaceView extends SurfaceView {

    private SurfaceLifecycleListener lifecycleListener;

    public MTSurfaceView(Context context) {
        this(context, null);
    }

    public MTSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        // The listener is notified before the superclass runs its own attach handling; detachment
        // below follows the same order.
        if (lifecycleListener != null) {
            lifecycleListener.onSurfaceAttached();
        }
        super.onAttachedToWindow();
    }


    @Override
    protected void onDetachedFromWindow() {
        if (lifecycleListener != null) {
            lifecycleListener.onSurfaceDetached();
        }
        super.onDetachedFromWindow();
    }

    public void setOnSurfaceViewLifecycleListener(
            SurfaceLifecycleListener listener) {
        lifecycleListener = listener;
    }

    public interface SurfaceLifecycleListener {
        void onSurfaceAttached();

        void onSurfaceDetached();
    }
}
