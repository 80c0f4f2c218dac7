package com.renvozo.library.camera.listener;

import android.graphics.RectF;

import androidx.annotation.RestrictTo;

/**
 * 人脸检测后回调监听事件
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface FaceRectListener extends FaceDetectionListener {
    /**
     * rect更新回调
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void onRectChanged(RectF faceRect);
}
