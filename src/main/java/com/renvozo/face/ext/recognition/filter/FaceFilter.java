/*
 * A predicate deciding whether a detected face should go on to recognition.
 */
package com.renvozo.face.ext.recognition.filter;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;

public interface FaceFilter {
    public boolean accept(MTImage image, MTFaceFeature feature);
}
