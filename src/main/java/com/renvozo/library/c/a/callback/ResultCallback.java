/*
 * Callback contract that delivers a frame buffer together with an optional rectangle result, which
 * may be null.
 */
package com.renvozo.library.c.a.callback;

import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.renvozo.library.render.pipeline.FrameBuffer;
import com.renvozo.library.render.pipeline.annotation.RenderStageMarker;

public interface ResultCallback {

    @RenderStageMarker
    void onResult(FrameBuffer frameBuffer, @Nullable RectF result);
}
