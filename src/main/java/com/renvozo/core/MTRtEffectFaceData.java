/*
 * Owns one native face-data record used by the real-time effects: the setters write per-face
 * fields by face index into native memory, and nativeInstance exposes the handle for passing the
 * record to other native calls. The record is created in the constructor and freed in finalize.
 * Index arguments are passed through unchecked on the Java side.
 */
package com.renvozo.core;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * 实时特效使用的人脸数据（比例坐标），数据存放在 NDK 中
 */
public class MTRtEffectFaceData {

    public enum RtEffectGender {
        UNDEFINE_GENDER,
        FEMALE,
        MALE
    }

    public enum RtEffectRace {
        UNDEFINE_SKIN_RACE,
        BLACK_SKIN_RACE,
        WHITE_SKIN_RACE,
        YELLOW_SKIN_RACE
    }

    /**
     * 0 means no native record; finalize frees it only when nonzero and then zeroes it.
     */
    private long nativeInstance;

    public MTRtEffectFaceData() {
        try {
            nativeInstance = nativeCreate();
        } catch (UnsatisfiedLinkError ule) {
            MTRtEffectConfigJNI.loadLibrary();
            nativeInstance = nativeCreate();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (nativeInstance != 0) {
                nativeFinalize(nativeInstance);
                nativeInstance = 0;
            }
        } finally {
            super.finalize();
        }
    }

    public long nativeInstance() {
        return nativeInstance;
    }

    public void setFaceCount(int count) {
        nativeSetFaceCount(nativeInstance, count);
    }

    public int getFaceCount() {
        return nativeGetFaceCount(nativeInstance);
    }

    public void setDetectSize(int width, int height) {
        nativeSetDetectSize(nativeInstance, width, height);
    }

    public void setFaceID(int index, int faceId) {
        nativeSetFaceID(nativeInstance, index, faceId);
    }

    public void setFaceRect(int index, RectF rect) {
        if (rect == null) {
            // A null rect is ignored without any native call.
            return;
        }
        // Sends left, top, width and height; for a rect from (0.1, 0.2) to (0.5, 0.6) that is 0.1,
        // 0.2, 0.4, 0.4.
        nativeSetFaceRect(nativeInstance, index, rect.left, rect.top, rect.width(), rect.height());
    }

    public void setFaceLandmark2D(PointF[] points, int index) {
        if (points == null) {
            return;
        }
        // Flattens to interleaved x, y pairs: points (1,2) and (3,4) become [1, 2, 3, 4]; a null
        // element in the array throws.
        float[] values = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            values[2 * i] = points[i].x;
            values[2 * i + 1] = points[i].y;
        }
        nativeSetFaceLandmark2D(nativeInstance, index, values);
    }

    public void setGender(int index, RtEffectGender gender) {
        // Enum ordinals are the native codes: UNDEFINE_GENDER 0, FEMALE 1, MALE 2; race likewise
        // counts from UNDEFINE_SKIN_RACE as 0.
        nativeSetGender(nativeInstance, index, gender.ordinal());
    }

    public void setAge(int index, int age) {
        nativeSetAge(nativeInstance, index, age);
    }

    public void setRace(int index, RtEffectRace race) {
        nativeSetRace(nativeInstance, index, race.ordinal());
    }

    private static native long nativeCreate();

    private static native void nativeFinalize(long instance);

    private static native void nativeSetFaceCount(long instance, int count);

    private static native int nativeGetFaceCount(long instance);

    private static native void nativeSetDetectSize(long instance, int width, int height);

    private static native void nativeSetFaceID(long instance, int index, int faceId);

    private static native void nativeSetFaceRect(long instance, int index, float left, float top, float width, float height);

    private static native void nativeSetFaceLandmark2D(long instance, int index, float[] points);

    private static native void nativeSetGender(long instance, int index, int gender);

    private static native void nativeSetAge(long instance, int index, int age);

    private static native void nativeSetRace(long instance, int index, int race);
}
