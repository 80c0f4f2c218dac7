/*
 * Owns one native instance for a GL effect that draws into textures. The constructor creates the
 * instance, and init, setFaceData and setParameterValues feed it state. drawToTexture renders
 * using the given texture and framebuffer ids. release, reset and finalize act on the same handle.
 * nGetNativeBitmapByReadPixelsFromFbo is a static helper that needs no instance.
 */
package com.renvozo.core.processor;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.types.FaceData;

/**
 * 十变褶皱Jni类
 *
 *
 */
public class MTuneProcessor extends NativeBaseClass{

    /**
     * 0 until the constructor's Runnable assigns the result of nCreate, and set back to 0 in
     * finalize.
     */
    private long nativeInstance = 0; //该句柄不应该被用在子类中

    public MTuneProcessor() {
        trySyncRunNativeMethod(new Runnable() {
            @Override
            public void run() {
                nativeInstance = nCreate();
            }
        });
    }
    public void drawToTexture(final int id, final int width, final int height, final int texId, final int fboId) {
        nDrawTexture(nativeInstance, id, width, height, texId, fboId);
    }


    @Override
    protected void finalize() {
        try {
            // The handle is zeroed after it is freed. If nFinalize throws, super.finalize is
            // skipped and rethrow propagates the throwable.
            nFinalize(nativeInstance);
            nativeInstance = 0;
            super.finalize();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public void init() {nInitialize(nativeInstance);}

    public void release() {
        nRelease(nativeInstance);
    }

    public void reset() {
        nReset(nativeInstance);
    }

    public void setFaceData(FaceData faceData, int width, int height) {
        // faceData is dereferenced directly, so it must be non-null here.
        nSetFaceData(nativeInstance,faceData.nativeInstance(), width,height);
    }

    public void setParameterValues(int level, float[] values) {
        nSetParameterValues(nativeInstance,level,values);
    }

    private static native long nCreate();
    private static native void nDrawTexture(long nativeInstance,final int id, final int width, final int height, final int texId, final int fboId);
    private static native void nFinalize(long nativeInstance);

    private static native void nInitialize(long nativeInstance);
    private static native void nRelease(long nativeInstance);
    private static native void nReset(long nativeInstance);
    private static native void nSetFaceData(long nativeInstance,long nativeFaceData, int width,int height);
    private static native void nSetParameterValues(long nativeInstance,int level, float[] values);

    /**
     * Public and instance-free: it takes a NativeBitmap handle, a framebuffer id and the
     * width-by-height region that starts at (x, y).
     */
    public static native void nGetNativeBitmapByReadPixelsFromFbo(long nativeNativeBitmap, final int fboId, final int x, final int y, final int width, final int height);

    // 不声明受检异常而重新抛出任意Throwable
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
