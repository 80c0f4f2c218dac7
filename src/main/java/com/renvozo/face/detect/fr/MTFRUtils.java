package com.renvozo.face.detect.fr;

import androidx.annotation.Keep;

import com.renvozo.face.detect.fr.bean.MTFaceRecognition;

import java.util.ArrayList;

/**
 * 人脸算法工具类
 */
@Keep
public class MTFRUtils {

    /**
     * 计算一张人脸和其他人脸的相似度
     *
     * @param array     多个人脸识别特征信息
     * @param singleMTFaceRecognition 单个人脸识别特征信息
     * @return 比较结果数组
     */
    public static float[] batchCompare(ArrayList<MTFaceRecognition> array, MTFaceRecognition singleMTFaceRecognition) {
        // Empty or null input gives null rather than an empty array.
        if (array == null || array.isEmpty()) return null;
        if (singleMTFaceRecognition == null) {
            return null;
        }
        return nativeBatchCompare(array, singleMTFaceRecognition);
    }

    /**
     * 人脸聚类
     *
     * @param list 人脸特征列表
     * @return 是否分群信息修改
     */

    public static boolean cluster(ArrayList<MTFaceRecognition> list) {
        // Defaults: bm3 of 2 and round thresholds 0.6, 0.5, 0.5; results are written back into the
        // list's clusterID fields by the native call.
        return cluster(list, 2, 0.6f, 0.5f, 0.5f);
    }


    /**
     * 根据人脸id查找包含本id的唯一的主群id
     *
     * @param array      人脸特征列表
     * @param searchMain 待查询人脸
     * @return 是否在分群信息修改
     */
    public static boolean clusterID(ArrayList<MTFaceRecognition> array, MTFaceRecognition searchMain) {
        // Defaults to isDel false, so non-main-cluster faces are kept, with thresholds 0.6 and
        // 0.5.
        return clusterID(array, searchMain, false, 0.6f, 0.5f);
    }

    /**
     * @param MTFaceRecognition1 人脸特征1
     * @param MTFaceRecognition2 人脸特征2
     * @return 相似度得分，任一参数为空时返回 -1.0
     */
    public static float compare(MTFaceRecognition MTFaceRecognition1, MTFaceRecognition MTFaceRecognition2) {
        // A null argument returns -1, a sentinel callers can tell apart from a real similarity
        // score.
        if (MTFaceRecognition1 == null) {
            return -1f;
        }
        if (MTFaceRecognition2 == null) {
            return -1f;
        }
        return nativeCompare(MTFaceRecognition1, MTFaceRecognition2);
    }


    /**
     * 用于特定人脸在特定人脸集中的查找,返回和某人脸最一致的人脸
     * 人脸集中相似人脸组内的单人脸不做返回
     *
     * @param array   多人脸集（待查询人脸集）
     * @param pattern 单人脸（查询对象）
     * @return 和某人脸相似的人脸数组下标
     */
    public static int[] searchFace(ArrayList<MTFaceRecognition> array, MTFaceRecognition pattern) {
        // Default matching threshold of 0.5; only faces scoring above it are returned.
        return searchFace(array, pattern, 0.5f);
    }


    /**
     * 人脸聚类
     *
     * @param list 人脸特征列表
     * @param bm3  模型参数
     * @param thd1 第一轮的阈值
     * @param thd2 第二轮的阈值
     * @param thd3 第三轮的阈值
     * @return 是否群分信息修改
     */
    public static boolean cluster(ArrayList<MTFaceRecognition> list, int bm3, float thd1, float thd2, float thd3) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        // The public overload always passes isDel false, so this path never removes faces from the
        // list.
        return nativeCluster(list, false, bm3, thd1, thd2, thd3);
    }

    /**
     * 根据人脸id查找包含本id的唯一的主群id
     *
     * @param array      人脸特征列表
     * @param searchMain 待查询人脸
     * @param isDel      是否清除非主群人脸
     * @param thd1       第一轮的阈值
     * @param thd2       第二轮的阈值
     * @return 是否群分信息修改
     */
    public static boolean clusterID(ArrayList<MTFaceRecognition> array, MTFaceRecognition searchMain, boolean isDel, float thd1, float thd2) {
        if (array == null || array.isEmpty()) return false;
        if (searchMain == null) {
            return false;
        }
        return nativeFindClusterID(array, searchMain, isDel, thd1, thd2);
    }

    /**
     * 用于特定人脸在特定人脸集中的查找,返回和某人脸最一致的人脸
     * 人脸集中相似人脸组内的单人脸不做返回
     *
     * @param array        多人脸集（待查询人脸集）
     * @param pattern      单人脸（查询对象）
     * @param matchingRate 阈值，大于阈值的作为返回
     * @return 和某人脸相似的人脸数组下标
     */
    public static int[] searchFace(ArrayList<MTFaceRecognition> array, MTFaceRecognition pattern, float matchingRate) {
        // Unlike batchCompare, an empty array is passed on to native code rather than returning
        // null.
        if (array == null) return null;
        if (pattern == null) {
            return null;
        }
        return nativeSearchFace(array, pattern, matchingRate);
    }


    /**
     * 批量计算一张人脸和多张人脸的相似度
     *
     * @param MTFaceRecognitions 多个人脸识别特征
     * @param addrs       用于对比的单个人脸识别特征
     * @return 相似度数组
     */
    private static native float[] nativeBatchCompare(ArrayList<MTFaceRecognition> MTFaceRecognitions, MTFaceRecognition addrs);

    /**
     * 计算两个特征之间的相似度
     *
     * @param MTFaceRecognition1 人脸识别特征
     * @param MTFaceRecognition2 人脸识别特征
     * @return 相似度值
     */
    private static native float nativeCompare(MTFaceRecognition MTFaceRecognition1, MTFaceRecognition MTFaceRecognition2);


    /**
     * 人脸分群识别特征
     *
     * @param list        人脸特征列表
     * @param isDel       是否清除非大群中人脸
     * @param bm3         模型参数
     * @param thd1        第一轮阈值
     * @param thd2        第二轮的阈值
     * @param thd3        第三轮的阈值
     * @return 是否成功
     */
    private static native boolean nativeCluster(ArrayList<MTFaceRecognition> list, boolean isDel, int bm3, float thd1, float thd2, float thd3);

    /**
     * 构造图库，并更新识别人脸
     *
     * @param MTFaceRecognition 人脸识别数据
     * @param frLandmark  待查询人脸
     * @param isDel        是否清除非大群中人脸
     * @param thd1         第一轮阈值
     * @param thd2         第二轮的阈值
     * @return 是否成功
     */
    private static native boolean nativeFindClusterID(ArrayList<MTFaceRecognition> MTFaceRecognition, MTFaceRecognition frLandmark, boolean isDel, float thd1, float thd2);


    /**
     * 用于特定人脸在特定人脸集中的查找,返回和某人脸最一致的人脸
     * 人脸集中相似人脸组内的单人脸不做返回
     *
     * @param array        多人脸集（待查询人脸集）
     * @param pattern      单人脸（查询对象）
     * @param matchingRate 阈值，大于阈值的作为返回
     * @return 和某人脸相似的人脸数组下标
     */
    private static native int[] nativeSearchFace(ArrayList<MTFaceRecognition> array, MTFaceRecognition pattern, float matchingRate);
}
