/*
 * Callback contract through which an exception is handed to a receiver.
 */
package com.renvozo.library.c.a.callback;

import com.renvozo.library.render.pipeline.annotation.RenderStageMarker;

public interface ExceptionCallback {

    @RenderStageMarker
    void onError(Exception e);
}
