/*
 * Installs a process-wide uncaught-exception handler that swallows one known crash and hands every
 * other exception to the default handler it replaced. register stores the previous default in
 * mUncaughtExceptionHandler and then installs the singleton.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common

import android.text.TextUtils

class CrashHandler private constructor(): Thread.UncaughtExceptionHandler {
    private var mUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * A true result from crashInterceptor drops the exception. If no previous handler was stored,
     * any other exception is dropped too.
     */
    override fun uncaughtException(thread: Thread, facadeThrowable: Throwable?) {
        if (!crashInterceptor(thread, facadeThrowable)) {
            mUncaughtExceptionHandler?.uncaughtException(thread, facadeThrowable)
        }
    }

    /**
     * Call this once: a second call would record this handler as its own predecessor.
     */
    fun register() {
        mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    private fun crashInterceptor(thread: Thread, throwable: Throwable?): Boolean {
        if (thread.id == 1L) {
            // Skip the UI thread
            return false
        }

        if (throwable?.message == null || throwable.stackTrace == null) {
            return false
        }

        var exceptionStack: String? = null
        var fileName: String? = null
        if (throwable.stackTrace != null && throwable.stackTrace.isNotEmpty()) {
            exceptionStack = throwable.stackTrace[0].toString() + throwable.stackTrace[1].toString()
            fileName = throwable.stackTrace[0].fileName
        }

        if (exceptionStack == null) {
            return false
        }

        // Example: the message "Results have already been set" with a top frame in
        // Preconditions.java is swallowed. The same message with no com.google.android.gms frame
        // in the first two frames, and with a different file, is forwarded.
        if (throwable.message!!.contains("Results have already been set")
                && (TextUtils.equals("Preconditions.java", fileName)
                        || exceptionStack.contains("com.google.android.gms"))) {
            return true
        }

        return false
    }

    companion object {
        private var instance: CrashHandler? = null

        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        @Synchronized
        fun getInstance(): CrashHandler {
            return instance ?: CrashHandler().also { instance = it }
        }
    }
}
