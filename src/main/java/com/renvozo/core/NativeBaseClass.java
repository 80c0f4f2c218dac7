/*
 * Loads four native libraries, fftw3, mttypes, mtimageloader and effect_core, in the same order on
 * both paths. This happens once when the class initializes and again on demand. With a Context
 * from MteApplication, ReLinker loads them and sends its messages to NDebug; otherwise
 * System.loadLibrary is used. Each library has its own try, so a failure is printed and the next
 * one is still attempted.
 */
package com.renvozo.core;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.core.types.NDebug;

public class NativeBaseClass {

    /**
     * 加载图片特效库
     */
    public static void loadImageEffectsLibrary() {
        if (MteApplication.getInstance().getContext() != null) {
            try {
                ReLinker.log(logger).loadLibrary(MteApplication.getInstance().getContext(), "fftw3");
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }

            try {
                ReLinker.log(logger).loadLibrary(MteApplication.getInstance().getContext(), "mttypes");
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }

            try {
                ReLinker.log(logger).loadLibrary(MteApplication.getInstance().getContext(), "mtimageloader");
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }

            try {
                ReLinker.log(logger).loadLibrary(MteApplication.getInstance().getContext(), "effect_core");
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        } else {

            try {
                System.loadLibrary("fftw3");
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }

            try {
                System.loadLibrary("mttypes");
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }

            try {
                System.loadLibrary("mtimageloader");
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }

            try {
                System.loadLibrary("effect_core");
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Static initializers run in textual order, so this field is set before the static block below
     * calls loadImageEffectsLibrary.
     */
    public static ReLinker.Logger logger = new ReLinker.Logger() {
        @Override
        public void log(String message) {
            NDebug.d("relinker", message);
        }
    };

    static {
        loadImageEffectsLibrary();
    }

    /**
     * Runs the task, and on UnsatisfiedLinkError reloads the libraries and runs it once more; a
     * second failure propagates. Anything the task did before the first error is done again on the
     * retry.
     */
    public static void trySyncRunNativeMethod(Runnable runnable) {
        try {
            runnable.run();
        } catch (UnsatisfiedLinkError ule) {
            loadImageEffectsLibrary();
            runnable.run();
        }
    }
}
