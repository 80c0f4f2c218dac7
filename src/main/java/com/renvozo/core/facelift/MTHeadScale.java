/*
 * Forwards head-scaling calls to a native object whose handle the constructor creates and stores.
 * Setters pass a weight, face data, a face index and a head-scale value. drawFrame renders from
 * the given texture ids and frame size and returns the native int result, and the getters read
 * face index, rectangle, points and total alpha back. init and release call the native side
 * explicitly, while finalize hands the handle to nativeFinalizer.
 */
package com.renvozo.core.facelift;

import com.renvozo.core.MTRtEffectFaceData;

public class MTHeadScale {
    private long nativeInstance = 0; //实例地址

    private native long nativeCreate();

    public MTHeadScale() {
        // The native object is created directly on the calling thread here, not through a
        // Runnable.
        nativeInstance = nativeCreate();
    }

    public void setGroupParaWeight(float weight) {
        nativeSetGroupParaWeight(nativeInstance, weight);
    }

    public void setFaceData(MTRtEffectFaceData mtRtEffectFaceData) {
        // Only the face data's native handle is passed, so the argument must be non-null.
        nativeSetFaceData(nativeInstance, mtRtEffectFaceData.nativeInstance());
    }

    public void setAssignFaceIndex(int faceIndex) {
        nativeSetAssignFaceIndex(nativeInstance, faceIndex);
    }

    public void setHeadScale(int rgbaTex) {
        nativeSetHeadScale(nativeInstance, rgbaTex);
    }

    /**
     * Texture ids, frame size, type and alpha go straight through; the returned int is whatever
     * the native side produces.
     */
    public int drawFrame(int rgbaFromTexture, int rgbaOrderTexture, int maskTexture, int iScaleFrameWidth,
                         int iScaleFrameHeight, int type, float alpha) {
        return nativeDrawFrame(nativeInstance, rgbaFromTexture, rgbaOrderTexture, maskTexture,
                iScaleFrameWidth, iScaleFrameHeight, type, alpha);
    }

    public int getFaceIndex() {
        return nativeGetFaceIndex(nativeInstance);
    }

    public float[] getFaceRect() {
        return nativeGetFaceRect(nativeInstance);
    }

    public int getFacePointCount() {
        return nativeGetFacePointCount(nativeInstance);
    }

    /**
     * The array comes from nativeGetFaPoint; getFacePointCount queries the native side separately
     * for the point count.
     */
    public float[] getFacePoint() {
        return nativeGetFaPoint(nativeInstance);
    }

    public float getTotalAlpha() {
        return nativeGetTotalAlpha(nativeInstance);
    }

    public void init() {
        nativeInit(nativeInstance);
    }

    public void release() {
        nativeRelease(nativeInstance);
    }

    /**
     * Frees the native object through nativeFinalizer, then runs super.finalize and rethrows any
     * Throwable from it unchecked.
     */
    @Override
    protected void finalize() {
        try {
            nativeFinalizer(nativeInstance);
        } finally {
            try {
                super.finalize();
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
    }

    private native void nativeFinalizer(long ptr);

    private native void nativeSetGroupParaWeight(long ptr, float groupParaWeight);

    private native void nativeSetFaceData(long ptr, long mtRtEffectFaceData);

    private native void nativeSetAssignFaceIndex(long ptr, int AssignFaceIndex);

    private native void nativeSetHeadScale(long ptr, int iParamV);

    private native int nativeDrawFrame(long ptr, int rgbaFromTexture, int rgbaOrderTexture, int maskTexture,
                                       int iScaleFrameWidth, int iScaleFrameHeight, int type,
                                       float alpha);

    private native int nativeGetFaceIndex(long ptr);

    private native float[] nativeGetFaceRect(long ptr);

    private native int nativeGetFacePointCount(long ptr);

    private native float[] nativeGetFaPoint(long ptr);

    private native float nativeGetTotalAlpha(long ptr);

    private native void nativeInit(long ptr);

    private native void nativeRelease(long ptr);

    // Rethrows a checked throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
