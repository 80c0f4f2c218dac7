/*
 * A RecyclerView that scrolls itself sideways: a java.util.Timer fires every 100 ms after a
 * one-second delay and posts a 10-pixel smoothScrollBy to the UI thread. Touches pause it through
 * the stopMove flag, and movement resumes one second after the finger lifts. restartTimer halts
 * the current scroll and the timer; a later startTimerIfNeeded creates a fresh one.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil
import java.util.TimerTask

class AutoScrollRecyclerView(mContext: Context, attrs: AttributeSet?) :
    RecyclerView(mContext, attrs) {
    var mTimer: java.util.Timer? = null
    /**
     * Written on the main thread in dispatchTouchEvent and read on the timer thread; while true
     * the timer keeps ticking but posts nothing.
     */
    private var stopMove = false

    fun restartTimer() {
        stopScroll()
        stopTimer()
    }

    fun startTimerIfNeeded() {
        // Only one Timer may run, since a second would post its own scroll steps and double the
        // speed.
        if (mTimer == null) {
            startTimer()
        }
    }

    fun startTimer() {
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                if (!stopMove) {
                    // run executes on the Timer's background thread, so the scroll is posted to
                    // the view's thread; 10 px every 100 ms is about 100 px per second.
                    this@AutoScrollRecyclerView.post { this@AutoScrollRecyclerView.smoothScrollBy(10, 0) }
                }
            }
        }
        mTimer = java.util.Timer()
        mTimer?.schedule(task, 1000, 100)
    }

    fun stopTimer() {
        if (mTimer != null) {
            mTimer?.cancel()
            // A cancelled Timer cannot schedule again, so it is cleared to let startTimerIfNeeded
            // build a new one.
            mTimer = null
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                stopScroll()
                stopMove = true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Let auto-scrolling continue one second after the touch ends
                val updateTask = Runnable { stopMove = false }
                ThreadUtil.runOnMainThreadDelayed(updateTask, 1000)
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
