/*
 * Holds one face's tuning values as five float arrays, one per facial part, together with the face
 * ID they belong to, which is -1 when unset. Within each array, the static index constants name
 * the slots, and each Max constant, 5, gives the array's length. MTTuneEffect sends each array to
 * the native processor keyed by a Type ordinal, so the order of Type is part of that contract.
 */
package com.renvozo.core.openglEffect;

public class MTTuneEffectParam {

    public enum Type {
        MT_Common,
        MT_EyeLift,
        MT_NoseLift,
        MT_MouthLift,
        MT_FaceLift,
        MT_Feature,
        MT_Lighting,
        MT_EyeBrowLift
    }

    public int faceID = -1;
    //  各部位的参数数组
    public float eyeParam[] = new float[EyeMax];
    public float noseParam[] = new float[NoseMax];
    public float mouthParam[] = new float[MouthMax];
    public float faceParam[] = new float[FaceMax];
    public float eyeBrowParam[] = new float[EyeBrowMax];

    /*
     * 眼睛参数类型定义
     * */
    public static int EyeHeight = 1;        // 眼睛高度
    public static int EyeDistance = 3;      // 眼间距
    public static int EyeTilt = 2;          // 眼睛倾斜度
    public static int EyeWide = 4;          // 眼睛宽度
    public static int EyeSize = 0;          // 眼睛大小
    public static int EyeMax = 5;


    /*
     * 鼻型参数类型定义
     * */
    public static int NoseUpDown = 3;       // 鼻梁上下
    public static int NoseHeadSize = 4;     // 鼻头大小
    public static int NoseBridgeWidth = 2;  // 鼻梁宽度
    public static int NoseSize = 0;         // 鼻子大小
    public static int NoseWingWidth = 1;    // 鼻翼宽度
    public static int NoseMax = 5;


    /*
     * 嘴型参数类型定义
     * */
    public static int MouthThick = 4;       // 嘴唇厚度
    public static int MouthTopSize = 1;     // 上唇大小
    public static int MouthBottomSize = 2;  // 下唇大小
    public static int MouthHeight = 3;      // 嘴巴高度
    public static int MouthSize = 0;          // 嘴巴大小
    public static int MouthMax = 5;


    /*
     * 面型参数类型定义
     * */
    public static int FaceForeHead = 2;     // 额头高度
    public static int FaceChin = 4;         // 下巴
    public static int FaceMandible = 3;     // 下颌角
    public static int FaceCheekbones = 1;   // 颧骨
    public static int FaceWidth = 0;        // 脸型宽
    public static int FaceMax = 5;


    /*
     * 眉型参数类型定义
     * */
    public static int EyeBrowTilt = 2;          // 眉毛角度
    public static int EyeBrowThick = 3;         // 眉毛粗细
    public static int EyeBrowDistance = 1;      // 眉毛间距
    public static int EyeBrowShape = 4;         // 眉毛形状
    public static int EyeBrowHeight = 0;        // 眉毛高度
    public static int EyeBrowMax = 5;

    /**
     * Returns true if any element is nonzero. Null, empty or all-zero arrays give false, and -0.0f
     * also counts as zero because it compares equal to 0.0f.
     */
    public static boolean hasprocess(float[] floatArray) {
        if (floatArray != null) {
            for (int i = 0; i < floatArray.length; i++) {
                if (floatArray[i] != 0.0f) {
                    return true;
                }
            }
        }

        return false;
    }
}
