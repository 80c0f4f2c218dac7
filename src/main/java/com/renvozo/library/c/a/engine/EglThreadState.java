package com.renvozo.library.c.a.engine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only marker; the real state values are these string constants, compared by equals.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EglThreadState {
    /**
     * Thread is quited.
     */
    String THREAD_QUITED = "THREAD_QUITED";

    /**
     * Thread is running.
     */
    String THREAD_RUNNING = "THREAD_RUNNING";

    /**
     * EGL core is created.
     */
    String GL_CREATED = "GL_CREATED";
}
