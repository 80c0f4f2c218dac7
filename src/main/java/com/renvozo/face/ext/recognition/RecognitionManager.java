/*
 * Runs face recognition through a shared singleton. A caller builds an extractor with
 * createExtractor, installs it with setExtractor, may register filters, then calls recognizeFaces.
 * recognizeFaces screens the given face features through every registered filter and passes the
 * survivors to the extractor's detect. It then pairs each returned recognition with the feature at
 * the same index in a RecognizedFace. The singleton holds the extractor and the filter list, so a
 * filter added once applies to every later call.
 */
package com.renvozo.face.ext.recognition;

import android.content.Context;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.bean.MTModels;
import com.renvozo.face.detect.fr.MTFRExtractor;
import com.renvozo.face.detect.fr.bean.MTFaceRecognition;
import com.renvozo.face.ext.recognition.filter.FaceFilter;

import java.util.ArrayList;

public class RecognitionManager {
    private MTFRExtractor extractor;
    private ArrayList<FaceFilter> filters = new ArrayList<>();

    /**
     * volatile is what makes the double-checked locking in getInstance work: a thread that sees a
     * non-null instance also sees it fully constructed.
     */
    private volatile static RecognitionManager instance;

    public static RecognitionManager getInstance() {
        if(instance == null) {
            synchronized (RecognitionManager.class) {
                if (instance == null) {
                    instance = new RecognitionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds and loads a new extractor each call but does not store it; recognizeFaces uses only
     * the one passed to setExtractor.
     */
    public MTFRExtractor createExtractor(Context context) {
        MTFRExtractor extractor = new MTFRExtractor(context);
        MTModels mtModels = new MTModels();
        mtModels.addModel(context.getAssets(), MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_FR);
        extractor.loadModels(mtModels);
        return extractor;
    }

    public void setExtractor(MTFRExtractor extractor) {
        this.extractor = extractor;
    }

    public void addFilter(FaceFilter filter) {
        filters.add(filter);
    }

    public ArrayList<RecognizedFace> recognizeFaces(MTImage image, ArrayList<MTFaceFeature> faceFeatures) {
        MTFRExtractor extractor = this.extractor;
        // Missing inputs yield null rather than an empty list, so callers must null-check the
        // result.
        if(extractor == null || image == null || faceFeatures == null || faceFeatures.isEmpty()) {
            return null;
        }

        ArrayList<MTFaceFeature> acceptedMTFaceFeatures = null;
        ArrayList<MTFaceRecognition> recognitions = null;
        if(filters != null && !filters.isEmpty()) {
            // A face is kept only if every filter accepts it
            for (MTFaceFeature faceFeature : faceFeatures) {
                boolean isAccepted = true;
                for (FaceFilter filter : filters) {
                    if(!filter.accept(image, faceFeature)) {
                        isAccepted = false;
                        break;
                    }
                }

                if(isAccepted) {
                    // The list is created lazily, so it stays null when no face passes the
                    // filters.
                    if(acceptedMTFaceFeatures == null) {
                        acceptedMTFaceFeatures = new ArrayList<>();
                    }
                    acceptedMTFaceFeatures.add(faceFeature);
                }
            }

            recognitions = this.extractor.detect(image, acceptedMTFaceFeatures);
        } else {
            recognitions = this.extractor.detect(image, faceFeatures);
            // With no filters, every input feature is paired with a recognition.
            acceptedMTFaceFeatures = faceFeatures;
        }

        ArrayList<RecognizedFace> recognizedFaces = null;
        if (recognitions != null && !recognitions.isEmpty()) {
            recognizedFaces = new ArrayList<>();
            // Pairing by index relies on detect returning recognitions in the same order as the
            // features it was given.
            for (int i = 0; i < recognitions.size(); i++) {
                RecognizedFace recognizedFace = new RecognizedFace();
                recognizedFace.setFeature(acceptedMTFaceFeatures.get(i));
                recognizedFace.setRecognition(recognitions.get(i));
                recognizedFaces.add(recognizedFace);
            }
        }

        // Null when detect returned null or nothing.
        return recognizedFaces;
    }


}
