package com.renvozo.library.math;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

/**
 * Runs a task on the parallel thread pool where the platform supports it.
 */

public class AsyncTaskUtils {
    @SuppressLint("NewApi")
    public static void executeAsync(AsyncTask asyncTask, Object... objects) {
        // Before Honeycomb, execute() already ran tasks in parallel; newer versions made it
        // serial, so the parallel pool is requested explicitly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, objects);
        } else {
            asyncTask.execute(objects);
        }
    }
}
