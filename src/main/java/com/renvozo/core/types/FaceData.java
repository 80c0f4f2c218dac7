/*
 * Java handle to a native face-detection result that stores, per face, an id, age, gender, race, a
 * face box and landmark points, all as ratios of the detection image. Getters take a face index
 * and convert between those ratios and pixel coordinates. Pixel results use either a caller-given
 * size or the stored detect width and height. The native object is created in the constructor and
 * freed once in finalize. Every call goes through the nativeInstance handle.
 */
package com.renvozo.core.types;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.core.NativeBaseClass;

import java.util.ArrayList;

/**
 * 底层人脸数据：人脸框与关键点按检测图的比例（0~1）存放在 NDK 中，检测图大小另存
 */
public class FaceData extends NativeBaseClass {

    /**
     * 性别
     */
    public enum MTGender {
        UNDEFINE_GENDER(-1),
        MALE(0),
        FEMALE(1);

        public final int id;

        MTGender(int id) {
            this.id = id;
        }

        /**
         * Maps a native gender code to the enum by linear scan; any code not listed, such as 5,
         * falls back to UNDEFINE_GENDER rather than throwing.
         */
        static MTGender fromId(int id) {
            for (MTGender gender : values()) {
                if (gender.id == id) {
                    return gender;
                }
            }
            return UNDEFINE_GENDER;
        }
    }

    /**
     * 肤色人种
     */
    public enum MTRace {
        UNDEFINE_SKIN_RACE(-1),
        WHITE_SKIN_RACE(0),
        YELLOW_SKIN_RACE(1),
        BLACK_SKIN_RACE(2);

        public final int id;

        MTRace(int id) {
            this.id = id;
        }

        /**
         * Same lookup as MTGender.fromId; unknown race codes become UNDEFINE_SKIN_RACE.
         */
        static MTRace fromId(int id) {
            for (MTRace race : values()) {
                if (race.id == id) {
                    return race;
                }
            }
            return UNDEFINE_SKIN_RACE;
        }
    }

    /**
     * Handle to the native face data; finalize sets it to zero after freeing so the native object
     * is released at most once.
     */
    protected long nativeInstance;

    public FaceData() {
        trySyncRunNativeMethod(new Runnable() {
            @Override
            public void run() {
                nativeInstance = nativeCreate();
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Skips the native free when no handle was ever assigned or it was already released.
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

    public int getFaceCount() {
        return nativeGetFaceCount(nativeInstance);
    }

    public int getDetectWidth() {
        return nativeGetDetectWidth(nativeInstance);
    }

    public int getDetectHeight() {
        return nativeGetDetectHeight(nativeInstance);
    }

    /**
     * The native setter takes width and height together, so the current height is read back and
     * passed unchanged.
     */
    public void setDetectWidth(int width) {
        nativeSetDetectSize(nativeInstance, width, getDetectHeight());
    }

    /**
     * Mirror of setDetectWidth: the current width is kept while only the height changes.
     */
    public void setDetectHeight(int height) {
        nativeSetDetectSize(nativeInstance, getDetectWidth(), height);
    }

    public int getFaceID(int index) {
        return nativeGetFaceID(nativeInstance, index);
    }

    public int getAge(int index) {
        return nativeGetAge(nativeInstance, index);
    }

    public MTGender getGender(int index) {
        return MTGender.fromId(nativeGetGender(nativeInstance, index));
    }

    public MTRace getRace(int index) {
        return MTRace.fromId(nativeGetRace(nativeInstance, index));
    }

    /**
     * 比例人脸框；没有该人脸返回 null
     */
    public RectF getNormalizedFaceRect(int index) {
        // Native data is x, y, width, height in ratios; a missing face gives null or a short
        // array, and both end in null.
        float[] rect = nativeGetFaceRect(nativeInstance, index);
        if (rect == null || rect.length < 4) {
            return null;
        }
        // Converts width and height to right and bottom edges, e.g. [0.25, 0.1, 0.5, 0.4] becomes
        // RectF(0.25, 0.1, 0.75, 0.5).
        return new RectF(rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3]);
    }

    /**
     * 给定图像大小下的人脸框
     */
    public Rect getFaceRect(int index, int width, int height) {
        RectF rect = getNormalizedFaceRect(index);
        if (rect == null) {
            return null;
        }
        // Scales each edge and truncates to int; with the box above and a 400x300 image this gives
        // Rect(100, 30, 300, 150).
        return new Rect((int) (rect.left * width), (int) (rect.top * height),
                (int) (rect.right * width), (int) (rect.bottom * height));
    }

    /**
     * 检测图大小下的人脸框
     */
    public Rect getFaceRect(int index) {
        return getFaceRect(index, getDetectWidth(), getDetectHeight());
    }

    public ArrayList<Rect> getFaceRectList() {
        ArrayList<Rect> list = new ArrayList<>();
        int count = getFaceCount();
        // One entry per native face count; if a face index yields no box, the list holds null at
        // that position, so callers should check entries.
        for (int i = 0; i < count; i++) {
            list.add(getFaceRect(i));
        }
        return list;
    }

    /**
     * 比例关键点
     *
     * @param pointType 关键点类型（按底层定义）
     */
    public ArrayList<PointF> getFaceLandmarkRatio(int index, int pointType) {
        float[] points = nativeGetFaceLandmark(nativeInstance, index, pointType);
        // Null from native means no such face or point type; it is passed on as null rather than
        // as an empty list.
        if (points == null) {
            return null;
        }
        ArrayList<PointF> list = new ArrayList<>(points.length / 2);
        // Values are read as x,y pairs; with an odd-length array the integer division drops the
        // last unpaired value.
        for (int i = 0; i < points.length / 2; i++) {
            list.add(new PointF(points[2 * i], points[2 * i + 1]));
        }
        return list;
    }

    /**
     * 检测图大小下的关键点
     */
    public ArrayList<PointF> getFaceLandmark(int index, int pointType) {
        ArrayList<PointF> list = getFaceLandmarkRatio(index, pointType);
        if (list == null) {
            return null;
        }
        int width = getDetectWidth();
        int height = getDetectHeight();
        // Scales the freshly built list in place, so no ratio copy is kept; a point (0.5, 0.5) on
        // a 640x480 detect size becomes (320, 240).
        for (PointF point : list) {
            point.set(point.x * width, point.y * height);
        }
        return list;
    }

    /**
     * 用 width*height 图像坐标下的关键点替换该人脸的关键点
     */
    public boolean setFaceLandmark(ArrayList<PointF> landmarks, int index, int pointType, int width, int height) {
        // Non-positive sizes are rejected before dividing, so no infinite or NaN ratios reach
        // native code.
        if (landmarks == null || width <= 0 || height <= 0) {
            return false;
        }
        float[] points = new float[landmarks.size() * 2];
        for (int i = 0; i < landmarks.size(); i++) {
            // Turns pixels back into ratios, e.g. (200, 150) on a 400x300 image becomes (0.5,
            // 0.5), matching how getFaceLandmarkRatio reads them.
            points[2 * i] = landmarks.get(i).x / width;
            points[2 * i + 1] = landmarks.get(i).y / height;
        }
        return nativeSetFaceLandmark(nativeInstance, index, pointType, points);
    }

    /**
     * 追加一张人脸；人脸框为 left, top, width, height
     */
    public native void addMTFaceFeatureToFaceData(long instance, int detectWidth, int detectHeight, int faceId,
                                                  float left, float top, float width, float height, float[] points,
                                                  float rollAngle, float yawAngle, float pitchAngle,
                                                  int gender, int age, int race);

    private static native long nativeCreate();

    private static native void nativeFinalize(long instance);

    private static native int nativeGetFaceCount(long instance);

    private static native int nativeGetDetectWidth(long instance);

    private static native int nativeGetDetectHeight(long instance);

    private static native void nativeSetDetectSize(long instance, int width, int height);

    private static native int nativeGetFaceID(long instance, int index);

    private static native int nativeGetAge(long instance, int index);

    private static native int nativeGetGender(long instance, int index);

    private static native int nativeGetRace(long instance, int index);

    private static native float[] nativeGetFaceRect(long instance, int index);

    private static native float[] nativeGetFaceLandmark(long instance, int index, int pointType);

    private static native boolean nativeSetFaceLandmark(long instance, int index, int pointType, float[] points);
}
