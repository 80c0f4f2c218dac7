/*
 * Callback contract for log messages tagged with an integer code, with two predefined code
 * constants.
 */
package com.renvozo.library.c.a.callback;

import com.renvozo.library.render.pipeline.annotation.RenderStageMarker;

public interface LogListener {
    int ERROR_CODE = 0x10;

    int WARNING_CODE = 0x12;

    @RenderStageMarker
    void onLog(int code, String msg);
}
