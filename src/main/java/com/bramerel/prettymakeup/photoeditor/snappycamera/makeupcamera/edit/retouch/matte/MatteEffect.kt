/*
 * Applies a matte or glow brush effect to a NativeBitmap on a background executor by rendering it
 * twice through an offscreen MatteGLSurface. effectBrush copies the input and feeds the copy
 * through processorOnce. It then feeds that output through processorOnce again and hands the
 * second output to the caller. The worker thread blocks on a semaphore until that hand-off, then
 * releases the surface and recycles the copy and the first-pass result.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte

import android.graphics.Bitmap
import com.lanvaria.library.common.callback.NativeBitmapCallback
import com.lanvaria.library.common.util.BackgroundExecutor
import com.renvozo.core.types.NativeBitmap
import com.renvozo.render.MTBrushRender
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gl.BaseGLSurface
import java.util.concurrent.Semaphore

/**
 * Maps the flag to a brush type: true selects Brush_Glow, false selects Brush_Matte.
 */
fun effectBrush(oriBitmap: NativeBitmap, isHighLight: Boolean, callback: NativeBitmapCallback) {
    effectBrush(oriBitmap, if (isHighLight) MTBrushRender.BrushType.Brush_Glow else MTBrushRender.BrushType.Brush_Matte, callback)
}

fun effectBrush(oriBitmap: NativeBitmap, brushType: MTBrushRender.BrushType, callback: NativeBitmapCallback) {
    BackgroundExecutor.getExecutor().execute {
        // A recycled input is skipped entirely, and the callback is then never invoked.
        if (!oriBitmap.isRecycled) {
            val semaphore = Semaphore(0)
            val renderer = MTBrushRender()
            val glSurface = MatteGLSurface(brushType, oriBitmap.width, oriBitmap.height, renderer)
            // The passes read a copy, so oriBitmap itself is never recycled in this function.
            val bitmap = oriBitmap.copy()
            var intermediate: NativeBitmap? = null
            // 连续处理两次，第二次完成后释放信号量
            processorOnce(glSurface, bitmap, semaphore, object : NativeBitmapCallback {
                override fun onResult(bitmap: NativeBitmap) {
                    intermediate = bitmap
                    processorOnce(glSurface, bitmap, semaphore, object : NativeBitmapCallback {
                        override fun onResult(bitmap: NativeBitmap) {
                            callback.onResult(bitmap)
                            semaphore.release()
                        }
                    })
                }
            })
            // Cleanup waits until the second pass has been delivered; the bitmap given to callback
            // is not recycled here, so the caller owns it.
            semaphore.acquire()
            glSurface.release()
            bitmap.recycle()
            intermediate?.recycle()
        }
    }
}

private fun processorOnce(
        glSurface: MatteGLSurface,
        bitmap: NativeBitmap,
        semaphore: Semaphore,
        callback: NativeBitmapCallback
) {
    // Both steps run as queued GL events; the capture is queued after the input image is set, so
    // it renders this bitmap.
    glSurface.queueEvent { glSurface.setBitmap(bitmap.image, false) }
    glSurface.queueEvent {
        glSurface.clearOutputTexture()
        glSurface.captureAsync(object : BaseGLSurface.BitmapCallback {
            override fun onBitmapReady(bitmap: Bitmap?) {
                // Wraps the captured Android Bitmap in a new NativeBitmap, shadowing the input
                // parameter; this new object is the result passed on.
                val bitmap = NativeBitmap.createBitmap(bitmap)
                callback.onResult(bitmap)
            }
        })
    }
}
