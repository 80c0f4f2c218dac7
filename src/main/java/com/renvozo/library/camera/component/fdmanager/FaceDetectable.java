/*
 * Contract for a node listener that receives per-frame face detection results, which may be null,
 * and reports through isFaceDetectAvailable whether detection is currently wanted.
 */
package com.renvozo.library.camera.component.fdmanager;

import androidx.annotation.Nullable;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.camera.nodes.NodeListener;

public interface FaceDetectable extends NodeListener {

    /**
     * 获取人脸数据
     *
     * @param faceData 人脸数据
     */
    @FrameOutputMarker
    void onFaceData(@Nullable MTFaceData faceData);

    /**
     * 判断人脸识别是否开启
     *
     * @return 是否开启人脸识别
     */
    boolean isFaceDetectAvailable();
}
