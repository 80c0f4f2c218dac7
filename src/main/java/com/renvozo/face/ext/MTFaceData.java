/*
 * Holds the faces detected in one image together with the image used for detection. The
 * constructors store the image, its orientation, a cloned backup of the incoming features and the
 * feature list itself. They then normalize the features by the image's width and height and rotate
 * both the detect size and the features by the orientation. 83-point and 39-point arrays are
 * derived lazily from the features and cached, and clone deep-copies the feature list so a copy
 * can be processed on its own.
 */
package com.renvozo.face.ext;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.Keep;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 人脸数据结构 (MTFaceFeature 的扩展)
 * <p>
 * MTFaceData 在 MTFaceFeature 基础上提供了一些附加功能，包括：
 * 1. 对人脸数据进行标准化，使其不受图片缩放，旋转等因素影响。
 * 2. 提供对 39，83 等特征结构进行获取的方法。
 * 3. 包含参与人脸识别的图片和图片分辨率信息。
 * 4. 提供复制方法，便于在人脸处理过程中使用。
 */

@Keep
public class MTFaceData implements Serializable, Cloneable {

    private static final String TAG = MTFaceData.class.getSimpleName();
    private static final long serialVersionUID = 8448811454754664537L;

    /**
     * The accessors ending in First read the list at this position, so their result depends on the
     * list's order.
     */
    private static final int INDEX_FIRST_FACE = 0;

    private int mOrientation = 0;
    /**
     * Both detect dimensions start at 0; being private, they change only through their setters,
     * which MTFaceDataUtils can reach since the constructors pass it this object.
     */
    private int mDetectHeight = 0;
    private int mDetectWidth = 0;

    /**
     * Normalized and rotated features; this is the caller's list object itself, not a copy, so it
     * is shared with whoever passed it in.
     */
    private ArrayList<MTFaceFeature> mFaceFeatures;

    /**
     * Lazy caches derived from mFaceFeatures; they are built on first access and not rebuilt when
     * setFeatures later replaces the list.
     */
    private ArrayList<PointF[]> mFaceFeature83Points;
    private ArrayList<PointF[]> mFaceFeature39Points;

    //初始人脸数据备份
    private ArrayList<MTFaceFeature> mFaceFeaturesOriginal;

    private MTImage mPrimaryDetectImage;
    private MTImage mSecondaryDetectImage = null;

    public MTFaceData() {
    }

    /**
     * 复制人脸数据，人脸特征列表会逐项复制
     *
     * @return Object
     */
    @Override
    public Object clone() {

        MTFaceData clone;

        try {
            // super.clone copies fields shallowly, so the images, the original backup and both
            // point caches stay shared with this object; only mFaceFeatures is replaced below.
            clone = (MTFaceData) super.clone();

            if (mFaceFeatures != null) {
                ArrayList<MTFaceFeature> cloneFaceData = new ArrayList<>();
                for (int i = 0; i < mFaceFeatures.size(); i++) {
                    MTFaceFeature data = mFaceFeatures.get(i);
                    // Each feature is cloned individually so the copy's features can be modified
                    // without changing this object's.
                    cloneFaceData.add((MTFaceFeature) data.clone());
                }
                clone.mFaceFeatures = cloneFaceData;
            }
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }

        return clone;
    }

    /**
     * 返回算法检测源高
     *
     * @return 源高
     */
    public int getDetectHeight() {
        return mDetectHeight;
    }

    /**
     * 返回算法检测源宽
     *
     * @return 源宽
     */
    public int getDetectWidth() {
        return mDetectWidth;
    }

    /**
     * 返回图像中所有人脸数
     *
     * @return 人脸数
     */
    public int getFaceCounts() {
        if (getFaceFeautures() == null || getFaceFeautures().isEmpty()) {
            return 0;
        }
        return getFaceFeautures().size();
    }

    /**
     * 获取图像中所有人脸 39 点矩阵
     *
     * @return 所有人脸 39 点矩阵数组
     */
    public ArrayList<PointF[]> getFaceFeature39Points() {

        // Calling getFaceFeature83Points here also builds the 83-point cache, and null is returned
        // when that cache is empty, e.g. when no features are set.
        if (getFaceFeature83Points() == null || getFaceFeature83Points().isEmpty()) {
            return null;
        }

        if (mFaceFeature39Points == null) {

            mFaceFeature39Points = new ArrayList<>();

            for (PointF[] face83Point : getFaceFeature83Points()) {
                mFaceFeature39Points.add(MTFaceDataUtils.select39PointsFrom83(face83Point));
            }

        }
        return mFaceFeature39Points;
    }

    /**
     * 获取图像中所有人脸 83 点矩阵
     *
     * @return 所有人脸 83 点矩阵数组
     */
    public ArrayList<PointF[]> getFaceFeature83Points() {
        // Once created, even as an empty list because no features were set yet, the cache is kept
        // and later features are not picked up.
        if (mFaceFeature83Points == null) {
            mFaceFeature83Points = new ArrayList<>();

            if (getFaceFeautures() != null && !getFaceFeautures().isEmpty()) {

                for (MTFaceFeature faceFeature : getFaceFeautures()) {
                    // Each face's facePoints are reduced to 83 points in feature-list order, so
                    // index i refers to the same face in the features, the 83-point list and the
                    // 39-point list.
                    mFaceFeature83Points.add(MTFaceDataUtils.select83PointsFrom118(faceFeature.facePoints));
                }

            }
        }

        return mFaceFeature83Points;
    }

    /**
     * 返回未经处理的人脸特征数据序列
     *
     * @return 返回未经处理的人脸特征数据序列
     */
    public ArrayList<MTFaceFeature> getFaceFeaturesOriginal() {
        return mFaceFeaturesOriginal;
    }

    /**
     * 返回经过归一化处理的人脸数据序列
     *
     * @return 经过归一化处理的人脸数据序列
     */
    public ArrayList<MTFaceFeature> getFaceFeautures() {
        return mFaceFeatures;
    }

    /**
     * 得到 第一个人 118 点矩阵
     *
     * @return 第一个人脸 118 点特征点矩阵
     */
    public PointF[] getFacePointsFirst() {

        if (getFaceFeautures() == null || getFaceFeautures().isEmpty()) {
            return null;
        }

        return getFaceFeautures().get(INDEX_FIRST_FACE).facePoints;
    }

    /**
     * 返回第一个人脸在图数据里的坐标
     *
     * @return 人脸坐标
     */
    public RectF getFaceRectFirst() {

        if (getFaceFeautures() == null || getFaceFeautures().isEmpty()) {
            return null;
        }

        return getFaceFeautures().get(INDEX_FIRST_FACE).faceBounds;
    }

    /**
     * 返回图像中所有人脸在图数据里的坐标
     *
     * @return 人脸坐标数组
     */
    public ArrayList<RectF> getFaceRects() {

        if (getFaceFeautures() == null || getFaceFeautures().isEmpty()) {
            return null;
        }

        // The rectangles are the features' own faceBounds objects, not copies, so editing one
        // edits the feature.
        ArrayList<RectF> rects = new ArrayList<>();
        for (MTFaceFeature feature : getFaceFeautures()) {
            rects.add(feature.faceBounds);
        }
        return rects;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public MTImage getPrimaryDetectImage() {
        return mPrimaryDetectImage;
    }

    public MTImage getSecondaryDetectImage() {
        return mSecondaryDetectImage;
    }

    public void setDetectHeight(int height) {
        this.mDetectHeight = height;
    }

    public void setDetectWidth(int width) {
        this.mDetectWidth = width;
    }

    /**
     * 设置原始人脸数据数组（保存其逐项拷贝）
     *
     * @param faceFeaturesOriginal 人脸数据数组
     */
    public void setFaceFeaturesOriginal(ArrayList<MTFaceFeature> faceFeaturesOriginal) {
        // A null or empty argument leaves any previous backup unchanged instead of clearing it.
        if (faceFeaturesOriginal != null && !faceFeaturesOriginal.isEmpty()) {
            ArrayList<MTFaceFeature> cloneList = new ArrayList<>();
            for (MTFaceFeature data : faceFeaturesOriginal) {
                try {
                    // A feature whose clone throws is logged and skipped, so the backup can be
                    // shorter than the input.
                    cloneList.add((MTFaceFeature) data.clone());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.mFaceFeaturesOriginal = cloneList;
        }
    }

    /**
     * 设置人脸特征
     *
     * @param features faceFeatures
     */
    public void setFeatures(ArrayList<MTFaceFeature> features) {
        // Stores the list reference directly and does not reset the 83- and 39-point caches.
        this.mFaceFeatures = features;
    }

    /**
     * 设置方向
     *
     * @param orientation 方向
     */
    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    public void setPrimaryDetectImage(MTImage primaryDetectImage) {
        this.mPrimaryDetectImage = primaryDetectImage;
    }

    public void setSecondaryDetectImage(MTImage secondaryDetectImage) {
        this.mSecondaryDetectImage = secondaryDetectImage;
    }

    /**
     * 构造函数，请参考 new MTFaceData(MTImage primaryDetectImage, MTImage secondaryDetectImage, ArrayList<MTFaceFeature> faceFeatures)
     *
     * @param primaryDetectImage 处理图像
     * @param faceFeatures       人脸特征数据数组
     */
    public MTFaceData(MTImage primaryDetectImage, ArrayList<MTFaceFeature> faceFeatures) {

        // Without a primary image the orientation stays 0 and normalization below is skipped, but
        // rotation still runs with orientation 0.
        if (primaryDetectImage != null) {
            this.mPrimaryDetectImage = primaryDetectImage;
            setOrientation(primaryDetectImage.getOrientation());
        }

        if (faceFeatures != null && !faceFeatures.isEmpty()) {
            // The backup is cloned before normalization and rotation run, so it keeps the values
            // as passed in.
            setFaceFeaturesOriginal(faceFeatures);
            // The caller's list itself becomes mFaceFeatures, so the steps below are given the
            // caller's own feature objects.
            setFeatures(faceFeatures);

            // Normalization uses the unrotated image size; orientation is then applied to the
            // detect size and to the points. Normalization is skipped when primaryDetectImage is
            // null.
            if (primaryDetectImage != null) {
                MTFaceDataUtils.normalization(getFaceFeautures(), primaryDetectImage.getWidth(), primaryDetectImage.getHeight());
            }
            MTFaceDataUtils.rotateFaceDetectSizeByOrientation(this, getOrientation());
            MTFaceDataUtils.rotateFaceDataByOrientation(this.getFaceFeautures(), getOrientation());
        }
    }

    /**
     * 构造函数。人脸数据按主检测图像的宽高归一化，并按其方向旋转
     *
     * @param primaryDetectImage   主检测图像
     * @param secondaryDetectImage 副检测图像（仅在主检测图像不为空时保存）
     * @param faceFeatures         人脸特征数据数组
     */
    public MTFaceData(MTImage primaryDetectImage, MTImage secondaryDetectImage,
            ArrayList<MTFaceFeature> faceFeatures) {

        // Same steps as the two-argument constructor; the secondary image is stored only alongside
        // a primary one and plays no part in normalization or rotation.
        if (primaryDetectImage != null) {
            this.mPrimaryDetectImage = primaryDetectImage;
            this.mSecondaryDetectImage = secondaryDetectImage;
            setOrientation(primaryDetectImage.getOrientation());
        }

        if (faceFeatures != null && !faceFeatures.isEmpty()) {
            setFaceFeaturesOriginal(faceFeatures);
            setFeatures(faceFeatures);

            if (primaryDetectImage != null) {
                MTFaceDataUtils.normalization(getFaceFeautures(), primaryDetectImage.getWidth(), primaryDetectImage.getHeight());
            }
            MTFaceDataUtils.rotateFaceDetectSizeByOrientation(this, getOrientation());
            MTFaceDataUtils.rotateFaceDataByOrientation(this.getFaceFeautures(), getOrientation());
        }
    }
}
