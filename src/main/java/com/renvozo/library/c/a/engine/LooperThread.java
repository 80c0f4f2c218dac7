/*
 * Wraps a HandlerThread at foreground priority with a lifecycle of createThread, then startThread,
 * then quitThread, and routes every message it handles to the overridable onMessage hook.
 */
package com.renvozo.library.c.a.engine;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

public class LooperThread {
    private final String threadName;
    private LooperHandler handler;
    private HandlerThread thread = null;

    public LooperThread(String threadName) {
        this.threadName = threadName;
    }

    public LooperHandler getHandler() {
        return handler;
    }

    /**
     * Until startThread has run, the handler is null, so this method and post drop their work
     * silently.
     */
    public void sendEmptyMessage(int i) {
        if (handler != null) {
            handler.sendEmptyMessage(i);
        }
    }

    public void onMessage(Message msg) {

    }

    public void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public boolean isCurrentThread() {
        return Thread.currentThread() == thread;
    }

    public void createThread() {
        thread = new HandlerThread(threadName, Process.THREAD_PRIORITY_FOREGROUND);
    }

    public void quitThread() {
        // Pending messages are removed first. quitSafely (API 18+) still lets already-due messages
        // run, while quit on older versions drops them.
        handler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            thread.quitSafely();
        } else {
            thread.quit();
        }
        handler = null;
        thread = null;
    }

    public void startThread() {
        thread.start();
        // getLooper blocks until the started thread has prepared its looper, so start must come
        // first.
        handler = new LooperHandler(thread.getLooper());
    }

    class LooperHandler extends Handler {
        public LooperHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onMessage(msg);
        }
    }
}
