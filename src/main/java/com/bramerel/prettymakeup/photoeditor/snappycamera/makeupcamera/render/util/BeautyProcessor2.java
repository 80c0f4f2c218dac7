/*
 * Runs one beauty pass on a native bitmap and blocks the calling thread until the pass signals
 * completion. processOnCamera wraps the bitmap, face data and effect proxy in a RenderNodeAdapter
 * and hands it to runBeautyTask. runBeautyTask queues a completion callback, asks for the result
 * with a latch, waits on that latch, and then asks the task's thread to exit and waits for it to
 * do so.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.BeautyEffectProxy;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gl.EffectCallbacks;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.facetask.FaceBitmapTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.pipeline.RenderNodeAdapter;

import java.util.concurrent.CountDownLatch;

public class BeautyProcessor2 {
    private static final String TAG = "FilterBeautyProcessor";

    /**
     * 美颜处理（相机界面使用）
     *
     * @param nativeBitmap         原图
     * @param baseRTEffectGLSurfce RTEffectSurface
     */
    public static void processOnCamera(NativeBitmap nativeBitmap, FaceData faceData,
        BeautyEffectProxy baseRTEffectGLSurfce) {
        if (nativeBitmap == null) {
            LogUtils.logErrorMessage(TAG, "doBeautyOnCamera error oriBitmap is null ? ." );
            return;
        }
        LogUtils.logErrorMessage(TAG, "doBeautyOnCamera start." );
        // The count is 1, so a single countdown from the task releases the wait in runBeautyTask.
        CountDownLatch mDoBeautyLatch = new CountDownLatch(1);
        runBeautyTask(new RenderNodeAdapter(nativeBitmap,baseRTEffectGLSurfce,faceData),mDoBeautyLatch);

        LogUtils.logErrorMessage(TAG, "doBeautyOnCamera end." );
    }

    /**
     * 执行美颜任务并等待其完成
     * @param baseRTEffectGLSurfce
     * @param mDoBeautyLatch
     */
    private  static  void runBeautyTask(FaceBitmapTask baseRTEffectGLSurfce ,CountDownLatch mDoBeautyLatch){
        if (baseRTEffectGLSurfce == null) {
            LogUtils.logErrorMessage( TAG,
                          "doBeautyByRTEffectSurface error baseRTEffectGLSurfce is null ? ." );
            return;
        }
        // 获取结果的回调
        baseRTEffectGLSurfce.queueEvent(new EffectCallbacks.BitmapSupplier() {
            @Override
            public void onComplete(boolean success) {
                // The intermediate texture is removed whatever the success flag says.
                baseRTEffectGLSurfce.removeMiddleTexture();
                LogUtils.logErrorMessage(TAG, "removeMiddleTexture end." );
            }
        });
        // 获取结果，完成后释放 latch
        baseRTEffectGLSurfce.applyResultAndSignal(mDoBeautyLatch);

        LogUtils.logErrorMessage(TAG, "doBeauty begin." );
        try {
            // The caller stays blocked until the latch reaches zero; nothing here puts a time
            // limit on the wait.
            mDoBeautyLatch.await();
        } catch (InterruptedException e) {
            // An interrupt is only printed, and execution still goes on to request the thread exit
            // below.
            e.printStackTrace();
        }
        LogUtils.logErrorMessage( TAG, "doBeauty end." );

        // 退出线程。
        baseRTEffectGLSurfce.requestExitAndWait();
        LogUtils.logErrorMessage( TAG, "beautySurface onDestroy." );
    }

}
