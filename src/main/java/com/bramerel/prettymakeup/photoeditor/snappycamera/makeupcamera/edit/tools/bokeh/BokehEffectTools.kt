/*
 * Displays bokeh results through a TextureController on the given surface view, which is
 * initialised during construction. Callers store an original and a filtered bitmap; storing the
 * filtered one also draws it, and setShowOriginalBitmap toggles between the two. getShowMatrix
 * computes a fit-and-center matrix from the original bitmap's size.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh

import android.content.Context
import android.graphics.Matrix
import com.renvozo.core.types.NativeBitmap
import com.renvozo.library.opengl.MTGLSurfaceView
import com.renvozo.library.opengl.base.TextureController

class BokehEffectTools(val context: Context, val mGLSurfaceView: MTGLSurfaceView) {

    private val mImageGLTool by lazy {
        TextureController(context, mGLSurfaceView)
    }

    private var mOriginalBitmap: NativeBitmap? = null

    private var mFilterBitmap: NativeBitmap? = null

    init {
        mImageGLTool.initTexture()
    }


    private fun refreshUI(bitmap: NativeBitmap?) {
        // Null or recycled bitmaps are skipped, so toggling to the original before
        // setOriginalBitmap leaves the current texture on screen.
        if (bitmap == null || bitmap.isRecycled) return
        mImageGLTool.pushTexture(bitmap)
        mImageGLTool.requestRender()
    }

    fun setFilterBitmap(nativeBitmap: NativeBitmap) {
        refreshUI(nativeBitmap)
        mFilterBitmap = nativeBitmap
    }

    fun getFilterBitmap(): NativeBitmap? {
        return mFilterBitmap
    }


    fun setOriginalBitmap(nativeBitmap: NativeBitmap) {
        mOriginalBitmap = nativeBitmap
    }

    /**
     * 显示原图
     */
    fun setShowOriginalBitmap(isShowOriginal: Boolean) {
        refreshUI(if (isShowOriginal) mOriginalBitmap else mFilterBitmap)
    }

    fun recoverMatrix() {
    }


    /**
     * Requires setOriginalBitmap first, otherwise the !! reads throw. Skew and perspective entries
     * are copied from the view's matrix; only scale and translation are overwritten.
     */
    fun getShowMatrix(): Matrix {
        val matrix = Matrix()
        val floatArray = FloatArray(9)
        mGLSurfaceView.matrix.getValues(floatArray)
        val width = mOriginalBitmap!!.width.toFloat()
        val height = mOriginalBitmap!!.height.toFloat()
        val viewWidth = mGLSurfaceView.width.toFloat()
        val viewHeight = mGLSurfaceView.height.toFloat()
        val scalX = viewWidth / width
        val scalY = viewHeight / height
        var translateX = 0f
        var translateY = 0f
        var scale = 1F
        // Uses the smaller ratio so the whole image fits, and centers it along the leftover axis:
        // a 1000x500 image in a 1080x1920 view gives scale 1.08 and translateY (1920-540)/2 = 690.
        if (scalX < scalY) {
            scale = scalX
            translateY = (viewHeight - height * scale) / 2
        } else {
            scale = scalY
            translateX = (viewWidth - width * scale) / 2
        }
        floatArray[0] = scale
        floatArray[Matrix.MSCALE_Y] = scale
        floatArray[Matrix.MTRANS_X] = translateX
        floatArray[Matrix.MTRANS_Y] = translateY
        matrix.setValues(floatArray)
        return matrix
    }


    /**
     * 移除手势和线程
     */
    fun clean() {
        mImageGLTool.detachGesture()
        mImageGLTool.postRunnable(null as Runnable?)
    }

    /**
     * 恢复数据
     */
    fun recoverStatus() {
        mImageGLTool.reset()
        mImageGLTool.initTexture()
        mImageGLTool.requestRender()
    }


}
