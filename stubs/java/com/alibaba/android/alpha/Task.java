/*
 * Stand-in for the Alpha startup framework's Task (com.alibaba.android:alpha, not served here; see README).
 * A named unit of startup work: execute() does the work (by default run()), start() schedules it on the
 * framework's thread pool or, when the task asks for it, on the main thread, then reports its finish.
 */
package com.alibaba.android.alpha;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class Task {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_WAIT = 3;

    protected String mName;
    private int mThreadPriority;
    private int mExecutePriority;
    private boolean mIsInUiThread;
    private volatile int mCurrentState = STATE_IDLE;
    private volatile boolean mFailed;
    private final List<OnTaskFinishListener> mTaskFinishListeners = new ArrayList<>();

    public Task(String name) {
        this(name, android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    public Task(String name, int threadPriority) {
        mName = name;
        mThreadPriority = threadPriority;
    }

    public Task(String name, boolean isInUiThread) {
        mName = name;
        mIsInUiThread = isInUiThread;
    }

    /** The task's work; the framework calls it from start(). */
    public abstract void run();

    /** Does the task's work on the calling thread. Subclasses may put their work here instead of run(). */
    public void execute() {
        run();
    }

    /** Schedules the task: on the main thread if it asked for it, else on the framework's pool. */
    public synchronized void start() {
        if (mCurrentState != STATE_IDLE) {
            throw new RuntimeException("You try to run task " + mName + " twice, is there a circular dependency?");
        }
        mCurrentState = STATE_WAIT;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!mIsInUiThread) {
                    android.os.Process.setThreadPriority(mThreadPriority);
                }
                mCurrentState = STATE_RUNNING;
                try {
                    execute();
                } catch (Throwable t) {
                    mFailed = true;
                    android.util.Log.w(AlphaLog.GLOBAL_TAG, "task " + mName + " failed", t);
                }
                mCurrentState = STATE_FINISHED;
                notifyFinished();
            }
        };
        if (mIsInUiThread) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            AlphaConfig.getExecutor().execute(runnable);
        }
    }

    public void addOnTaskFinishListener(OnTaskFinishListener listener) {
        synchronized (mTaskFinishListeners) {
            if (!mTaskFinishListeners.contains(listener)) {
                mTaskFinishListeners.add(listener);
            }
        }
    }

    private void notifyFinished() {
        List<OnTaskFinishListener> listeners;
        synchronized (mTaskFinishListeners) {
            listeners = new ArrayList<>(mTaskFinishListeners);
            mTaskFinishListeners.clear();
        }
        for (OnTaskFinishListener listener : listeners) {
            listener.onTaskFinish(mName);
        }
    }

    public String getName() {
        return mName;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isRunning() {
        return mCurrentState == STATE_RUNNING;
    }

    public boolean isFinished() {
        return mCurrentState == STATE_FINISHED;
    }

    /** True when the task's work ended with an exception. */
    public boolean isFailed() {
        return mFailed;
    }

    /** A larger value starts earlier among tasks started at the same time. */
    public void setExecutePriority(int executePriority) {
        mExecutePriority = executePriority;
    }

    public int getExecutePriority() {
        return mExecutePriority;
    }

    public boolean isInUiThread() {
        return mIsInUiThread;
    }

    public interface OnTaskFinishListener {
        void onTaskFinish(String taskName);
    }
}
