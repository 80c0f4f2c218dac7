/*
 * Holds the landmark point names used for face editing, grouped by region, plus three string keys.
 * The region arrays come from one set of 32 names. Each eye array is that eye's four contour
 * points followed by its four eyebrow points. ALL_LANDMARKS is the left-eye, right-eye and mouth
 * arrays joined in that order. Any code that matches these arrays by position depends on that
 * order being kept when names are added or moved.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

public class FaceLandmarkNames {
    /**
     * Key strings whose values equal the constant names without the _KEY suffix.
     */
    public static final String POINT_ADJUST_LEFT_EYE_KEY = "POINT_ADJUST_LEFT_EYE";
    public static final String POINT_ADJUST_RIGHT_EYE_KEY = "POINT_ADJUST_RIGHT_EYE";
    public static final String POINT_ADJUST_MOUTH_KEY = "POINT_ADJUST_MOUTH";

    /**
     * The four left eyebrow names; the same four, in the same order, form the last four entries of
     * LEFT_EYE_LANDMARKS.
     */
    public static String[] LEFT_EYEBROW_LANDMARKS = new String[]{
            "left_eyebrow_left_corner",
            "left_eyebrow_lower_middle",
            "left_eyebrow_right_corner",
            "left_eyebrow_upper_middle",
    };

    /**
     * Eight names: the four entries of LEFT_EYE_CONTOUR first, then the four of
     * LEFT_EYEBROW_LANDMARKS, each group in the same order as its own array.
     */
    public static final String[] LEFT_EYE_LANDMARKS = new String[]{
            "left_eye_bottom", // 左眼下点
            "left_eye_left_corner", // 左眼左点
            "left_eye_right_corner",// 左眼右点
            "left_eye_top", // 左眼上点
            "left_eyebrow_left_corner",
            "left_eyebrow_lower_middle",
            "left_eyebrow_right_corner",
            "left_eyebrow_upper_middle",
    };

    public static String[] RIGHT_EYEBROW_LANDMARKS = new String[]{
            "right_eyebrow_left_corner",
            "right_eyebrow_lower_middle",
            "right_eyebrow_right_corner",
            "right_eyebrow_upper_middle",
    };
    /**
     * Mirrors LEFT_EYE_LANDMARKS with the right-side names: four contour points, then the four
     * entries of RIGHT_EYEBROW_LANDMARKS.
     */
    public static final String[] RIGHT_EYE_LANDMARKS = new String[]{
            "right_eye_bottom", // 右眼下点
            "right_eye_left_corner", // 右眼左点
            "right_eye_right_corner",// 右眼右点
            "right_eye_top", // 右眼上点
            "right_eyebrow_left_corner",
            "right_eyebrow_lower_middle",
            "right_eyebrow_right_corner",
            "right_eyebrow_upper_middle",
    };


    /**
     * The eye outline alone, without eyebrow points; identical in order to the first four entries
     * of LEFT_EYE_LANDMARKS.
     */
    public static String[] LEFT_EYE_CONTOUR = new String[]{
            "left_eye_bottom", // 左眼下点
            "left_eye_left_corner", // 左眼左点
            "left_eye_right_corner",// 左眼右点
            "left_eye_top", // 左眼上点
    };
    public static String[] RIGHT_EYE_CONTOUR = new String[]{
            "right_eye_bottom", // 右眼下点
            "right_eye_left_corner", // 右眼左点
            "right_eye_right_corner",// 右眼右点
            "right_eye_top", // 右眼上点
    };

    /**
     * Sixteen lip points, mostly in left, middle, right groups, such as upper-lip left contour1,
     * upper-lip top, upper-lip right contour1.
     */
    public static final String[] MOUTH_LANDMARKS = new String[]{
            // 嘴部关键点
            "mouth_left_corner",
            "mouth_lower_lip_bottom",
            "mouth_right_corner",
            "mouth_upper_lip_left_contour1",
            "mouth_upper_lip_top",
            "mouth_upper_lip_right_contour1",
            "mouth_upper_lip_left_contour2",
            "mouth_upper_lip_right_contour2",
            "mouth_lower_lip_left_contour1",
            "mouth_lower_lip_top",
            "mouth_lower_lip_right_contour1",
            "mouth_upper_lip_left_contour3",
            "mouth_upper_lip_bottom",
            "mouth_upper_lip_right_contour3",
            "mouth_lower_lip_left_contour3",
            "mouth_lower_lip_right_contour3",
    };

    /**
     * 32 names: entries 0 to 7 match LEFT_EYE_LANDMARKS, 8 to 15 match RIGHT_EYE_LANDMARKS and 16
     * to 31 match MOUTH_LANDMARKS. A position here therefore maps to a position in a region array
     * by subtracting 0, 8 or 16; for example, entry 20 is entry 4 of MOUTH_LANDMARKS.
     */
    public static final String[] ALL_LANDMARKS = new String[]{
            "left_eye_bottom",
            "left_eye_left_corner",
            "left_eye_right_corner",
            "left_eye_top",
            "left_eyebrow_left_corner",
            "left_eyebrow_lower_middle",
            "left_eyebrow_right_corner",
            "left_eyebrow_upper_middle",
            "right_eye_bottom",
            "right_eye_left_corner",
            "right_eye_right_corner",
            "right_eye_top",
            "right_eyebrow_left_corner",
            "right_eyebrow_lower_middle",
            "right_eyebrow_right_corner",
            "right_eyebrow_upper_middle",
            "mouth_left_corner",
            "mouth_lower_lip_bottom",
            "mouth_right_corner",
            "mouth_upper_lip_left_contour1",
            "mouth_upper_lip_top",
            "mouth_upper_lip_right_contour1",
            "mouth_upper_lip_left_contour2",
            "mouth_upper_lip_right_contour2",
            "mouth_lower_lip_left_contour1",
            "mouth_lower_lip_top",
            "mouth_lower_lip_right_contour1",
            "mouth_upper_lip_left_contour3",
            "mouth_upper_lip_bottom",
            "mouth_upper_lip_right_contour3",
            "mouth_lower_lip_left_contour3",
            "mouth_lower_lip_right_contour3",
    };
}
