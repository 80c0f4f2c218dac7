/*
 * Owns the one image-mode face detector that FaceDetectHelper uses, plus a per-type cache of
 * attribute detectors. The constructor builds the detector through initFaceDetector, and both
 * detector getters go back through that method, so callers always receive the same configured
 * instance.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face;

import android.content.Context;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.face.bean.MTModels;
import com.renvozo.face.detect.MTFaceDetector;
import com.renvozo.face.detect.feature.MTAttributeDetector;
import com.renvozo.face.ext.MTFaceDetectorBuilder;
import com.renvozo.library.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily creates the image-mode face detector and caches attribute detectors by type.
 */

public class FaceDetectorManager {

    private static final String TAG = "FaceDetectorManager";

    private static volatile FaceDetectorManager instance;
    private MTFaceDetector faceDetector = null;
    /**
     * Set only once the detector is loaded and configured; until then, callers take the lock and
     * build it.
     */
    private boolean initialized = false;


    /**
     * Holds one detector per attribute type and is filled only by getAttributeDetector.
     */
    private Map<MTAttributeDetector.MTAttributeType, MTAttributeDetector> attributeDetectors = new HashMap<>(1);

    private FaceDetectorManager() {
        initFaceDetector();
    }

    /**
     * Loads the face detection model from the app's assets and sets a limit of five faces, image
     * mode and a 0.5 score threshold. Every later call returns that same detector.
     */
    private MTFaceDetector initFaceDetector() {
        if (!initialized) {
            synchronized (FaceDetectorManager.class) {
                if (!initialized) {
                    long start = System.currentTimeMillis();
                    Context appContext = BaseApplication.getApplication();
                    faceDetector = new MTFaceDetector(appContext);

                    MTModels models = new MTModels();
                    models.addModel(appContext.getAssets(), MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_FACE_DETECTOR);
                    faceDetector.loadModels(models);

                    faceDetector.setFaceLimit(5);
                    faceDetector.setDetectMode(MTFaceDetector.MTFaceDetectMode.MTFACE_MODE_IMAGE_FD_FA);
                    faceDetector.setScoreThreshold(0.5f);

                    initialized = true;
                    LogUtils.logVerbose(TAG, "loadFaceModel cost time:" + (System.currentTimeMillis() - start));
                }
            }
        }

        return faceDetector;
    }

    public static FaceDetectorManager getInstance() {
        if (instance == null) {
            synchronized (FaceDetectorManager.class) {
                instance =  new FaceDetectorManager();
            }
        }

        return instance;
    }

    public MTFaceDetector getFaceDetector() {
        return initFaceDetector();
    }

    public MTFaceDetector getDetector(){
        return initFaceDetector();
    }

    public void ensureInitialized() {
        if (!initialized) {
            initFaceDetector();
        }
    }

    /**
     * Creates the detector for a type on its first request, using the application context, and
     * caches it; later requests for that type get the cached one. If the builder returns null,
     * null is stored and the next call tries again.
     */
    public MTAttributeDetector getAttributeDetector(MTAttributeDetector.MTAttributeType type) {
        if (attributeDetectors.get(type) == null) {
            synchronized (FaceDetectHelper.class) {
                if (attributeDetectors.get(type) == null) {
                    MTAttributeDetector detector = MTFaceDetectorBuilder.createMTAttributeDetectorWithLoader(BaseApplication.getApplication()
                            ,type);
                    attributeDetectors.put(type, detector);
                }
            }
        }

        return attributeDetectors.get(type);
    }
}
