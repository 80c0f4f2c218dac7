/*
 * Decides whether frames arrive faster than a target rate by averaging elapsed wall-clock time
 * over a frame counter. A non-positive fps disables both counting and the check.
 */
package com.renvozo.library.bitmaps;

public class FrameThrottle {

    public static final int INVALID_VALUE = -1;

    private int frameCount = 0;

    private long startTime = 0;

    private int fps;

    public FrameThrottle(int fps) {
        this.fps = fps;
    }

    public void onFrame() {
        if (fps <= 0) {
            return;
        }
        frameCount++;
        // The counter restarts after twice fps frames; with fps 30 it returns to 0 on the 61st.
        // The next isFasterThanFps call then takes a fresh start time.
        if (frameCount > (fps * 2)) {
            frameCount = 0;
        }
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public boolean isFasterThanFps() {
        if (fps <= 0) {
            return false;
        }

        long current = System.currentTimeMillis();
        if (frameCount == 0) {
            startTime = current;
        }

        long fpsTime = 100000;
        // With fps 30 the limit is 1000/30 = 33 ms, so 10 frames in 300 ms average 30 ms and the
        // result is true. With fewer than two frames, the 100000 ms default makes it false.
        if (frameCount > 1) {
            fpsTime = (current - startTime) / frameCount;
        }

        return fpsTime < (1000 / fps);
    }

    public void reset() {
        frameCount = 0;
        startTime = 0;
    }
}
