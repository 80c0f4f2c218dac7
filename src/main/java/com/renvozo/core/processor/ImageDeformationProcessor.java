/*
 * Wraps one native deformation object behind a long handle. The constructor obtains the handle
 * from nCreate, and every instance method passes that handle, with its own arguments, to a
 * matching native call: a strength through setEffectValues, a model number through setModelValues,
 * and texture drawing through drawToTexture. The native object is freed through nFinalize when the
 * Java object is finalized.
 */
package com.renvozo.core.processor;

import com.renvozo.core.NativeBaseClass;

public class ImageDeformationProcessor extends NativeBaseClass {

    private long nativeInstance;

    public ImageDeformationProcessor() {
        nativeInstance = 0;
        // The handle is set to 0 first and then filled in only when the inherited helper runs this
        // runnable, so a handle of 0 means nCreate has not run.
        trySyncRunNativeMethod(new Runnable() {
            @Override
            public void run() {
                nativeInstance = nCreate();
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        // Zeroing after nFinalize leaves the field at 0 once the native side has been freed.
        nFinalize(nativeInstance);
        nativeInstance = 0;
        super.finalize();
    }

    public void release() {
        // The field is left unchanged here, so finalize still passes the same handle to nFinalize
        // afterwards.
        nRelease(nativeInstance);
    }

    public void reset() {
        nReset(nativeInstance);
    }

    /*
    * @brief 设置美型过程中的强度数值
    * @param paramNum:待设置的强度数值
    */
    public void setEffectValues(float paramNum) {
        nChangeEffectNumber(nativeInstance, paramNum);
    }

    /**
     * @brief 为切换不同脸形模型而配置
     * @param value:待设置的模型编号
     */
    public void setModelValues(int value) {
        nChanngeModelNumber(nativeInstance, value);
    }

    /**
     * 选定并绘制指定 TextureID 对应的纹理
     * @param textureId Texture Object ID
     * @param width 需要绘制的绑定纹理的大小
     * @param height 需要绘制的绑定纹理的大小
     * @param renderMode 渲染的模式
     */
    public void drawToTexture(int textureId, int width, int height, int renderMode) {
        nDrawTexture(nativeInstance, textureId, width, height, renderMode);
    }

    /*
    * 此模块的jni方法以前缀n标记
    */
    private static native long nCreate();

    private static native void nFinalize(long instance);

    private static native void nRelease(long instance);

    private static native void nDrawTexture(long instance, int textureId, int width, int height, int renderMode);

    private static native void nReset(long instance);

    /**
     * Unlike the other natives this one is public and takes the handle explicitly, along with a
     * read region (x, y, w, h) and an fbo id.
     */
    public static native void nGetNativeBitmapByReadPixelsFromFbo(long instance, int x, int y, int w, int h, int fbo);


    private static native void nChanngeModelNumber(long instance, int number);


    private static native void nChangeEffectNumber(long instance, float number);
}
