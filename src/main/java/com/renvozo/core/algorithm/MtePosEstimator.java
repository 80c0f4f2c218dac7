/*
 * Maps 2D points through a native estimator. Paired reference and map points are flattened into
 * interleaved x,y float arrays and handed to the native side to initialize it. After that,
 * mappingWithPoints sends further points through it and rebuilds PointF lists from the floats it
 * returns. The native handle is created in the constructor, passed to every native call, and
 * handed to finalizer when the object is collected.
 */
package com.renvozo.core.algorithm;

import android.graphics.PointF;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.types.NDebug;

import java.util.ArrayList;

/**
 * 位姿计算
 */
public class MtePosEstimator extends NativeBaseClass {

    /**
     * Handle of the native estimator; as a long field it stays 0 until the constructor's Runnable
     * has run.
     */
    private long nativeInstance;

    public MtePosEstimator () {
        trySyncRunNativeMethod(new Runnable() {
            @Override
            public void run() {
                nativeInstance = nativeCreate();
            }
        });
    }

    /**
     * Logs the handle, releases it through finalizer, and still runs super.finalize, rethrowing
     * any Throwable from that unchecked.
     */
    protected void finalize() {
        try {
            NDebug.e(NDebug.TAG, "java finalize MtePosEstimator obj address=" + nativeInstance);
            finalizer(nativeInstance);
        } finally {
            try {
                super.finalize();
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
    }

    /**
     * Returns false without a native call unless both lists are non-empty and equal in length;
     * otherwise returns what nativeInitMapPoints reports.
     */
    public boolean initRefMapPoints(ArrayList<PointF> refPoints, ArrayList<PointF> mapPoints) {
        boolean ret = false;
        if (refPoints != null && refPoints.size() > 0
                && mapPoints != null && mapPoints.size() > 0
                && refPoints.size() == mapPoints.size()) {
            // Index i fills slots 2i and 2i+1, so three points give six floats: x0,y0,x1,y1,x2,y2.
            float[] points1 = new float[refPoints.size() * 2];
            float[] points2 = new float[mapPoints.size() * 2];
            PointF tempPoint = new PointF(0.0f, 0.0f);
            PointF tempMapPoint = new PointF(0.0f, 0.0f);
            for (int i = 0; i < refPoints.size(); i++) {
                PointF point = refPoints.get(i);
                PointF mapPoint = mapPoints.get(i);
                // A null entry repeats the last non-null point of its own list, or (0,0) if none
                // came before, so each slot is always written.
                if (point != null) {
                    tempPoint = point;
                }
                if (mapPoint != null) {
                    tempMapPoint = mapPoint;
                }
                points1[2 * i] = tempPoint.x;
                points1[2 * i + 1] = tempPoint.y;
                points2[2 * i] = tempMapPoint.x;
                points2[2 * i + 1] = tempMapPoint.y;
            }
            ret = nativeInitMapPoints(nativeInstance, points1, points2);
        }
        return ret;
    }

    /**
     * Returns null for a null or empty list, and when the native result is null or holds fewer
     * than two floats.
     */
    public ArrayList<PointF> mappingWithPoints(ArrayList<PointF> points) {
        if (points != null && points.size() > 0) {
            float[] sPoints = new float[points.size() * 2];
            PointF tempPoint = new PointF(0.0f, 0.0f);
            for (int i = 0; i < points.size(); i++) {
                PointF point = points.get(i);
                // Null entries are sent as (0,0) so output indices stay aligned with the input.
                if (point == null) {
                    point = tempPoint;
                }
                sPoints[2 * i] = point.x;
                sPoints[2 * i + 1] = point.y;
            }
            float[] tempPoints = nativeMappingTransPoints(nativeInstance, sPoints);
            if (tempPoints != null && tempPoints.length > 1) {
                ArrayList<PointF> dPoints = new ArrayList<PointF>();
                // Integer division pairs the floats, so five floats give two points and the last
                // float is dropped.
                for (int i = 0; i < tempPoints.length / 2; i++) {
                    PointF outPoint = new PointF(tempPoints[2 * i], tempPoints[2 * i + 1]);
                    dPoints.add(outPoint);
                }
                return dPoints;
            }
        }
        return null;
    }

    private static  native  long nativeCreate();
    private static native boolean nativeInitMapPoints(long ptr, float[] points, float[] mapPoints);
    private static native float[] nativeMappingTransPoints(long ptr, float[] points);
    private static native void finalizer(long ptr);

    // Rethrows a checked throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
