/*
 * Lets the makeup kernel read face data and per-face parameters when it needs them. getFaceCount
 * is built on getFaceData, so implementers only provide the three abstract methods.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import com.renvozo.face.ext.MTFaceData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupParam;

import java.util.HashMap;

/**
 * Face data and per-face makeup parameters that the AR makeup kernel reads while rendering.
 */
public interface FaceInfoProvider {
    MTFaceData getFaceData();

    /**
     * Detector id of the face at the given index, or -1 when there is none.
     */
    int getFaceId(int faceIndex);

    HashMap<Integer, MakeupParam> getMakeupParams(int faceIndex);

    default int getFaceCount() {
        MTFaceData faceData = getFaceData();
        // When there is no face data, this reports zero faces instead of failing.
        return faceData == null ? 0 : faceData.getFaceCounts();
    }
}
