/*
 * Wraps a native interpolation object that works with face data. run feeds it an image, either a
 * NativeBitmap handle or an Android Bitmap, together with a FaceData handle. reset loads it from
 * an existing FaceData, and getLandmarks reads back the points for one face as PointF objects. The
 * native handle is created through trySyncRunNativeMethod in the constructor, exposed by
 * nativeInstance(), and released in finalize.
 */
package com.renvozo.core.face;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

import java.util.ArrayList;

/**
 * 生成插值点
 *
 */
public class InterPoint extends NativeBaseClass {

    /**
     * Native handle passed as the first argument to every native call; it is 0 until the
     * constructor's Runnable runs.
     */
    protected long nativeInstance;

    public InterPoint() {
        trySyncRunNativeMethod(new Runnable() {
            @Override
            public void run() {
                nativeInstance = nativeCreate();
            }
        });
    }

    @Override
    protected void finalize() {
        try {
            NDebug.e(NDebug.TAG, "java finalize InterPoint obj address=" + nativeInstance);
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
     * 默认获取171点
     */
    public ArrayList<PointF> getLandmarks(int faceIndex, PointType pointType) {
        if (pointType == null) {
            pointType = PointType.TYPE_171;
        }
        ArrayList<PointF> dPoints = null;
        // The enum's nativeInt (171, 211 or 310) is the value the native call receives.
        float[] sPoints = nativeGetPoints(nativeInstance, faceIndex, pointType.nativeInt);
        // Returns null when the native array is null or empty; otherwise floats pair into points,
        // so 342 floats give 171 points.
        if (sPoints != null && sPoints.length > 0) {
            dPoints = new ArrayList<PointF>();
            for (int i = 0; i < sPoints.length / 2; i++) {
                PointF point = new PointF(sPoints[2 * i], sPoints[2 * i + 1]);
                // Inserting at i is the same as appending, since the list holds exactly i points
                // at that moment.
                dPoints.add(i, point);
            }
        }
        return dPoints;
    }

    public long nativeInstance() {
        return nativeInstance;
    }

    /**
     * reset data from existing faceData
     */
    public boolean reset(FaceData data) {
        // data must be non-null, since its handle is read before the native call.
        return nativeReset(nativeInstance, data.nativeInstance());
    }

    /**
     * Returns false without a native call when src is null; faceData is dereferenced and must be
     * non-null. Elapsed wall-clock time is logged together with the image size.
     */
    public boolean run(NativeBitmap src, FaceData faceData)  {
        long t1 = System.currentTimeMillis();
        boolean ret = false;
        if (src != null) {
            ret = nativeRun(nativeInstance, src.nativeInstance(), faceData.nativeInstance());
            long t2 = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore InterPoint(" + src.getWidth() + "*" + src.getHeight() + ") use" + (t2 - t1) + " ms");
        }
        return ret;
    }

    /**
     * Same flow as the NativeBitmap overload, but the Bitmap object itself is passed to the native
     * side instead of a handle.
     */
    public boolean run(Bitmap src, FaceData faceData)  {
        long t1 = System.currentTimeMillis();
        boolean ret = false;
        if (src != null) {
            ret = nativeRunBitmap(nativeInstance, src, faceData.nativeInstance());
            long t2 = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore InterPoint(" + src.getWidth() + "*" + src.getHeight() + ") use" + (t2 - t1) + " ms");
        }
        return ret;
    }

    private static native void finalizer(long ptr);
    private static native long nativeCreate();
    private static native boolean nativeReset(long ptr, long faceDataPtr);
    private static native boolean nativeRun(long ptr, long bmpPtr, long faceDataPtr);
    private static native boolean nativeRunBitmap(long ptr, Bitmap bitmap, long faceDataPtr);
    private static native float[] nativeGetPoints(long ptr, int faceIndex, int pointType);

    // Rethrows a checked throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each constant carries the int that getLandmarks sends to nativeGetPoints.
     */
    public enum PointType {
        TYPE_171(171),
        TYPE_211(211),
        TYPE_310(310);

        PointType(int nativeInt){
            this.nativeInt = nativeInt;
        }

        final int nativeInt;
    }

}
