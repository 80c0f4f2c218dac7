/*
 * Single callback that hands back the processed photo together with its face data; implementations
 * must allow for faceData being null.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

/**
 * Receives a captured photo once beauty, filter and blur have been applied, with the faces found
 * on it (null when no step needed detection).
 */
public interface FilterApplyCallback {
    void apply(FaceData faceData, NativeBitmap bitmap);
}
