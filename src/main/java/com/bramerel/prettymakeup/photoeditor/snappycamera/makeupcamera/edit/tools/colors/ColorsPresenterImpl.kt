/*
 * Applies a ColorBean to a bitmap off the main thread by drawing it on an offscreen
 * ColorsGLSurface. The presenter queues an upload event and then a render-and-capture event, then
 * blocks on a latch until the capture callback has passed the result to the view. Only after that
 * is the surface released.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.colors

import android.graphics.Bitmap
import com.android.component.mvp.presenter.BasePresenter
import com.lanvaria.library.common.util.BackgroundExecutor
import com.renvozo.core.types.NativeBitmap
import com.renvozo.render.OldFilterRender
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gl.BaseGLSurface
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gl.EffectCallbacks
import java.util.concurrent.CountDownLatch

class ColorsPresenterImpl : BasePresenter<ColorView>() {

    /**
     * Returns at once, because the work runs on BackgroundExecutor. A recycled bitmap is skipped,
     * and the view then gets no callback at all.
     */
    fun processBitmap(oriBitmap: NativeBitmap, colorBean: ColorBean){
        BackgroundExecutor.getExecutor().execute(object : Runnable{
            override fun run() {
                if(!oriBitmap.isRecycled){
                    val render = OldFilterRender()
                    val surface = ColorsGLSurface(oriBitmap.width, oriBitmap.height, render, colorBean)
                    renderToSurface(surface, oriBitmap)
                }
            }
        })
    }

    /**
     * Runs on the executor thread and blocks it. The two queued events run in queue order, so the
     * bitmap is set on the surface before the render request and capture.
     */
    private fun renderToSurface(surface: ColorsGLSurface, bitmap: NativeBitmap) {
        val latch = CountDownLatch(1)
        surface.queueEvent(BitmapSupplierImpl(surface, bitmap))
        surface.queueEvent(object : EffectCallbacks.BitmapSupplier {
            override fun onComplete(fromRelease: Boolean) {
                surface.requestRender()
                surface.captureAsync(object : BaseGLSurface.BitmapCallback {
                    override fun onBitmapReady(bitmap: Bitmap?) {
                        if(bitmap != null){
                            view.displayEffectBitmap(NativeBitmap.createBitmap(bitmap))
                        }
                        // Counting down even when the capture returns null keeps await from
                        // blocking forever. In that case the view simply receives nothing.
                        latch.countDown()
                    }
                })
            }
        })
        // wait until the rendered result has been delivered before releasing the surface
        latch.await()
        surface.release()
    }

    /**
     * The queued event that hands the source image to the surface; the second argument to
     * setBitmap is always true.
     */
    private class BitmapSupplierImpl(
        private val surface: ColorsGLSurface,
        private val bitmap: NativeBitmap
    ) : EffectCallbacks.BitmapSupplier{
        override fun onComplete(fromRelease: Boolean) {
            surface.setBitmap(bitmap.image, true)
        }
    }
}
