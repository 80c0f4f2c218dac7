/*
 * Stores the settings passed to configure and reports two events to its FlowListener: a pending
 * restart when attach activates the flow, and each change of the pause state. release deactivates
 * the flow and drops the context and listener, after which neither event is reported; the capture
 * listener is kept. Most configure values are only stored in fields here.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.content.Context;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.c.a.preview.CaptureCallbacks;
import com.renvozo.library.render.pipeline.Size;

/**
 * Controls the frame flow of a camera input: whether the flow is attached and active, how it is
 * configured, and whether rendering is paused. The camera input answers through FlowListener.
 */
public class FlowController {

    public interface FlowListener {
        void onCaptureRequested(CaptureCallbacks.CaptureCallback cameraCallback, CaptureCallbacks.CaptureCallback filterCallback,
                                int callbackRange, Size targetSize, boolean mainThread);

        void onRenderPauseChanged(boolean pause);

        boolean shouldRestart();

        int getOrientation();

        void restartRender();

        MTCamera.PreviewSize createCaptureSize();
    }

    private FlowListener listener;
    private final CaptureCallbacks.CaptureListener captureListener;
    private Context context;
    private boolean active;
    private boolean syncRequested;
    private boolean cameraEnabled = true;
    private boolean filterEnabled = true;
    private boolean async;
    private boolean shareEnabled = true;
    private boolean multiInputRequired;
    private boolean slaveMarkerRequired;
    private int fixedSurfaceWidth;
    private int fixedSurfaceHeight;
    /**
     * Starts false, so the first configure that disables both camera and filters reports a pause.
     */
    private boolean renderPaused;

    public FlowController(FlowListener listener, CaptureCallbacks.CaptureListener captureListener) {
        this.listener = listener;
        this.captureListener = captureListener;
    }

    /** Binds the flow to the container's context; from now on the flow is active. */
    public void attach(Context context) {
        this.context = context;
        active = true;
        // A restart that was wanted while the flow was detached runs now.
        if (listener != null && listener.shouldRestart()) {
            listener.restartRender();
        }
    }

    public boolean isActive() {
        return active;
    }

    public void requestSync() {
        syncRequested = true;
    }

    /**
     * Stores the flow settings. Rendering is paused when neither the camera image nor the filters
     * are wanted, and resumed as soon as one of them is.
     */
    public void configure(boolean cameraEnabled, boolean filterEnabled, boolean async, boolean enableShare,
                          boolean multiInputRequired, boolean slaveMarkerRequired, int fixedSurfaceWidth, int fixedSurfaceHeight) {
        this.cameraEnabled = cameraEnabled;
        this.filterEnabled = filterEnabled;
        this.async = async;
        this.shareEnabled = enableShare;
        this.multiInputRequired = multiInputRequired;
        this.slaveMarkerRequired = slaveMarkerRequired;
        this.fixedSurfaceWidth = fixedSurfaceWidth;
        this.fixedSurfaceHeight = fixedSurfaceHeight;
        // For example configure(false, false, ...) pauses and reports true; a later call with
        // either flag true reports false; repeating the same flags reports nothing because the
        // state did not change.
        boolean pause = !cameraEnabled && !filterEnabled;
        if (pause != renderPaused) {
            renderPaused = pause;
            if (listener != null) {
                listener.onRenderPauseChanged(pause);
            }
        }
    }

    public void release() {
        // The settings fields are kept; a later attach marks the flow active again but has no
        // listener to restart through.
        active = false;
        context = null;
        listener = null;
    }
}
