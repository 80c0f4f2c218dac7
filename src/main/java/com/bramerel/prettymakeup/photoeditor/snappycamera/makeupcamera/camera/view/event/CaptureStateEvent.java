/*
 * Reports a capture state by int code, with constants for idle, active and done, plus a message
 * that stays null when the one-argument constructor is used.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event;

public class CaptureStateEvent {
    private String message;
    private int code;

    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;

    public CaptureStateEvent(int code) {
        this.code = code;
    }

    public CaptureStateEvent(int code, String msg) {
        this.code = code;
        this.message = msg;
    }
}
