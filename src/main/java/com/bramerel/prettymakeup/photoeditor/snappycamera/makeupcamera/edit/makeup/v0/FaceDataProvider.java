/*
 * Exposes the face count, a lookup from uid to face index, the current MTFaceData, and
 * per-requester maps from Integer keys to MakeupParam.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.v0;

import com.renvozo.face.ext.MTFaceData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupParam;

import java.util.HashMap;

public interface FaceDataProvider {
    int getFaceCount();
    int getFaceIndex(int uid);
    MTFaceData getFaceData();
    HashMap<Integer,MakeupParam> getMakeupParams(int requesterId);
}
