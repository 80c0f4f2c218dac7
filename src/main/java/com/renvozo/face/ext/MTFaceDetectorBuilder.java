/*
 * Builds detectors ready for use: each method constructs a detector, collects the model it needs
 * from the app assets into an MTModels set, loads that set into the detector and returns it. Both
 * methods are synchronized static, so they share the class lock and never build concurrently.
 */
package com.renvozo.face.ext;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

import com.renvozo.face.bean.MTModels;
import com.renvozo.face.detect.MTFaceDetector;
import com.renvozo.face.detect.feature.MTAttributeDetector;

/**
 * 创建服务对象建造者
 */
@Keep
public class MTFaceDetectorBuilder {

    /**
     * 创建人脸属性检测对象
     *
     * @param context     上下文
     * @param attributeEn 检测属性
     * @return 人脸检测属性检测对象
     */
    public synchronized static MTAttributeDetector createMTAttributeDetectorWithLoader(final Context context, final MTAttributeDetector.MTAttributeType attributeEn) {
        final MTAttributeDetector detector = new MTAttributeDetector(context, attributeEn);
        final AssetManager am = context.getAssets();
        final MTModels ms = new MTModels();
        // Exactly one model is added per attribute type. The default branch adds none, and
        // loadModels is still called with the empty set.
        switch (attributeEn) {
            case GENDER:
                ms.addModel(am, MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_GENDER);
                break;
            case BEAUTY:
                ms.addModel(am, MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_BEAUTY);
                break;
            case AGE:
                ms.addModel(am, MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_AGE);
                break;
            case RACE:
                ms.addModel(am, MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_RACE);
                break;
            case EMOTION:
                ms.addModel(am, MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_EMOTION);
                break;
            case EYELID:
                ms.addModel(am, MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_EYELID);
                break;
            case JAW:
                ms.addModel(am, MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_JAWSHAPE);
                break;
            case CHEEK:
                ms.addModel(am, MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_CHEEKSHAPE);
                break;
            case GLASSES:
                ms.addModel(am, MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_GLASSES);
                break;
            case MUSTACHE:
                ms.addModel(am, MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_MUSTACHE);
                break;
            default:
                break;
        }
        detector.loadModels(ms);
        return detector;
    }

    /**
     * 创建人脸检测对象
     *
     * @param context 上下文
     * @return 人脸检测对象
     */
    public synchronized static MTFaceDetector createMTFaceDetectorWithLoader(final Context context) {
        final MTFaceDetector detector = new MTFaceDetector(context);
        final MTModels ms = new MTModels();
        // Only the face detection model is added from the assets.
        ms.addModel(context.getAssets(), MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_FACE_DETECTOR);
        detector.loadModels(ms);
        return detector;
    }
}
