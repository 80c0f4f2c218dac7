/*
 * A filter that accepts each face ID only the first time it sees it. The seen IDs stay in the
 * instance across every image this filter checks.
 */
package com.renvozo.face.ext.recognition.filter;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;

import java.util.HashSet;

public class DuplicateFilter implements FaceFilter {
    private HashSet<Integer> ids = new HashSet<>();

    @Override
    public boolean accept(MTImage image, MTFaceFeature feature) {
        // A null feature is rejected and its ID is not recorded.
        if(feature != null && !ids.contains(feature.ID)) {
            ids.add(feature.ID);
            return true;
        } else {
            return false;
        }
    }
}
