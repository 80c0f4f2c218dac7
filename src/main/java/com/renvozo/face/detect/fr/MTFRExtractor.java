/*
 * Wraps a native face-recognition extractor: the constructor creates a native handle from a
 * Context, and every other method passes that handle to a native call. loadModels hands over the
 * native instance of an MTModels. detect hands over the image's native instance and the face
 * features, and collects MTFaceRecognition results into a fresh list. finalize releases the handle
 * when the object is garbage collected.
 */
package com.renvozo.face.detect.fr;

import android.content.Context;

import androidx.annotation.Keep;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.bean.MTModels;
import com.renvozo.face.detect.fr.bean.MTFaceRecognition;

import java.util.ArrayList;

/**
 * 人脸识别特征提取器
 *
 * MTFRExtractor 用于提取人脸识别特征信息，我们使用 MTFaceRecognition 描述人脸识别特征，
 * 及附加的人脸分群信息。
 */
@Keep
public class MTFRExtractor {

    /**
     * Handle returned by nativeCreate; it is final and is not reset after release, so finalize is
     * the only place it is freed.
     */
    private final long nativeDetector;


    public MTFRExtractor(Context context) {
        nativeDetector = nativeCreate(context);
    }

    /**
     * 提取人脸识别特征信息
     *
     * @param inputImage 待提取的图像
     * @param faceDatas  人脸数据 （需要包含人脸特征信息）
     * @return 人脸识别数据
     */
    public ArrayList<MTFaceRecognition> detect(MTImage inputImage, ArrayList<MTFaceFeature> faceDatas) {

        // Invalid input yields null rather than an empty list, so callers must null-check before
        // iterating.
        if (inputImage == null) {
            return null;
        }

        if (faceDatas == null || faceDatas.isEmpty()) {
            return null;
        }

        ArrayList<MTFaceRecognition> result = new ArrayList<>();
        // The boolean from nativeDetect is not consulted; the list is returned with whatever the
        // native side appended, possibly nothing.
        nativeDetect(nativeDetector, inputImage.getNativeInstance(), faceDatas, result);
        return result;
    }

    @Override
    protected void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
        try {
            nativeRelease(nativeDetector);
        } catch (Throwable throwable) {
            // failures while releasing the native instance are ignored
        }
    }

    /**
     * 获取人脸识别模型版本号
     *
     * @return 版本号
     */
    public String getFRVersion() {
        return nativeGetFRVersion(nativeDetector);
    }


    /**
     * 加载模型文件
     *
     * @param modelsInfo 模型列表
     * @return 是否加载成功
     */
    public boolean loadModels(MTModels modelsInfo) {
        if (modelsInfo == null) {
            return false;
        }
        return nativeLoadModels(nativeDetector, modelsInfo.getNativeInstance());
    }

    private native long nativeCreate(Context context);

    private native void nativeRelease(long nativeDetection);

    private native boolean nativeDetect(long nativeDetector, long inputImage, ArrayList<MTFaceFeature> faceDatas,
            ArrayList<MTFaceRecognition> resultFaceRecognitions);

    private native String nativeGetFRVersion(long nativeDetector);

    private native boolean nativeLoadModels(long nativeDetector, long modelInfo);
}
