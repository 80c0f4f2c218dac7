/*
 * Accepts a non-null face only when its absolute pitch is at most 15 and its absolute yaw is at
 * most 30, bounds included.
 */
package com.renvozo.face.ext.recognition.filter;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;

public class PoseFilter implements FaceFilter {
    private static final int MAX_YAW = 30;
    private static final int MAX_PITCH = 15;

    @Override
    public boolean accept(MTImage image, MTFaceFeature feature) {
        // For example, a pitch of -15 with a yaw of 30 passes, while a pitch of 16 fails.
        return feature != null
                && Math.abs(feature.pitchAngle) <= MAX_PITCH
                && Math.abs(feature.yawAngle) <= MAX_YAW;
    }
}
