/*
 * Java handle to one native face data object: the constructor creates it, each setter forwards its
 * arguments with that handle to native code, and finalize destroys it when the object is
 * collected. A caller describes the faces of a frame through the count and per-index setters, and
 * the kernel interface takes the whole object through its native handle. No face values are kept
 * on the Java side.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.base.KernelBaseObject;

/**
 * ARKERNEL 人脸数据接口：每帧把检测到的人脸（框、关键点、性别、年龄、人种）交给内核
 * <p>
 * ARKERNEL face data interface.
 */
public class ARKernelFaceInterfaceJNI extends KernelBaseObject {

    /**
     * Set once by the constructor and zeroed by finalize; every setter passes it as is.
     */
    private long nativeInstance;

    public ARKernelFaceInterfaceJNI() {
        nativeInstance = nativeCreateInstance();
    }

    public long getNativeInstance() {
        return nativeInstance;
    }

    public void setDetectSize(int width, int height) {
        nativeSetDetectSize(nativeInstance, width, height);
    }

    public void setFaceCount(int count) {
        nativeSetFaceCount(nativeInstance, count);
    }

    public void setFaceID(int index, int faceID) {
        nativeSetFaceID(nativeInstance, index, faceID);
    }

    public void setFaceRect(int index, float left, float top, float width, float height) {
        // Indexes, rectangle values and arrays reach native code with no check on the Java side,
        // for example against the face count.
        nativeSetFaceRect(nativeInstance, index, left, top, width, height);
    }

    public void setPointCount2D(int index, int count) {
        nativeSetPointCount2D(nativeInstance, index, count);
    }

    /**
     * @param points x, y 交替排列
     */
    public void setFacialLandmark2D(int index, float[] points) {
        // The point array is passed whole; its length is not compared with the count given to
        // setPointCount2D.
        nativeSetFacialLandmark2D(nativeInstance, index, points);
    }

    /**
     * @param gender 1 男，2 女，3 未知
     */
    public void setGender(int index, int gender) {
        nativeSetGender(nativeInstance, index, gender);
    }

    public void setAge(int index, int age) {
        nativeSetAge(nativeInstance, index, age);
    }

    /**
     * @param race 0 黑，1 白，2 黄，3 未知
     */
    public void setRace(int index, int race) {
        nativeSetRace(nativeInstance, index, race);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Zeroing after the destroy call keeps the field from holding a freed handle;
            // super.finalize runs even if the native call throws.
            nativeDestroyInstance(nativeInstance);
            nativeInstance = 0;
        } finally {
            super.finalize();
        }
    }

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long instance);

    private native void nativeSetDetectSize(long instance, int width, int height);

    private native void nativeSetFaceCount(long instance, int count);

    private native void nativeSetFaceID(long instance, int index, int faceID);

    private native void nativeSetFaceRect(long instance, int index, float left, float top, float width, float height);

    private native void nativeSetPointCount2D(long instance, int index, int count);

    private native void nativeSetFacialLandmark2D(long instance, int index, float[] points);

    private native void nativeSetGender(long instance, int index, int gender);

    private native void nativeSetAge(long instance, int index, int age);

    private native void nativeSetRace(long instance, int index, int race);
}
