/*
 * Rewrites face detection results in place. It remaps normalized face bounds and 2D/3D points
 * between a full frame and a crop or a spliced canvas, rotates and mirrors them by EXIF
 * orientation 1–8, divides pixel coordinates by image size, and updates the stored detect size.
 * The orientation path runs each feature through point rotation, left/right reordering, bound
 * rotation and pose-angle adjustment, in that order. Average brightness comes from the native
 * library loaded in the static block, and two helpers pick point subsets through
 * MTFacePointsSelector index tables.
 */
package com.renvozo.face.ext;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import androidx.annotation.Keep;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTPoint3F;
import com.renvozo.face.utils.MTFaceUtil;

import java.util.ArrayList;

/**
 * 人脸数据处理工具
 */
@Keep
public class MTFaceDataUtils {

    private static final String TAG = "MTFaceDataUtils";

    static {
        try {
            // This library backs nativeCalculateAvgBrightness. A load failure is only logged, so
            // the class still initialises, and a later call to that native method would throw
            // UnsatisfiedLinkError.
            System.loadLibrary("mtface_ext");
        } catch (Throwable ex) {
            Log.w(TAG, "Load error : " + ex);
        }
    }

    /**
     * 调整人脸检测数据坐标到裁剪图的坐标系
     *
     * @param srcData 原始人脸数据
     * @param rect    裁切参数（为实际裁剪参数，[0 1]），坐标系 需与原始人脸数据相同
     */
    public static void cutFaceData(MTFaceData srcData, RectF rect) {
        // Coordinates come in normalized to the full detect image and leave normalized to the
        // crop, via (x·detectWidth − cutRectLeft) / cutRectWidth. Example: width 400 and rect left
        // 0.25, width 0.5 give cutRectLeft 100 and cutRectWidth 200, so x 0.5 → (200 − 100) / 200
        // = 0.5 and x 0.25 → 0.
        if (srcData == null) {
            return;
        }
        if (rect == null) {
            return;
        }
        // 裁剪框在原图中的实际数据坐标
        float cutRectLeft = rect.left * srcData.getDetectWidth();
        float cutRectTop = rect.top * srcData.getDetectHeight();
        float cutRectWidth = rect.width() * srcData.getDetectWidth();
        float cutRectHeight = rect.height() * srcData.getDetectHeight();
        // 原始检测图宽高
        float detectWidth = srcData.getDetectWidth();
        float detectHeight = srcData.getDetectHeight();

        // 原始图宽高 设置为裁剪图宽高
        srcData.setDetectWidth((int) cutRectWidth);
        srcData.setDetectHeight((int) cutRectHeight);
        // 特征点
        ArrayList<MTFaceFeature> features = srcData.getFaceFeautures();
        if (features == null) {
            return;
        }
        if (features.isEmpty()) {
            return;
        }
        for (MTFaceFeature feature : features) {
            // BOUND
            if (null != feature.faceBounds) {
                feature.faceBounds.left = (feature.faceBounds.left * detectWidth - cutRectLeft) / cutRectWidth;
                feature.faceBounds.top = (feature.faceBounds.top * detectHeight - cutRectTop) / cutRectHeight;
                feature.faceBounds.right = (feature.faceBounds.right * detectWidth - cutRectLeft) / cutRectWidth;
                feature.faceBounds.bottom = (feature.faceBounds.bottom * detectHeight - cutRectTop) / cutRectHeight;
            }

            // 2D关键点
            if (null != feature.facePoints) {
                for (PointF p : feature.facePoints) {
                    p.x = (p.x * detectWidth - cutRectLeft) / cutRectWidth;
                    p.y = (p.y * detectHeight - cutRectTop) / cutRectHeight;
                }
            }

            // 3D关键点
            if (null != feature.facePoints3D) {
                for (MTPoint3F p : feature.facePoints3D) {
                    p.x = (p.x * detectWidth - cutRectLeft) / cutRectWidth;
                    // Only x and y are remapped; the z coordinate of 3D points is left as it was.
                    p.y = (p.y * detectHeight - cutRectTop) / cutRectHeight;
                }
            }
        }
    }

    /**
     * 旋转检测宽高，如旋转90度，原始检测人脸宽高交换
     *
     * @param srcData     检测结果
     * @param orientation 顺时针方向旋转得到图像的旋转角度，范围MTPhotoOrientation1 - MTPhotoOrientation8
     */
    public static void rotateFaceDetectSizeByOrientation(MTFaceData srcData,
                                                         int orientation) {
        // Orientations 5–8 are the ones whose point transform exchanges x and y, so width and
        // height swap. Orientations 1–4 keep the size.
        if (orientation == 5 || orientation == 6 || orientation == 7
                || orientation == 8) {
            int w = srcData.getDetectWidth();
            srcData.setDetectWidth(srcData.getDetectHeight());
            srcData.setDetectHeight(w);
        }
    }

    /**
     * 将检测到的人脸数据旋转到 PhotoOrientation1 为标准旋转的数据
     *
     * @param results     人脸结果
     * @param orientation 顺时针方向旋转得到图像的旋转角度，范围MTPhotoOrientation1 - MTPhotoOrientation8
     */
    public static void rotateFaceDataByOrientation(ArrayList<MTFaceFeature> results,
                                                   int orientation) {
        // Each feature is rotated in place by rotateFaceDataByExifOrientation; the list itself is
        // not replaced.
        if (results == null) {
            return;
        }
        if (results.isEmpty()) {
            return;
        }
        // 根据 orientation 旋转
        for (MTFaceFeature result : results) {
            rotateFaceDataByExifOrientation(result, orientation);
        }
    }

    // 将检测到的人脸信息旋转为正常显示的角度
    private static void rotatePosValueByExifOrientation(MTFaceFeature feature, int exifOrientation) {
        if (feature == null) {
            return;
        }
        final float piD = 180.0f;
        final float piM = 360.0f;
        // Roll is shifted or reflected by multiples of 90 degrees and pose x/y are swapped or
        // negated to match the image transform. Example: case 6 with roll 10 gives 10 − 270 =
        // −260, which the step below turns into 100.
        switch (exifOrientation) {
            case 2: {
                feature.rollAngle = -feature.rollAngle;
                feature.yawAngle = -feature.yawAngle;
                feature.poseX = -feature.poseX;
            }
            break;
            case 3: {
                feature.rollAngle = feature.rollAngle - piD;
                feature.poseX = -feature.poseX;
                feature.poseY = -feature.poseY;
            }
            break;
            case 4: {
                feature.rollAngle = piD - feature.rollAngle;
                feature.yawAngle = -feature.yawAngle;
                feature.poseY = -feature.poseY;
            }
            break;
            case 5: {
                feature.rollAngle = piD + 90.0f - feature.rollAngle;
                feature.yawAngle = -feature.yawAngle;

                float tmp = feature.poseX;
                feature.poseX = feature.poseY;
                feature.poseY = tmp;
            }
            break;
            case 6: {
                feature.rollAngle = feature.rollAngle - (piD + 90.0f);
                float tmp = feature.poseX;
                feature.poseX = feature.poseY;
                feature.poseY = tmp;
                feature.poseX = -feature.poseX;
            }
            break;
            case 7: {
                feature.rollAngle = 90.0f - feature.rollAngle;
                feature.yawAngle = -feature.yawAngle;

                float tmp = feature.poseX;
                feature.poseX = feature.poseY;
                feature.poseY = tmp;
                feature.poseX = -feature.poseX;
                feature.poseY = -feature.poseY;
            }
            break;
            case 8: {
                feature.rollAngle = feature.rollAngle - 90.0f;
                float tmp = feature.poseX;
                feature.poseX = feature.poseY;
                feature.poseY = tmp;
                feature.poseX = feature.poseX;
                feature.poseY = -feature.poseY;
            }
            break;
            default:
        }

        // 范围规一化
        if (feature.rollAngle < -piD) {
            feature.rollAngle += piM;
        }
        if (feature.rollAngle > piD) {
            feature.rollAngle -= piM;
        }
    }

    // 将检测的特征点旋转至正常显示使用的坐标
    private static void rotateFAPointByOrientation(PointF p, int orientation) {
        if (p == null) {
            return;
        }
        // The copies are required because the swapping cases overwrite p.x before p.y is computed
        // from the old x. Mirroring by 1 − value assumes coordinates normalized to [0, 1].
        // Example: case 6 maps (0.2, 0.7) to (0.3, 0.2).
        float tempx = p.x;
        float tempy = p.y;
        switch (orientation) {
            case 2: {
                p.x = (float) (1.0 - tempx);
            }
            break;
            case 3: {
                p.x = (float) (1.0 - tempx);
                p.y = (float) (1.0 - tempy);
            }
            break;
            case 4: {
                p.y = (float) (1.0 - tempy);
            }
            break;
            case 5: {
                p.x = tempy;
                p.y = tempx;
            }
            break;
            case 6: {
                p.x = (float) (1.0f - tempy);
                p.y = tempx;
            }
            break;
            case 7: {
                p.x = (float) (1.0f - tempy);
                p.y = (float) (1.0f - tempx);
            }
            break;
            case 8: {
                p.x = tempy;
                p.y = (float) (1.0f - tempx);
            }
            break;
            default:
        }
    }

    private static void rotateFAPointByOrientation(PointF[] ps, int orientation) {
        // A null or empty array does nothing, and null elements are skipped by the single-point
        // overload.
        if (ps == null || ps.length <= 0) {
            return;
        }
        for (PointF p : ps) {
            rotateFAPointByOrientation(p, orientation);
        }
    }

    // 区域检测框转换
    private static RectF rotateFDRectByExifOrientation(RectF rect, int orientation) {
        // The top-left and bottom-right corners (rtP) are transformed. Each case takes the
        // transformed coordinate that ends up at the new top-left and reattaches the original
        // width and height, swapped for 5–8. Example: case 2 with left 0.2 and right 0.5 gives
        // rtP.x = 0.5, so the new bounds are 0.5 to 0.8. rect must be non-null.
        PointF ltP = new PointF(rect.left, rect.top);
        PointF rtP = new PointF(ltP.x + rect.width(), ltP.y + rect.height());
        rotateFAPointByOrientation(ltP, orientation);
        rotateFAPointByOrientation(rtP, orientation);

        switch (orientation) {
            // Orientations 0 and 1 hand back the same RectF instance. Any value outside 0–8
            // returns null, which the caller stores as faceBounds.
            case 0:
            case 1:
                return rect;
            case 2:
                return new RectF(rtP.x, ltP.y, rtP.x + rect.width(), ltP.y + rect.height());
            case 3:
                return new RectF(rtP.x, rtP.y, rtP.x + rect.width(), rtP.y + rect.height());
            case 4:
                return new RectF(ltP.x, rtP.y, ltP.x + rect.width(), rtP.y + rect.height());
            case 5:
                return new RectF(ltP.x, ltP.y, ltP.x + rect.height(), ltP.y + rect.width());
            case 6:
                return new RectF(rtP.x, ltP.y, rtP.x + rect.height(), ltP.y + rect.width());
            case 7:
                return new RectF(rtP.x, rtP.y, rtP.x + rect.height(), rtP.y + rect.width());
            case 8:
                return new RectF(ltP.x, rtP.y, ltP.x + rect.height(), rtP.y + rect.width());
            default:
                return null;
        }
    }

    /**
     * 顺时针旋转
     *
     * @param feature     单个人脸
     * @param orientation 顺时针方向旋转得到图像的旋转角度，范围MTPhotoOrientation1 - MTPhotoOrientation8
     */
    public static void rotateFaceDataByExifOrientation(MTFaceFeature feature,
                                                       int orientation) {
        // The feature is mutated in place. facePoints3D are not touched here.
        if (feature == null) {
            return;
        }
        // 人脸点
        if (null != feature.facePoints && feature.facePoints.length > 0) {
            rotateFAPointByOrientation(feature.facePoints, orientation);
            // 处理受顺时针X轴镜像影响的点，即图片顺时针旋转影响人脸的左右关系
            if (orientation == 2 || orientation == 4 || orientation == 5 ||
                    orientation == 7) {
                // 镜像后重新排列左右对应的点
                PointF[] mirrorPoints = new PointF[feature.facePoints.length];
                // The destination is filled with fresh zero points and handed to
                // MTFaceUtil.mirrorFacePoints2D along with the rotated points. It then replaces
                // facePoints, so an array reference taken earlier keeps the rotated but
                // unreordered order.
                for (int i = 0; i < mirrorPoints.length; i++) {
                    mirrorPoints[i] = new PointF(0, 0);
                }
                MTFaceUtil.mirrorFacePoints2D(feature.facePoints, mirrorPoints);
                feature.facePoints = mirrorPoints;
            }
        }

        // 左耳形状点
        if (null != feature.leftEarPoints && feature.leftEarPoints.length > 0) {
            rotateFAPointByOrientation(feature.leftEarPoints, orientation);
        }

        // 左耳中心点
        if (null != feature.leftEarCentre && feature.leftEarCentre.length > 0) {
            rotateFAPointByOrientation(feature.leftEarCentre, orientation);
        }

        // 右耳形状点
        if (null != feature.rightEarPoints && feature.rightEarPoints.length > 0) {
            rotateFAPointByOrientation(feature.rightEarPoints, orientation);
        }

        // 右耳中心点
        if (null != feature.rightEarCentre && feature.rightEarCentre.length > 0) {
            rotateFAPointByOrientation(feature.rightEarCentre, orientation);
        }

        // 处理受顺时针X轴镜像影响的点，即图片顺时针旋转影响人脸的左右关系，导致耳朵要左右互换
        if (orientation == 2 || orientation == 4 || orientation == 5 ||
                orientation == 7) {
            // Orientations 2, 4, 5 and 7 flip left and right, so the ear arrays trade places after
            // rotation. The references are swapped even when one side is null.
            PointF[] lp = feature.leftEarPoints;
            feature.leftEarPoints = feature.rightEarPoints;
            feature.rightEarPoints = lp;

            PointF[] lp2 = feature.leftEarCentre;
            feature.leftEarCentre = feature.rightEarCentre;
            feature.rightEarCentre = lp2;
        }

        // 检测框
        if (null != feature.faceBounds) {
            // The rotated rect replaces faceBounds as a new object, except for orientations 0 and
            // 1.
            feature.faceBounds = rotateFDRectByExifOrientation(feature.faceBounds,
                    orientation);
        }
        // Pose angles are adjusted last; they do not depend on the rotated points.
        rotatePosValueByExifOrientation(feature, orientation);
    }

    /**
     * 人脸特征点归一化
     *
     * @param srcData 原始人脸数据，point需在point类型上支持转换为float
     */
    public static void normalization(MTFaceFeature srcData, int imgWidth, int imgHeight) {
        // Pixel coordinates are divided by the image size. Example: imgWidth 720 turns x 360 into
        // 0.5. facePoints3D are not scaled. Bounds and every point array are handled
        // independently, and null or empty arrays are skipped.
        if (srcData == null) {
            return;
        }
        // BOUND
        if (null != srcData.faceBounds) {
            srcData.faceBounds.left = srcData.faceBounds.left / imgWidth;
            srcData.faceBounds.top = srcData.faceBounds.top / imgHeight;
            srcData.faceBounds.right = srcData.faceBounds.right / imgWidth;
            srcData.faceBounds.bottom = srcData.faceBounds.bottom / imgHeight;
        }

        // 关键点
        if (null != srcData.facePoints && srcData.facePoints.length > 0) {
            for (PointF p : srcData.facePoints) {
                p.x = p.x / (float) imgWidth;
                p.y = p.y / (float) imgHeight;
            }
        }

        // 左耳中心
        if (null != srcData.leftEarCentre && srcData.leftEarCentre.length > 0) {
            for (PointF p : srcData.leftEarCentre) {
                p.x = p.x / (float) imgWidth;
                p.y = p.y / (float) imgHeight;
            }
        }

        // 左耳形状
        if (null != srcData.leftEarPoints && srcData.leftEarPoints.length > 0) {
            for (PointF p : srcData.leftEarPoints) {
                p.x = p.x / (float) imgWidth;
                p.y = p.y / (float) imgHeight;
            }
        }

        // 右耳中心
        if (null != srcData.rightEarCentre && srcData.rightEarCentre.length > 0) {
            for (PointF p : srcData.rightEarCentre) {
                p.x = p.x / (float) imgWidth;
                p.y = p.y / (float) imgHeight;
            }
        }

        // 右耳形状
        if (null != srcData.rightEarPoints && srcData.rightEarPoints.length > 0) {
            for (PointF p : srcData.rightEarPoints) {
                p.x = p.x / (float) imgWidth;
                p.y = p.y / (float) imgHeight;
            }
        }
    }

    /**
     * 人脸特征点归一化
     *
     * @param srcData 原始人脸数据，point需在point类型上支持转换为float
     */
    public static void normalization(ArrayList<MTFaceFeature> srcData, int imgWidth,
                                     int imgHeight) {
        // Each feature is normalized with the same image size; a null or empty list does nothing.
        if (srcData == null) {
            return;
        }
        if (srcData.isEmpty()) {
            return;
        }
        for (MTFaceFeature d : srcData) {
            normalization(d, imgWidth, imgHeight);
        }
    }

    /**
     * 平均亮度计算
     *
     * @param frame    NV21图片数据
     * @param width    图宽
     * @param height   图高
     * @param stride   行数据内存对齐后宽度
     * @param faceRect 裁剪人脸框
     * @return 平均亮度，参数为空时返回-1
     */
    public static int calculateAvgBrightness(byte[] frame, int width, int height, int stride, RectF faceRect) {
        // −1 is returned for a missing or empty frame, or a missing rect, before the native code
        // is reached.
        if (frame == null || frame.length == 0) {
            return -1;
        }

        if (faceRect == null) {
            return -1;
        }
        // The rect edges are passed as they are; no conversion between normalized and pixel units
        // is made here.
        return nativeCalculateAvgBrightness(frame, width, height, stride, faceRect.left, faceRect.top,
                faceRect.right, faceRect.bottom);
    }

    private static native int nativeCalculateAvgBrightness(byte[] frame, int width, int height, int stride,
                                                           float left, float top, float right, float bottom);

    /**
     * 拼接人脸识别数据，适配于图片拼接成全景照片或者高清照片时
     *
     * @param srcData    当前检测的FaceData
     * @param beginPoint 当前（上一次检测）FaceData数据所在大图的坐标
     * @param sumWidth   拼接后总宽
     * @param sumHeight  拼接后总高
     */
    public static void spliceFaceData(MTFaceData srcData, PointF beginPoint, int sumWidth,
            int sumHeight) {
        // A tile's normalized coordinates become coordinates normalized to the whole spliced
        // canvas, via (x·rw + tx) / sumWidth. Example: rw 400, tx 800, sumWidth 1600 turn x 0.5
        // into (200 + 800) / 1600 = 0.625. beginPoint and srcData must be non-null.
        float tx = beginPoint.x;
        float ty = beginPoint.y;
        int rw = srcData.getDetectWidth();
        int rh = srcData.getDetectHeight();

        // rw and rh already hold the tile size that the loop needs, so the canvas size can replace
        // it here.
        srcData.setDetectWidth(sumWidth);
        srcData.setDetectHeight(sumHeight);

        ArrayList<MTFaceFeature> features = srcData.getFaceFeautures();
        if (features == null || features.isEmpty()) {
            return;
        }
        for (MTFaceFeature feature : features) {
            // BOUND
            if (null != feature.faceBounds) {
                // Bounds use the same mapping as the points below, with negatives clamped to 0.
                feature.faceBounds.left = Math.max(feature.faceBounds.left * rw + tx, 0) / sumWidth;
                feature.faceBounds.top = Math.max(feature.faceBounds.top * rh + ty, 0) / sumHeight;
                feature.faceBounds.right = Math.max(feature.faceBounds.right * rw + tx, 0) / sumWidth;
                feature.faceBounds.bottom = Math.max(feature.faceBounds.bottom * rh + ty, 0) / sumHeight;
            }
            // 2D关键点
            if (null != feature.facePoints) {
                for (PointF p : feature.facePoints) {
                    // Points use the same mapping as the bounds, with negative pixel positions
                    // clamped to 0 before division.
                    p.x = Math.min(sumWidth,
                            Math.max(p.x * rw + tx, 0) / sumWidth);
                    p.y = Math.min(sumHeight,
                            Math.max(p.y * rh + ty, 0) / sumHeight);
                }
            }

            // 3D关键点
            if (null != feature.facePoints3D) {
                for (MTPoint3F p : feature.facePoints3D) {
                    p.x = Math.min(sumWidth,
                            Math.max(p.x * rw + tx, 0) / sumWidth);
                    p.y = Math.min(sumHeight,
                            Math.max(p.y * rh + ty, 0) / sumHeight);
                }
            }
        }
    }

    /**
     * 检测数据放大缩小
     *
     * @param srcData 检测数据
     * @param scale   比例
     */
    public static void scaleFaceData(MTFaceData srcData, float scale) {
        // Only the stored detect size changes, truncated by the cast (101 × 0.5 = 50.5 → 50).
        // Feature coordinates are not modified.
        srcData.setDetectWidth((int) (srcData.getDetectWidth() * scale));
        srcData.setDetectHeight((int) (srcData.getDetectHeight() * scale));
    }

    /**
     * 83点选取39点
     *
     * @return 点集合
     */
    public static PointF[] select39PointsFrom83(PointF[] points) {
        // Entries are picked through the p39Index table, so the result refers to the same PointF
        // objects as the input. The input must be long enough for every index in the table.
        if (points != null && points.length > 0) {
            PointF[] p39 = new PointF[39];
            for (int index = 0; index < p39.length; index++) {
                p39[index] = points[MTFacePointsSelector.p39Index[index]];
            }
            return p39;
        } else {
            return null;
        }
    }

    /**
     * 118点选取83点
     *
     * @return 点集合
     */
    public static PointF[] select83PointsFrom118(PointF[] points) {
        if (points != null && points.length > 0) {
            PointF[] p83 = new PointF[83];
            for (int index = 0; index < p83.length; index++) {
                // Slots 33 and 75 take source points 38 and 50 directly instead of the p83Index
                // entry. Every other slot follows the table, and the points are shared, not
                // copied.
                if (index == 33) {
                    p83[index] = points[38];
                } else if (index == 75) {
                    p83[index] = points[50];
                } else {
                    p83[index] = points[MTFacePointsSelector.p83Index[index]];
                }
            }
            return p83;
        } else {
            return null;
        }
    }
}
