/*
 * Geometry helpers for face detection results: mirroring landmark points, scaling face features
 * between image sizes, and remapping points, rectangles and whole features for an EXIF
 * orientation. The mirror, resize and rotateFaceFeature methods check their arguments in Java and
 * then hand the work to native methods. Their returned flag reflects only those checks; the native
 * int result is not inspected. The EXIF helpers are pure Java: rotateFDRectByExifOrientation maps
 * a rectangle's two corners through rotateFAPointByExifOrientation, and
 * rotateFaceDataByExifOrientation applies both to one feature in place.
 */
package com.renvozo.face.utils;

import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.SizeF;

import androidx.annotation.Keep;

import com.renvozo.face.bean.MTFaceFeature;

import java.util.ArrayList;

@Keep
public class MTFaceUtil {
    static native int nativeMirrorFacePoints2D(PointF[] views, PointF[] viewSize);

    /**
     * Paired boolean and int result codes; each public method returns the form that matches its
     * own return type.
     */
    public static final boolean RESULT_BOOLEAN_SUCCESS = true;
    public final static int RESULT_INT_SUCCESS = 1;
    public static final boolean RESULT_BOOLEAN_FAIL = false;
    public final static int RESULT_INT_FAIL = 0;

    private static final String TAG = "MTFaceUtil";
    static native int nativeResizeFaceFeature(ArrayList<MTFaceFeature> sMTFaceFeatureList, ArrayList<MTFaceFeature> sMTFaceFeatureListDestination, SizeF oldSize, SizeF newSize);
    static native int nativeRotateFaceFeature(ArrayList<MTFaceFeature> sMTFaceFeatureList, ArrayList<MTFaceFeature> fD_resultList, int width, int height, int flip, int exifOrientation);


    /**
     * 将FA定位得到的Point2D镜像翻转
     *
     * @param PointFView 原始Point2D数组
     * @param PointFSize 与原始数组等长的Point2D数组
     * @return 成功返回 RESULT_INT_SUCCESS，否则返回 RESULT_INT_FAIL
     */
    public static int mirrorFacePoints2D(PointF[] PointFView, PointF[] PointFSize) {
        // Both arrays must be non-null, non-empty and of equal length before the native call runs.
        if (PointFView == null || PointFView.length <= 0
        		|| PointFSize == null || PointFSize.length <= 0 || PointFView.length != PointFSize.length) {
            return RESULT_INT_FAIL;
        }
        
        nativeMirrorFacePoints2D(PointFView, PointFSize);
        return RESULT_INT_SUCCESS;
    }

    /**
     * 将人脸特征坐标从源尺寸缩放到目标尺寸
     *
     * @param sMTFaceFeatureList            原始的FDFeature
     * @param sMTFaceFeatureListDestination 需要缩放到的目标对象
     * @param soucesSize                    源数据的尺寸
     * @param sSoucesSize                   目标的尺寸
     * @return 成功返回 RESULT_BOOLEAN_SUCCESS，否则返回 RESULT_BOOLEAN_FAIL
     */
    public static boolean resizeFaceFeature(ArrayList<MTFaceFeature> sMTFaceFeatureList, ArrayList<MTFaceFeature> sMTFaceFeatureListDestination, SizeF soucesSize, SizeF sSoucesSize) {
        // The destination list must already hold one entry per source feature, so an empty or
        // shorter destination fails instead of being filled.
        if (sMTFaceFeatureList == null
                || sMTFaceFeatureList.isEmpty()
                || sMTFaceFeatureListDestination == null
                || sMTFaceFeatureListDestination.isEmpty()
                || sMTFaceFeatureList.size() != sMTFaceFeatureListDestination.size()
                || soucesSize == null
                || sSoucesSize == null) {
            return RESULT_BOOLEAN_FAIL;
        } else {
            // The resized features are written into the destination list.
            nativeResizeFaceFeature( sMTFaceFeatureList, 
            		sMTFaceFeatureListDestination, soucesSize, sSoucesSize);
            return RESULT_BOOLEAN_SUCCESS;
        }
    }

    /**
     * 根据ExifOrientation 旋转PointF
     *
     * @param src         输入坐标
     * @param srcWith     旋转前全图宽度
     * @param srcHeight   旋转前全图高度
     * @param orientation 旋转操作
     * @return 旋转后的新坐标
     */
    public static PointF rotateFAPointByExifOrientation(PointF src, int srcWith, int srcHeight, int orientation) {
        // Works on a copy, so src is never modified. An unknown orientation returns that copy
        // unchanged rather than null.
        PointF dst = new PointF(src.x, src.y);
        switch (orientation) {
            case ExifInterface.ORIENTATION_UNDEFINED:
            case ExifInterface.ORIENTATION_NORMAL:
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                // The image width is mirrored. With width 100, x 30 becomes 70.
                dst.x = srcWith - src.x;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                dst.x = srcWith - src.x;
                dst.y = srcHeight - src.y;
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                dst.y = srcHeight - src.y;
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose swaps the axes, so (30,50) becomes (50,30).
                dst.x = src.y;
                dst.y = src.x;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                // After a 90-degree turn the old height becomes the new width. With height 200,
                // the point (30,50) becomes (150,30).
                dst.x = srcHeight - src.y;
                dst.y = src.x;
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                // Transverse mirrors both axes after swapping them. With width 100 and height 200,
                // (30,50) becomes (150,70).
                dst.x = srcHeight - src.y;
                dst.y = srcWith - src.x;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                // With width 100, the point (30,50) becomes (50,70).
                dst.x = src.y;
                dst.y = srcWith - src.x;
                break;
        }
        return dst;
    }

    /**
     * 根据ExifOrientation
     * 旋转人脸框
     *
     * @param src         输入坐标
     * @param srcWith     旋转前全图宽度
     * @param srcHeight   旋转前全图高度
     * @param orientation 旋转操作
     * @return 返回旋转后的人脸框，ORIENTATION_UNDEFINED/ORIENTATION_NORMAL 时返回原对象，未知方向返回 null
     */
    public static RectF rotateFDRectByExifOrientation(RectF src, int srcWith, int srcHeight, int orientation) {
        // Unknown orientations return null, and UNDEFINED or NORMAL returns src itself, not a
        // copy.
        RectF dst = null;
        // The rectangle is transformed through its top-left and bottom-right corners only, which
        // is enough because every supported orientation maps axis-aligned rectangles to
        // axis-aligned rectangles.
        PointF LT = new PointF(src.left, src.top);
        PointF RB = new PointF(src.right, src.bottom);

        LT = rotateFAPointByExifOrientation(LT, srcWith, srcHeight, orientation);
        RB = rotateFAPointByExifOrientation(RB, srcWith, srcHeight, orientation);
        // Each case picks which transformed coordinate becomes each edge, so that left stays at or
        // below right and top at or below bottom. For example, under ROTATE_90 with height 200,
        // the rectangle (10,20,40,60) has corners mapping to (180,10) and (140,40), and it becomes
        // (140,10,180,40).
        switch (orientation) {
            case ExifInterface.ORIENTATION_UNDEFINED:
            case ExifInterface.ORIENTATION_NORMAL:
                dst = src;
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                dst = new RectF(RB.x, LT.y, LT.x, RB.y);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                dst = new RectF(RB.x, RB.y, LT.x, LT.y);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                dst = new RectF(LT.x, RB.y, RB.x, LT.y);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                dst = new RectF(LT.x, LT.y, RB.x, RB.y);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                dst = new RectF(RB.x, LT.y, LT.x, RB.y);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                dst = new RectF(RB.x, RB.y, LT.x, LT.y);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                dst = new RectF(LT.x, RB.y, RB.x, LT.y);
                break;
        }
        return dst;
    }

    /**
     * 根据exifOrientation
     * 旋转FA结构体
     * 结果直接写回传入的FA结构
     */
    public static void rotateFaceDataByExifOrientation(MTFaceFeature sMTFaceFeature, int srcWith, int srcHeight, int orientation) {
        // facePoints and faceBounds must be non-null. Each point slot is replaced with a new
        // PointF rather than being edited.
        int count = sMTFaceFeature.facePoints.length;
        for (int i = 0; i < count; i++) {
            sMTFaceFeature.facePoints[i] = rotateFAPointByExifOrientation(sMTFaceFeature.facePoints[i], srcWith, srcHeight, orientation);
        }
        // faceBounds becomes null for unknown orientations.
        sMTFaceFeature.faceBounds = rotateFDRectByExifOrientation(sMTFaceFeature.faceBounds, srcWith, srcHeight, orientation);
    }

    /**
     * FaceFeature 统一旋转接口
     * 通过传入的exifOrientation进行匹配
     *  ExifInterface.ORIENTATION_UNDEFINED
     *  case ExifInterface.ORIENTATION_NORMAL:
    *   case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
    *   case ExifInterface.ORIENTATION_ROTATE_180:
    *   case ExifInterface.ORIENTATION_FLIP_VERTICAL:
    *   case ExifInterface.ORIENTATION_TRANSPOSE:
    *   case ExifInterface.ORIENTATION_ROTATE_90:
    *   case ExifInterface.ORIENTATION_TRANSVERSE:
    *   case ExifInterface.ORIENTATION_ROTATE_270:
    * 的枚举
     */
    public static boolean rotateFaceFeature(ArrayList<MTFaceFeature> sMTFaceFeatureList, ArrayList<MTFaceFeature> fD_resultList, int soucesWidth, int soucesHeight, int orientation, int exifOrientation) {
        // Unlike resizeFaceFeature, the result list only has to be non-null; it may be empty or of
        // a different size.
        if (sMTFaceFeatureList == null || sMTFaceFeatureList.isEmpty()) {
            return RESULT_BOOLEAN_FAIL;
        } else if (fD_resultList == null) {
            return RESULT_BOOLEAN_FAIL;
        }

        // The parameter named orientation is passed in the native flip position, and
        // exifOrientation is passed separately.
        nativeRotateFaceFeature(sMTFaceFeatureList, fD_resultList, soucesWidth, soucesHeight, orientation, exifOrientation);
        return RESULT_BOOLEAN_SUCCESS;
    }
}
