/*
 * Records how far the current capture has got, in two static volatile fields that every thread
 * sees. Camera and picture callbacks move state through the STATE_* values, and each move is
 * logged with its old and new value. The front flash flag is set and cleared on its own. moveTo
 * accepts any value in any order, so no call is refused for coming out of sequence.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util;

import com.lanvaria.library.common.util.LogUtils;

/**
 * Tracks where the current capture is, from the camera opening to the processed picture, and
 * whether the front flash is lit; clear() starts a new session.
 */
public class CaptureCleanup {
    private static final String TAG = "CaptureCleanup";

    public static final int STATE_IDLE = 0;
    public static final int STATE_CAMERA_READY = 1;
    public static final int STATE_TAKEN = 2;
    public static final int STATE_DECODED = 3;
    public static final int STATE_PROCESSED = 4;

    private static volatile int state = STATE_IDLE;
    private static volatile boolean frontFlashOn;

    private static void moveTo(int newState) {
        LogUtils.logDebug(TAG, "capture state " + state + " -> " + newState);
        state = newState;
    }

    public static void clear() {
        frontFlashOn = false;
        moveTo(STATE_IDLE);
    }

    public static void onCameraEvent() {
        moveTo(STATE_CAMERA_READY);
    }

    public static void onFrontFlashEnabled() {
        frontFlashOn = true;
    }

    public static void onFrontFlashDisabled() {
        frontFlashOn = false;
    }

    public static void onPictureTaken() {
        // Taking the picture ends the flash, so the flag is cleared in the same step as the move
        // to STATE_TAKEN.
        frontFlashOn = false;
        moveTo(STATE_TAKEN);
    }

    /** The picture data has been decoded. */
    public static void release() {
        moveTo(STATE_DECODED);
    }

    /** The picture has been processed. */
    public static void cleanup() {
        moveTo(STATE_PROCESSED);
    }
}
