/*
 * Keeps one lazily configured face detector, set up for fast video-mode detection and shared
 * across the app through a singleton.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face;

import android.content.Context;

import com.renvozo.face.bean.MTModels;
import com.renvozo.face.detect.MTFaceDetector;
import com.renvozo.library.application.BaseApplication;

public class SingleFaceDetector {

    private static volatile SingleFaceDetector instance;
    private MTFaceDetector faceDetector;

    /**
     * Applied when the detector is built; setFaceLimit can change it afterwards for every user of
     * the singleton.
     */
    public static final int DEFAULT_FACE_LIMIT = 5;

    private SingleFaceDetector() {
        faceDetector = null;
        // Building the singleton loads the model at once, so getFaceDetector normally finds the
        // detector ready.
        getFaceDetector();
    }

    public static SingleFaceDetector getInstance() {
        if (instance == null) {
            synchronized (SingleFaceDetector.class) {
                if (instance == null) {
                    instance = new SingleFaceDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the detector on first use with the face detection model from assets, video fast mode
     * and a 0.8 score threshold, which is stricter than FaceDetectorManager's 0.5.
     */
    public MTFaceDetector getFaceDetector() {
        if (faceDetector == null) {
            Context appContext = BaseApplication.getApplication();
            faceDetector = new MTFaceDetector(appContext);

            MTModels models = new MTModels();
            models.addModel(appContext.getAssets(), MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_FACE_DETECTOR);
            faceDetector.loadModels(models);

            faceDetector.setFaceLimit(DEFAULT_FACE_LIMIT);
            faceDetector.setDetectMode(MTFaceDetector.MTFaceDetectMode.MTFACE_MODE_VIDEO_FD_FA_FAST);
            faceDetector.setScoreThreshold(0.8f);
        }

        return faceDetector;
    }

    public void setFaceLimit(int limit) {
        getFaceDetector().setFaceLimit(limit);
    }
}
