/*
 * Listener contract for a detection session. Start and end calls bracket per-frame calls carrying
 * the detector, frame data, sizes, camera facing, rotations and region, and there are hooks for
 * result delivery and pre-processing timing.
 */
package com.renvozo.library.c.a.detection;

import android.graphics.RectF;

import com.renvozo.library.render.pipeline.Size;
import com.renvozo.library.c.a.callback.ResultCallback;
import com.renvozo.library.engine.frame.FrameTimer;
import com.renvozo.library.engine.frame.data.FrameData;

public interface DetectorListener {
    void onStart();

    void onFrame(DetectorApi detector, FrameData frameData, Size viewSize, Size previewSize,
                 boolean backCamera, int screenRotation, int cameraRotation,
                 RectF region, boolean invalid);

    void onResult(ResultCallback callback);

    void onPreProcess(FrameTimer frameTimer);

    void onEnd();
}
