/*
 * Converts between the face detector's flat landmark list and a map keyed by landmark name, and
 * back into a list or a width/height-normalized array. The 32 names in allLandmarkNames pair by
 * position with the 32 entries of indices, so name i always sits at list position indices[i].
 * toPointMap reads that many positions from a detector list. fillListFromMap and fillArrayFromMap
 * walk the same names and write each point back to its position. The three methods share only
 * these static tables and keep no other state, so they can be called in any order.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The smaller name arrays repeat slices of allLandmarkNames in the same order: positions 0 to 7
 * are the left eye and brow, 8 to 15 the right eye and brow, and 16 to 31 the mouth. pupilNames is
 * not part of allLandmarkNames, so none of the conversion methods read or write those four names.
 */
public class FaceLandmarkConverter {
    // 美妆使用的全部landmarks名称
    public static String[] allLandmarkNames = new String[]{"left_eye_bottom","left_eye_left_corner",
            "left_eye_right_corner","left_eye_top","left_eyebrow_left_corner","left_eyebrow_lower_middle",
            "left_eyebrow_right_corner","left_eyebrow_upper_middle","right_eye_bottom","right_eye_left_corner",
            "right_eye_right_corner","right_eye_top","right_eyebrow_left_corner","right_eyebrow_lower_middle",
            "right_eyebrow_right_corner","right_eyebrow_upper_middle","mouth_left_corner","mouth_lower_lip_bottom",
            "mouth_right_corner","mouth_upper_lip_left_contour1","mouth_upper_lip_top","mouth_upper_lip_right_contour1",
            "mouth_upper_lip_left_contour2","mouth_upper_lip_right_contour2","mouth_lower_lip_left_contour1",
            "mouth_lower_lip_top","mouth_lower_lip_right_contour1","mouth_upper_lip_left_contour3",
            "mouth_upper_lip_bottom","mouth_upper_lip_right_contour3","mouth_lower_lip_left_contour3",
            "mouth_lower_lip_right_contour3"};

    // 左眼和左眉毛的点
    public static String[] leftEyeAndBrowNames = new String[]{"left_eye_bottom","left_eye_left_corner",
            "left_eye_right_corner","left_eye_top",
            "left_eyebrow_left_corner","left_eyebrow_lower_middle", "left_eyebrow_right_corner","left_eyebrow_upper_middle"};
    // 右眼和右眉毛的点
    public static String[] rightEyeAndBrowNames = new String[]{"right_eye_bottom","right_eye_left_corner",
            "right_eye_right_corner","right_eye_top",
            "right_eyebrow_left_corner","right_eyebrow_lower_middle", "right_eyebrow_right_corner","right_eyebrow_upper_middle"};
    // 嘴巴的点
    public static String[] mouthNames = new String[]{"mouth_left_corner","mouth_lower_lip_bottom",
            "mouth_right_corner","mouth_upper_lip_left_contour1","mouth_upper_lip_top","mouth_upper_lip_right_contour1",
            "mouth_upper_lip_left_contour2","mouth_upper_lip_right_contour2","mouth_lower_lip_left_contour1",
            "mouth_lower_lip_top","mouth_lower_lip_right_contour1","mouth_upper_lip_left_contour3",
            "mouth_upper_lip_bottom","mouth_upper_lip_right_contour3","mouth_lower_lip_left_contour3",
            "mouth_lower_lip_right_contour3"};

    // 左眼范围点
    public static String[] leftEyeNames = new String[]{"left_eye_bottom","left_eye_left_corner",
            "left_eye_right_corner","left_eye_top"};
    // 左眉毛范围点
    public static String[] leftEyebrowNames = new String[]{"left_eyebrow_left_corner","left_eyebrow_lower_middle",
            "left_eyebrow_right_corner","left_eyebrow_upper_middle"};
    // 右眼范围点
    public static String[] rightEyeNames = new String[]{"right_eye_bottom","right_eye_left_corner",
            "right_eye_right_corner","right_eye_top"};
    // 右眉毛范围点
    public static String[] rightEyebrowNames = new String[]{"right_eyebrow_left_corner","right_eyebrow_lower_middle",
            "right_eyebrow_right_corner","right_eyebrow_upper_middle"};

    // 左右眼的瞳孔点及眼周点名称
    public static String[] pupilNames = new String[]{"center_eye_left","contour_eye_left","center_eye_right","contour_eye_right"};

    /**
     * These fields are public and not final, but indices copies their values once, when the class
     * is initialized. Assigning a new value to any landmarkIndexN later does not change where the
     * conversion methods read or write.
     */
    public static int landmarkIndex0 = 0; //"left_eye_bottom"
    public static int landmarkIndex1 = 1; //"left_eye_left_corner"
    public static int landmarkIndex2 = 2; //"left_eye_right_corner"
    public static int landmarkIndex3 = 3; //"left_eye_top"
    public static int landmarkIndex4 = 4; //"left_eyebrow_left_corner"
    public static int landmarkIndex5 = 5; //"left_eyebrow_lower_middle"
    public static int landmarkIndex6 = 6; //"left_eyebrow_right_corner"
    public static int landmarkIndex7 = 7; //"left_eyebrow_upper_middle"
    public static int landmarkIndex8 = 8; //"right_eye_bottom"
    public static int landmarkIndex9 = 9; //"right_eye_left_corner"
    public static int landmarkIndex10 = 10; //"right_eye_right_corner"
    public static int landmarkIndex11 = 11; //"right_eye_top"
    public static int landmarkIndex12 = 12; //"right_eyebrow_left_corner"
    public static int landmarkIndex13 = 13; //"right_eyebrow_lower_middle"
    public static int landmarkIndex14 = 14; //"right_eyebrow_right_corner"
    public static int landmarkIndex15 = 15; //"right_eyebrow_upper_middle"
    public static int landmarkIndex16 = 16; //"mouth_left_corner"
    public static int landmarkIndex17 = 17; //"mouth_lower_lip_bottom"
    public static int landmarkIndex18 = 18; //"mouth_right_corner"
    public static int landmarkIndex19 = 19; //"mouth_upper_lip_left_contour1"
    public static int landmarkIndex20 = 20; //"mouth_upper_lip_top"
    public static int landmarkIndex21 = 21; //"mouth_upper_lip_right_contour1"
    public static int landmarkIndex22 = 22; //"mouth_upper_lip_left_contour2"
    public static int landmarkIndex23 = 23; //"mouth_upper_lip_right_contour2"
    public static int landmarkIndex24 = 24; //"mouth_lower_lip_left_contour1"
    public static int landmarkIndex25 = 25; //"mouth_lower_lip_top"
    public static int landmarkIndex26 = 26; //"mouth_lower_lip_right_contour1"
    public static int landmarkIndex27 = 27; //"mouth_upper_lip_left_contour3"
    public static int landmarkIndex28 = 28; //"mouth_upper_lip_bottom"
    public static int landmarkIndex29 = 29; //"mouth_upper_lip_right_contour3"
    public static int landmarkIndex30 = 30; //"mouth_lower_lip_left_contour3"
    public static int landmarkIndex31 = 31; //"mouth_lower_lip_right_contour3"

    // 人脸检测数据点索引列表，与上面allLandmarkNames的名字前后对应
    private static int indices[] = new int[]{
            landmarkIndex0, landmarkIndex1, landmarkIndex2, landmarkIndex3, landmarkIndex4, landmarkIndex5,
            landmarkIndex6, landmarkIndex7, landmarkIndex8, landmarkIndex9, landmarkIndex10, landmarkIndex11,
            landmarkIndex12, landmarkIndex13, landmarkIndex14, landmarkIndex15, landmarkIndex16, landmarkIndex17,
            landmarkIndex18, landmarkIndex19, landmarkIndex20, landmarkIndex21, landmarkIndex22, landmarkIndex23,
            landmarkIndex24, landmarkIndex25, landmarkIndex26, landmarkIndex27, landmarkIndex28, landmarkIndex29,
            landmarkIndex30, landmarkIndex31
    };

    /**
     * 将人脸检测得到的Landmark列表按索引顺序装填入Map，
     * 方便应用从Map中直接取得自己需要的点。
     *
     * @param inputDetectorPoints 从人脸检测得到的Landmark列表。
     * @return  Map, 其中每条记录以一个Landmark的点名称和PointF对象组成；输入为空时返回null。
     */
    public static HashMap<String, PointF> toPointMap(ArrayList<PointF> inputDetectorPoints) {
        // A null or empty list gives null, not an empty map. A non-empty list with fewer than 32
        // entries fails at get with IndexOutOfBoundsException, because the loop below always reads
        // 32 positions.
        if(inputDetectorPoints ==null || inputDetectorPoints.size() <= 0) {
            return null;
        }
        HashMap<String, PointF> outputPointMap = new HashMap<>();
        // This is 32, the same as allLandmarkNames.length, so the loop pairs every name with one
        // detector position.
        int allLmNum = indices.length;

        for (int i = 0; i < allLmNum; ++i) {
            // indices holds 0 to 31 in order, so list element 5 is stored under the name
            // "left_eyebrow_lower_middle". The map keeps the same PointF objects as the list, so
            // changing a point through the map also changes that list entry.
            PointF p = inputDetectorPoints.get(indices[i]);
            outputPointMap.put(allLandmarkNames[i], p);
        }

        return outputPointMap;
    }

    /**
     * 将Map格式的Landmark，依照名称顺序，装填进列表的相应位置。
     *
     * @param pointMap 由点名称和PointF变量组成的Landmark Map。
     * @param outListPoints 被填充的点列表。
     * @return 返回是否成功完成填充，仅在输入数据有效的情况下返回true。
     */
    public static boolean fillListFromMap(HashMap<String, PointF> pointMap, ArrayList<PointF> outListPoints) {
        // On false the list is left untouched. The list must already hold at least 32 elements,
        // because set replaces slots and never grows the list; a shorter list throws
        // IndexOutOfBoundsException.
        if (outListPoints == null || outListPoints.size() <= 0 || pointMap == null || pointMap.size() <= 0 ) {
            return false;
        }

        int allLmNum = allLandmarkNames.length;
        for (int i = 0; i < allLmNum; ++i) {
            // If a name is missing from the map, get returns null and null is written into that
            // list slot.
            PointF p = pointMap.get(allLandmarkNames[i]);
            outListPoints.set(indices[i], p);
        }

        return true;
    }

    /**
     * 将Map格式的Landmark，依照名称顺序，按宽高归一化后装填进数组的相应位置。
     *
     * @param pointMap 由点名称和PointF变量组成的Landmark Map。
     * @param outPoints 被填充的点数组。
     * @param width 输入图宽
     * @param  height 输入图高
     * @return 返回是否成功完成填充，仅在输入数据有效的情况下返回true。
     */
    public static boolean fillArrayFromMap(HashMap<String, PointF> pointMap, PointF[] outPoints, int width, int height) {
        // The array must have length 32 or more, because the loop writes up to index 31.
        if (outPoints == null || outPoints.length <= 0 || pointMap == null || pointMap.size() <= 0 ) {
            return false;
        }

        int allLmNum = allLandmarkNames.length;
        for (int i = 0; i < allLmNum; ++i) {
            PointF p = pointMap.get(allLandmarkNames[i]);
            // Each point is divided by the image size. For example, (360, 480) in a 720 by 960
            // image becomes (0.5, 0.5). A new PointF is made for each entry, so the map's points
            // stay unchanged. Every name must be present in the map, because a null p throws
            // NullPointerException. A width or height of zero gives infinite or NaN coordinates,
            // by float division.
            outPoints[indices[i]] = new PointF(p.x / width, p.y / height);
        }

        return true;
    }
}
