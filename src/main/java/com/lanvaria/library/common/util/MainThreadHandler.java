/*
 * A Handler bound to the main looper, created lazily as a single shared instance with
 * double-checked locking on a volatile field. postToMainDelayed and execute both use it to run
 * work on the main thread. AppContextHolder must already hold a context when getInstance is first
 * called.
 */
package com.lanvaria.library.common.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class MainThreadHandler extends Handler {
    private static volatile MainThreadHandler instance;

    public static MainThreadHandler getInstance() {
        if (instance == null) {
            synchronized (MainThreadHandler.class) {
                if (instance == null) {
                    instance = new MainThreadHandler(AppContextHolder.getContext().getMainLooper());
                }
            }
        }
        return instance;
    }

    private MainThreadHandler(Looper looper) {
        super(looper);
    }

    /**
     * 功能说明：延时后post到主线程
     *
     * @param r
     * @param delay
     */
    public static void postToMainDelayed(final Runnable r, long delay) {
        // Each call starts a new Timer whose background thread waits delay ms and then posts r, so
        // r runs on the main thread after the delay plus any wait in the main queue.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                getInstance().post(r);
            }
        }, delay);
    }

    public interface TaskCallback<Result> {

        Result compute();

        void onComplete(Result result);

    }

    /**
     * compute runs on the AsyncTask background thread. onPostExecute already runs on the main
     * thread, and posting again runs onComplete in a later main-thread message. The argument 0 is
     * ignored by doInBackground.
     */
    public static <Result> void execute(final TaskCallback<Result> callback) {
        AsyncTask<Integer, Integer, Result> task = new AsyncTask<Integer, Integer, Result>() {

            @Override
            protected Result doInBackground(Integer... params) {
                return callback.compute();
            }

            @Override
            protected void onPostExecute(final Result result) {
                getInstance().post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onComplete(result);
                    }
                });

            }

        };
        task.execute(0);
    }
}
