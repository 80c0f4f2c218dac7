/*
 * Java handle on one native filter renderer: the constructor creates the native instance, the
 * setters push the filter config, face data, textures, orientation, display rect and scale type
 * into it, and renderToTexture runs the filter between framebuffers. Every call forwards the
 * nativeInstance handle, so calls only make sense while it is nonzero. glRelease frees GL-side
 * resources on the GL thread, while finalize frees the native instance itself when the object is
 * collected.
 */
package com.renvozo.core;

import android.graphics.RectF;

import com.renvozo.core.types.FaceData;
import com.renvozo.parse.FilterData;

/**
 * 滤镜 GL 渲染器：持有底层渲染实例，按 FilterData（解析后的滤镜配置）与人脸数据，
 * 把输入纹理渲染到输出纹理。须在 GL 线程上使用。
 */
public class MTFilterGLRender extends FilterGLNativeBaseClass {

    /**
     * Native handle from nCreate; finalize sets it to 0 after freeing it.
     */
    protected long nativeInstance;

    /** 滤镜整体透明度（子类按开关改写后经 changeUniformValue 传给底层） */
    protected float falpha = 1.0f;

    public MTFilterGLRender() {
        // Creation goes through the retry wrapper, so a library that was not linked yet is
        // reloaded once before nCreate is tried again.
        trySyncRunNativeMethod(new Runnable() {
            @Override
            public void run() {
                nativeInstance = nCreate();
            }
        });
    }

    /**
     * 设置滤镜配置；null 或无底层实例的配置会清掉当前滤镜并返回 false
     */
    public boolean setFilterData(FilterData filterData) {
        if (filterData == null || filterData.nativeInstance == 0) {
            // Passing 0 clears the filter natively; false is returned whatever that call does.
            nSetFilterData(nativeInstance, 0);
            return false;
        }
        return nSetFilterData(nativeInstance, filterData.nativeInstance);
    }

    /**
     * 设置人脸数据，null 表示没有人脸
     */
    public void setFaceData(FaceData faceData) {
        nSetFaceData(nativeInstance, faceData == null ? 0 : faceData.nativeInstance());
    }

    /**
     * 修改当前滤镜里某个 uniform 的值
     *
     * @param filterType 滤镜类型（MTFilterType.Filter_*，或配置里的滤镜 ID）
     * @param valueType  值的类型（MTFilterType.uvt_*）
     */
    public void changeUniformValue(int filterType, String uniformName, float[] values, int valueType) {
        nChangeUniformValue(nativeInstance, filterType, uniformName, values, valueType);
    }

    /**
     * 渲染：从源纹理渲染到目标纹理，返回保存结果的纹理（可能是源纹理或目标纹理）
     */
    public int renderToTexture(int srcFramebuffer, int srcTexture, int dstFramebuffer, int dstTexture, int width, int height) {
        // Callers should use the returned id rather than assume dstTexture holds the result.
        return nRenderToTexture(nativeInstance, srcFramebuffer, srcTexture, dstFramebuffer, dstTexture, width, height);
    }

    public void setOrientation(int orientation) {
        nSetOrientation(nativeInstance, orientation);
    }

    public void setDisPlayView(RectF displayRect) {
        // Sends the four edges (left, top, right, bottom), not a width and height; a null rect
        // throws before anything reaches native code.
        nSetDisplayView(nativeInstance, displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
    }

    public void setFilterScaleType(MTFilterType.MTFilterScaleType scaleType) {
        // The enum ordinal is the native value: 1:1 is 0, 4:3 is 1, 16:9 is 2, so reordering the
        // constants changes what native code receives.
        nSetFilterScaleType(nativeInstance, scaleType.ordinal());
    }

    /**
     * 身体分割纹理
     */
    public void setBodyTexture(int textureId) {
        nSetBodyTexture(nativeInstance, textureId);
    }

    /**
     * 画笔遮罩纹理
     */
    public void setSubbrushMaskTexture(int textureId) {
        nSetSubbrushMaskTexture(nativeInstance, textureId);
    }

    /**
     * 局部特效是否需要模糊遮罩
     */
    public void isNeedBlurAlongMask(boolean need) {
        nIsNeedBlurAlongMask(nativeInstance, need);
    }

    /**
     * 释放 GL 资源（在 GL 线程上调用）；渲染实例本身保留到对象回收
     */
    public void glRelease() {
        nGLRelease(nativeInstance);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Frees the native instance whether or not glRelease ran; super.finalize runs even if
            // this throws.
            nFinalizer(nativeInstance);
            nativeInstance = 0;
        } finally {
            super.finalize();
        }
    }

    private native long nCreate();

    private native void nFinalizer(long instance);

    private native boolean nSetFilterData(long instance, long filterDataInstance);

    private native void nSetFaceData(long instance, long faceDataInstance);

    private native void nChangeUniformValue(long instance, int filterType, String uniformName, float[] values, int valueType);

    private native int nRenderToTexture(long instance, int srcFramebuffer, int srcTexture, int dstFramebuffer, int dstTexture, int width, int height);

    private native void nSetOrientation(long instance, int orientation);

    private native void nSetDisplayView(long instance, float left, float top, float right, float bottom);

    private native void nSetFilterScaleType(long instance, int scaleType);

    private native void nSetBodyTexture(long instance, int textureId);

    private native void nSetSubbrushMaskTexture(long instance, int textureId);

    private native void nIsNeedBlurAlongMask(long instance, boolean need);

    private native void nGLRelease(long instance);
}
