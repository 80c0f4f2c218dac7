/*
 * Copies detected face data into an effect face-data object and hands that object to the renderer.
 * applyFaceData builds a fresh MTRtEffectFaceData and delegates to fillFaceData. fillFaceData sets
 * the face count and detection size, then for each face the id, normalized rect, 2D landmarks,
 * gender, age and race. At the end it passes the object to the renderer when one is given.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util;

import android.graphics.PointF;

import com.renvozo.core.MTRtEffectFaceData;
import com.renvozo.core.MTRtEffectRender;
import com.renvozo.core.types.FaceData;

import java.util.ArrayList;

/**
 * 设置人脸数据给 RTEffect
 *
 */
public class FaceParamApplier {

    public static void applyFaceData(FaceData faceData, MTRtEffectRender rtEffectRender) {
        if (faceData == null) {
            return;
        }
        MTRtEffectFaceData rtFaceData = new MTRtEffectFaceData();

        fillFaceData(faceData, rtFaceData, rtEffectRender);
    }

    /**
     * Callers may pass a null renderer to only fill rtFaceData. With a face count of 0, only the
     * count and detection size are set.
     */
    public static void fillFaceData(FaceData faceData, MTRtEffectFaceData rtFaceData,
        MTRtEffectRender rtEffectRender) {

        if (faceData == null) {
            return;
        }
        if (rtFaceData == null) {
            return;
        }
        rtFaceData.setFaceCount(faceData.getFaceCount());
        rtFaceData.setDetectSize(faceData.getDetectWidth(), faceData.getDetectHeight());

        int count = faceData.getFaceCount();

        //compability with FaceData.FACE_COUNT >1 using "for":
        for (int i = 0; i < count; i++) {

            rtFaceData.setFaceID(i, faceData.getFaceID(i));

            rtFaceData.setFaceRect(i, faceData.getNormalizedFaceRect(i));

            {
                ArrayList<PointF> pointFList = faceData.getFaceLandmarkRatio(i, 2);
                PointF[] pointF2DA = pointFList.toArray(new PointF[pointFList.size()]);
                rtFaceData.setFaceLandmark2D(pointF2DA, i);
            }

            // Any gender other than female or male maps to the undefined gender.
            if (faceData.getGender(i) == FaceData.MTGender.FEMALE) {
                rtFaceData.setGender(i, MTRtEffectFaceData.RtEffectGender.FEMALE);
            } else if (faceData.getGender(i) == FaceData.MTGender.MALE) {
                rtFaceData.setGender(i, MTRtEffectFaceData.RtEffectGender.MALE);
            } else {
                rtFaceData.setGender(i, MTRtEffectFaceData.RtEffectGender.UNDEFINE_GENDER);
            }

            // An age of 0 is not copied, so the target keeps whatever age it already held for that
            // face.
            if (faceData.getAge(i) != 0) {
                rtFaceData.setAge(i, faceData.getAge(i));
            }

            // Any race outside the three listed maps to the undefined race.
            if (faceData.getRace(i) == FaceData.MTRace.YELLOW_SKIN_RACE) {
                rtFaceData.setRace(i, MTRtEffectFaceData.RtEffectRace.YELLOW_SKIN_RACE);
            } else if (faceData.getRace(i) == FaceData.MTRace.BLACK_SKIN_RACE) {
                rtFaceData.setRace(i, MTRtEffectFaceData.RtEffectRace.BLACK_SKIN_RACE);
            } else if (faceData.getRace(i) == FaceData.MTRace.WHITE_SKIN_RACE) {
                rtFaceData.setRace(i, MTRtEffectFaceData.RtEffectRace.WHITE_SKIN_RACE);
            } else {
                rtFaceData.setRace(i, MTRtEffectFaceData.RtEffectRace.UNDEFINE_SKIN_RACE);
            }
        }

        if (rtEffectRender != null) {
            rtEffectRender.setFaceData(rtFaceData);
        }
    }
}
