/*
 * Holds the detection result for one face: bounds, 2D and 3D landmark arrays, per-landmark
 * visibility, ear points, head angles, pose, score and a name-to-value attribute map, all as
 * public fields. clone() turns Object's shallow field copy into a deep one for every array, the
 * rectangle and the map, so a clone can be edited without changing the source. Checked exceptions
 * from cloning are rethrown unchecked through sneakyThrow.
 */
package com.renvozo.face.bean;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Keep
public class MTFaceFeature implements Serializable,
                                      Cloneable {
    /**
     * Java serialization compares this value when reading, so changing it makes previously
     * serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 3925785817491856307L;
    public int ID;

    /**
     * 人脸矩形框
     */
    public RectF faceBounds;

    /**
     * 人脸关键点数组
     */
    public PointF[] facePoints;

    /**
     * 人脸关键点可视概率
     */
    public float[] visibility;

    /**
     * 人脸3D关键点数组
     */
    public MTPoint3F[] facePoints3D;
    /**
     * 左耳上关键点数组
     */
    public PointF[] leftEarPoints;
    /**
     * 左耳中
     */
    public PointF[] leftEarCentre;

    /**
     * 右耳上关键点数组
     */
    public PointF[] rightEarPoints;
    /**
     * 右耳中
     */
    public PointF[] rightEarCentre;

    /**
     * 上下俯仰角
     */
    public float pitchAngle;

    /**
     * 左右偏转角
     */
    public float yawAngle;

    /**
     * 左右摆动脖子角
     */
    public float rollAngle;

    /**
     * Keyed attribute values; clone copies the map into a fresh HashMap but shares the Float
     * values, which are immutable.
     */
    public HashMap<String, Float> attributes;

    /**
     * 脸部姿态[x, y, z]
     */
    public float poseX;
    public float poseY;
    public float poseZ;

    /**
     * 得分
     */
    public float score;

    @Override
    public Object clone() {
        MTFaceFeature obj = null;
        try {
            // Object.clone copies every field by reference, so the arrays, rectangle and map below
            // are still shared with this object until each is replaced.
            obj = (MTFaceFeature) super.clone();

            if (this.faceBounds != null) {
                obj.faceBounds = new RectF(faceBounds);
            }

            if (this.facePoints != null) {
                // Each point is rebuilt from its coordinates, so an array of 3 points becomes 3
                // new PointF objects and moving a point in the clone leaves this one unchanged.
                PointF[] points = new PointF[this.facePoints.length];
                for (int i = 0; i < this.facePoints.length; i++) {
                    points[i] = new PointF(this.facePoints[i].x, this.facePoints[i].y);
                }
                obj.facePoints = points;
            }

            if (this.facePoints3D != null) {
                MTPoint3F[] points = new MTPoint3F[this.facePoints3D.length];
                for (int i = 0; i < this.facePoints3D.length; i++) {
                    points[i] = new MTPoint3F(this.facePoints3D[i].x, this.facePoints3D[i].y, this.facePoints3D[i].z);
                }
                obj.facePoints3D = points;
            }

            if (this.leftEarCentre != null) {
                PointF[] points = new PointF[this.leftEarCentre.length];
                for (int i = 0; i < this.leftEarCentre.length; i++) {
                    points[i] = new PointF(this.leftEarCentre[i].x, this.leftEarCentre[i].y);
                }
                obj.leftEarCentre = points;
            }

            if (this.leftEarPoints != null) {
                PointF[] points = new PointF[this.leftEarPoints.length];
                for (int i = 0; i < this.leftEarPoints.length; i++) {
                    points[i] = new PointF(this.leftEarPoints[i].x, this.leftEarPoints[i].y);
                }
                obj.leftEarPoints = points;
            }

            if (this.rightEarCentre != null) {
                PointF[] points = new PointF[this.rightEarCentre.length];
                for (int i = 0; i < this.rightEarCentre.length; i++) {
                    points[i] = new PointF(this.rightEarCentre[i].x, this.rightEarCentre[i].y);
                }
                obj.rightEarCentre = points;
            }

            if (this.rightEarPoints != null) {
                PointF[] points = new PointF[this.rightEarPoints.length];
                for (int i = 0; i < this.rightEarPoints.length; i++) {
                    points[i] = new PointF(this.rightEarPoints[i].x, this.rightEarPoints[i].y);
                }
                obj.rightEarPoints = points;
            }

            // Right after super.clone both fields hold the same reference, so copying from
            // obj.visibility copies this object's values into a new array.
            if (this.visibility != null && obj.visibility != null) {
                float[] vis = new float[obj.visibility.length];
                System.arraycopy(obj.visibility, 0, vis, 0, obj.visibility.length);
                obj.visibility = vis;
            }

            if (this.attributes != null && obj.attributes != null) {
                HashMap<String, Float> as = new HashMap<>();
                for (Map.Entry<String, Float> entry : obj.attributes.entrySet()) {
                    as.put(entry.getKey(), entry.getValue());
                }
                obj.attributes = as;
            }

        } catch (CloneNotSupportedException e) {
            // Object.clone does not refuse a Cloneable class, but the checked exception must still
            // be handled, so it is rethrown unchecked instead of being declared.
            throw sneakyThrow(e);
        }
        return obj;
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e) and is never
        // actually returned.
        throw (T) thrown;
    }
}
