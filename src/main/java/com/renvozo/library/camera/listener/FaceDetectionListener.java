package com.renvozo.library.camera.listener;

import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * 人脸检测后回调监听事件
 */
public interface FaceDetectionListener extends BaseListener {
    /**
     * rect更新回调
     *
     * @param faceRect 人脸区域
     * @param needScale 是否需要缩放
     * @param realFaceRect 实际人脸区域
     * @param faceValid 人脸数据是否有效
     * @param imageRect 图像尺寸
     */
    void onFaceRectsUpdated(RectF faceRect, boolean needScale,Rect realFaceRect, boolean faceValid, Rect imageRect);
}
