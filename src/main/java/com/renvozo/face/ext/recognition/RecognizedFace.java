/*
 * A plain holder that pairs one face feature with the recognition the extractor produced for it.
 * RecognitionManager fills it through the setters, and the getters return the values unchanged.
 */
package com.renvozo.face.ext.recognition;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.detect.fr.bean.MTFaceRecognition;

public class RecognizedFace {
    private MTFaceFeature feature;
    private MTFaceRecognition recognition;

    public MTFaceFeature getFeature() {
        return feature;
    }

    public MTFaceRecognition getRecognition() {
        return recognition;
    }

    public void setFeature(MTFaceFeature feature) {
        this.feature = feature;
    }

    public void setRecognition(MTFaceRecognition recognition) {
        this.recognition = recognition;
    }
}
