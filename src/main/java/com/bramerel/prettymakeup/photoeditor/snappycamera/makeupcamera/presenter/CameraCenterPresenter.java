/*
 * Runs the camera's self-timer countdown on a Handler created with the presenter. startTiming
 * posts a CountdownRunnable that shows each remaining second on the view and reposts itself every
 * second. At zero it ends the countdown. stopTiming, also called from onPause, removes any pending
 * tick, and isTiming stops a second countdown from starting.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter;

import android.os.Handler;

import com.android.component.mvp.presenter.BasePresenter;
import com.lanvaria.library.common.util.LogUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview.CameraCenterView;

public class CameraCenterPresenter extends BasePresenter<CameraCenterView> {
    private final static String TAG = "CameraCenterPresenter";
    /**
     * Set by startTiming and cleared only by stopTiming, so it stays true after the countdown ends
     * until stopTiming runs.
     */
    private boolean isTiming = false;
    private Handler handler = new Handler();
    private CountdownRunnable countdownTimer;

    public boolean isTiming() {
        return isTiming;
    }

    public void stopTiming() {
        // After the countdown finishes, remaining is -1, so this branch is skipped and the
        // finished runnable stays referenced; no tick is pending then.
        if (null != countdownTimer && countdownTimer.getRemaining() >= 0) {
            handler.removeCallbacks(countdownTimer);
            countdownTimer = null;
        }
        isTiming = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTiming();
    }

    /**
     *  @param start 数字开始
     */
    public void startTiming(int start) {
        if (isTiming) {
            return;
        }
        LogUtils.logErrorMessage(TAG, "startTiming :" + start);
        isTiming = true;
        countdownTimer = new CountdownRunnable(start);
        countdownTimer.start();
    }

    private class CountdownRunnable implements Runnable {
        private int remaining = 3;

        public CountdownRunnable(int start) {
            this.remaining = start;
        }

        public int getRemaining() {
            return remaining;
        }

        public void start() {
            handler.post(this);
        }

        @Override
        public void run() {
            // For a start of 3, ticks show 3, 2 and 1 a second apart, then the fourth tick, a
            // second later, calls endTimeView and does not repost. A start of 0 ends at once; a
            // negative start shows nothing.
            if (remaining > 0) {
                getView().showTimeView(remaining);
                handler.postDelayed(this, 1000);
            } else if (0 == remaining) {
                getView().endTimeView();
            }
            // Decremented after every tick, so the next check sees one less.
            remaining--;
        }
    }
}
