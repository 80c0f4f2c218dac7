/*
 * Keeps one native lighting-effect context in a process-wide singleton and forwards each setting,
 * input and render request to it. light3dInit creates the context handle, and every other method
 * passes that handle to its native counterpart. light3dRelease frees the context and sets the
 * handle back to 0, so a later light3dInit can create a fresh one. A picture can be supplied
 * either as a Bitmap or as GL-side size, rotation and flip values. Skin and body masks are set by
 * separate calls, and light3dGetPic reads a result into a Bitmap. All callers share the single
 * handle in m_nativeGLPtr.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;
import android.util.Log;

public class Light3DProcessor {
    /**
     * 0 means no native context exists. light3dInit sets it and light3dRelease clears it.
     */
    private long       m_nativeGLPtr = 0;

    /**
     * Holder idiom: the JVM builds the instance once, when ApplicationConfigureHolder is first
     * loaded on the first call here.
     */
    public static Light3DProcessor instance() {
        return ApplicationConfigureHolder.sharedApplicationConfigure;
    }

    private static class ApplicationConfigureHolder {
        static final Light3DProcessor sharedApplicationConfigure = new Light3DProcessor();
    }

    public boolean light3dChangeAngle(float x, float y) {
        return nativeChangeFaceAngle(m_nativeGLPtr,x, y);
    }

    public void light3dChangeInputAlpha(float alpha) {
        nativeChangeFaceInputAlpha(m_nativeGLPtr, alpha);
    }

    public void light3dChangeLightDistanceZ(float distance) {
        nativeChangeFaceLightDistanceZ(m_nativeGLPtr, distance);
    }

    public void light3dChangeLightIntensity(float intersity) {
        nativeChangeFaceLightIntensity(m_nativeGLPtr, intersity);
    }

    public boolean light3dChangeLightPos(float x, float y) {
        return nativeChangeLightPos(m_nativeGLPtr, x, y);
    }

    public void light3dChangeMixParam(float mixParam) {
        nativeChangeFaceMix(m_nativeGLPtr, mixParam);
    }

    public boolean light3dChangeNumber(float x, float y, float z) {
        return nativeChangeFaceNumber(m_nativeGLPtr, x, y, z);
    }

    public boolean light3dDrawLight() {
        return nativeDrawLight(m_nativeGLPtr);
    }

    public boolean light3dGetPic(Bitmap bitmap) {
        return nativeGetFacePic(m_nativeGLPtr, bitmap);
    }

    public boolean light3dInit() {
        // A second init while a context exists keeps the current context and only logs. The method
        // returns true in both branches, whatever nativeLight3DInit produced.
        if ( m_nativeGLPtr == 0 ) {
            m_nativeGLPtr = nativeLight3DInit();
        } else {
            Log.i("zxb", "light3dInit false! nativeGLPtr != 0");
        }
        return true;
    }

    public void light3dRelease() {
        Log.i("zxb", "light3dRelease()");
        // The handle is passed as it is, even when it is already 0. It is then zeroed so the next
        // light3dInit creates a new context.
        nativeLight3DRelease(m_nativeGLPtr);
        m_nativeGLPtr = 0;
    }

    public boolean light3dSetBodyMask(Bitmap bitmap) {
        return nativeSetBodyMask(m_nativeGLPtr, bitmap);
    }

    public boolean light3dSetPath(String path1, String path2) {
        return nativeSetPath(m_nativeGLPtr,path1, path2);
    }

    /**
     * This overload supplies the picture as a Bitmap. The overload below describes it by rotation,
     * width, height and flip, with the same glInfo and filterID.
     */
    public boolean light3dSetPicture(Bitmap bitmap, long glInfo, int filterID) {
        return nativePictureInit(m_nativeGLPtr, bitmap, glInfo, filterID);
    }

    public boolean light3dSetSkinMask(Bitmap bitmap) {
        return nativeSetSkinMask(m_nativeGLPtr, bitmap);
    }

    public boolean light3dSetPicture(int rotate, int w, int h, int flip, long glInfo, int filterID) {
        return nativePictureInit_GL(m_nativeGLPtr, rotate, w, h, flip, glInfo, filterID);
    }


    private static native boolean nativeChangeFaceAngle(long nativeGLPtr, float x, float y);

    private static native void nativeChangeFaceInputAlpha(long nativeGLPtr, float alpha);

    private static native void nativeChangeFaceLightDistanceZ(long nativeGLPtr, float distance);

    private static native void nativeChangeFaceLightIntensity(long nativeGLPtr, float intersity);

    private static native boolean nativeChangeLightPos(long nativeGLPtr, float x, float y);


    private static native void nativeChangeFaceMix(long nativeGLPtr, float mixParam);

    private static native boolean nativeChangeFaceNumber(long nativeGLPtr, float x, float y, float z);

    private static native boolean nativeDrawLight(long nativeGLPtr);

    private static native boolean nativeGetFacePic(long nativeGLPtr, Bitmap bitmap);

    private static native long nativeLight3DInit();

    private static native void nativeLight3DRelease(long nativeGLPtr);

    private static native boolean nativeSetBodyMask(long nativeGLPtr, Bitmap bitmap);

    private static native boolean nativeSetPath(long nativeGLPtr, String path1, String path2);

    private static native boolean nativePictureInit(long nativeGLPtr,Bitmap bitmap, long glInfo, int filterID);


    private static native boolean nativePictureInit_GL(long nativeGLPtr, int rotate, int w, int h, int flip, long glInfo, int filterID);


    private static native boolean nativeSetSkinMask(long nativeGLPtr, Bitmap bitmap);
}
