/*
 * Runs the relight editing screen by reacting to face-detection and model-download events and
 * driving a RelightController over a bitmap taken from the editor. onCreate registers with
 * EventBus, captures that bitmap and its size, and builds the controller. A face event filters
 * faces by size: exactly one starts relighting, zero shows a dialog, and several open a picker
 * whose choice comes back through changeFaceIndex. faceIllegal, faceRect and faceIndex are shared
 * between these paths and gate every effect call. onDestroy unregisters and recycles the bitmap.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.util.SparseArray

import com.lanvaria.library.common.util.BackgroundExecutor
import com.lanvaria.library.common.util.LogUtils
import com.renvozo.core.types.FaceData
import com.renvozo.core.types.NativeBitmap
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupFaceData
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.RelightController
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.ImageSegmentExecutor
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview.RelightView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditRelightPresenter(val view: RelightView) {

    /**
     * Must be built in onCreate before any other call touches it, or lateinit access throws.
     */
    private lateinit var relightController: RelightController

    private var faceData: FaceData? = null

    private var modelDownloaded: Boolean = false


    private val tag = "EditRelightPresenter"

    /**
     * At 0, the size check in checkFaceIllegal keeps every face whose larger side is non-negative.
     */
    private var faceMinWeight = 0F

    /**
     * Starts true, so applyEffect and onReadyLight do nothing until exactly one face has been
     * accepted or picked.
     */
    private var faceIllegal = true

    /**
     * multi face
     */
    private var faceIndex = 0
    private var faceRect: Rect? = null
    private val faceRects = SparseArray<Rect>()

    /**
     * Divisors for the normalized face values; the 100 defaults stay only when onCreate finds no
     * bitmap.
     */
    private var imageWidth = 100
    private var imageHeight = 100

    /**
     *Get faces beyond a certain size -> multi-face, only when it is single-face does it continue
     */
    fun checkFaceIllegal(faceData: FaceData?): Boolean {
        // Kept even when the face is rejected, because initRelight later receives it from
        // onReadyLight or the download event.
        this.faceData = faceData
        if (resultBmp == null || faceData == null || faceData.faceCount <= 0) {
            LogUtils.logVerbose(tag, "checkFaceIllegal faceData :$faceData")
            view.showNoFaceDialog(0)
            return true
        }
        view.showHelpTip()
        faceRects.clear()
        val bitmapWidth = resultBmp?.width ?: Integer.MAX_VALUE
        val bitmapHeight = resultBmp?.height ?: Integer.MAX_VALUE
        val min = Math.min(bitmapWidth, bitmapHeight).toFloat()
        val faceRectList = faceData.getFaceRectList()
        faceRectList?.forEachIndexed { index, o ->
            val faceRect1 = o as Rect
            // Compares the face's larger side with the bitmap's shorter side: a 300x400 face in a
            // 1000x800 bitmap gives 400 / 800 = 0.5.
            if (Math.max(faceRect1.width(), faceRect1.height()) / min >= faceMinWeight) {
                val fRect = faceData.getFaceRect(index)
                faceRects.put(index, fRect)
                // faceRect is not reset by the clear above, so the first accepted face from an
                // earlier call stays selected.
                if (faceRect == null) {
                    faceRect = fRect
                    faceIndex = index
                }
            }
        }

        // Returns false only for exactly one qualifying face, which the caller stores as
        // faceIllegal.
        if (faceRects.size() == 1) {
            return false
        } else {
            if (faceRects.size() <= 0) {
                view.showNoFaceDialog(R.string.dialog_small_face_tips)
            } else if (faceRects.size() > 1) {
                view.showMultipleFaceView(getMultiFaceDataSource())
            }
            return true
        }
    }

    fun changeFaceIndex(index: Int) {
        // Works only while the face state is illegal, so once a face is accepted, later picks are
        // ignored.
        if (!faceIllegal) {
            return
        }
        // Picks for indexes that were not accepted into faceRects are dropped.
        if (faceRects.indexOfKey(index) >= 0) {
            faceRect = faceRects[index]
            this.faceIndex = index
            faceIllegal = false
            onReadyLight()
        }
    }

    private fun onReadyLight() {
        if (faceIllegal) {
            return
        }
        // A false return from downloadModelIfNeeded counts as the model being present; otherwise
        // loading is shown and the download event resumes the flow.
        modelDownloaded = !relightController.downloadModelIfNeeded()
        if (modelDownloaded) {
            initRelight(faceData)
        } else {
            view.setLoading(0)
        }
    }

    /**
     * Face width relative to the image width
     */
    fun getFaceWidthWeight(): Float {
        // Needs faceRect set, or the !! throws; left 100 and right 400 in a 1000-wide image give
        // 0.3.
        return (faceRect!!.right - faceRect!!.left).toFloat() / imageWidth
    }

    /**
     * Face height relative to the image height
     */
    fun getFaceHeightWeight(): Float {
        return (faceRect!!.bottom - faceRect!!.top).toFloat() / imageHeight
    }

    /**
     * Get face center coordinates
     */
    private fun getFaceCenterPoint(rect: Rect): FloatArray {
        // Center as a fraction of the image: rect (100, 200, 400, 600) in 1000x800 gives (0.25,
        // 0.5).
        return floatArrayOf(
            (rect.right + rect.left) / 2.0f / imageWidth,
            (rect.top + rect.bottom) / 2.0f / imageHeight
        )
    }

    fun showOrStopOri(isShow: Boolean) {
        relightController.setPaused(isShow)
    }

    fun recoverMatrix() {
        relightController.resetMatrix()
    }

    private var resultBmp: NativeBitmap? = null


    fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        resultBmp = view.editController?.currentBitmap?.copy()
        // Width and height fall back to the defaults when no bitmap is available.
        imageWidth = resultBmp?.width ?: imageWidth
        imageHeight = resultBmp?.height ?: imageHeight
        relightController = RelightController(view.activty, view.glSurfaceView, resultBmp)
    }

    fun onDestroy() {
        EventBus.getDefault().unregister(this)
        resultBmp?.recycle()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFaceDetectorEvent(event: RelightController.FaceDetectorEvent) {
        // Delivered on the main thread, so dialogs and views can be touched directly.
        faceIllegal = checkFaceIllegal(event.face)
        onReadyLight()
    }


    /**
     *  Start the relight engine
     */
    private fun initRelight(faceData: FaceData?) {
        when {
            // Relighting needs the segmentation model as well; without it the user gets the
            // download-failure dialog.
            ImageSegmentExecutor.isModelReady() -> {
                relightController.applyRelight(faceData, faceIndex)
                // Requires faceRect, so it can only succeed after a face has been chosen.
                view.initLightView(getFaceCenterPoint(faceRect!!))
            }
            else -> {
                LogUtils.logErrorMessage(tag, "initLightView fail, don't have BodyModel...")
                view.showDownloadFailDialog()
            }
        }
    }

    fun applyOk() {
        // getResultBitmap runs off the main thread, so view.applyOk is called from a background thread.
        BackgroundExecutor.execute {
            view.applyOk(relightController.getResultBitmap())
        }
    }

    /**
     * Coordinates and progress are passed through unchanged to the controller.
     */
    fun applyEffect(centerX: Float, centerY: Float, progress: Float) {
        if (faceIllegal) {
            return
        }
        relightController.updateLight(centerX, centerY, progress)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLightModelDownloadEvent(event: RelightController.LightModelDownloadEvent) {
        // State 1 updates progress, 2 marks the model present and starts relighting, and 3 reports
        // failure; other values are ignored.
        when (event.state) {
            1 -> {
                view.initLoading(event.percent)
                view.setLoading(event.percent)
            }
            2 -> {
                modelDownloaded = true
                view.dismissLoading()
                initRelight(faceData)
            }
            3 -> {
                view.dismissLoading()
                view.showDownloadFailDialog()
            }
        }
    }

    /**
     * Multi-Face
     */
    private fun getMultiFaceDataSource(): SparseArray<MakeupFaceData> {
        val array = SparseArray<MakeupFaceData>()
        val matrix = getShowMatrix()
        val size = faceRects.size()
        for (i in 0 until size) {
            // Face rects are in image pixels; mapping them gives where each face appears on screen
            // for the picker.
            val rectF = RectF(faceRects.get(i))
            matrix.mapRect(rectF)
            val makeupFaceData = MakeupFaceData(rectF)
            makeupFaceData.mIndex = i
            makeupFaceData.mIsSelected = false
            array.put(i, makeupFaceData)
        }
        return array
    }

    /**
     * Builds a fit-center transform from the image to the GL view, copying the view's own matrix
     * first so entries other than scale and translation are kept.
     */
    private fun getShowMatrix(): Matrix {
        val matrix = Matrix() // Face data matrix
        val values = FloatArray(9)
        view.glSurfaceView.matrix.getValues(values)
        val imgW = resultBmp!!.width
        val imgH = resultBmp!!.height
        val viewW = view.glSurfaceView.width
        val viewH = view.glSurfaceView.height
        var scaleX = viewW.toFloat() / imgW
        val scaleY = viewH.toFloat() / imgH
        var dx = 0f
        var dy = 0f
        // A 1000x800 image in a 500x600 view gives scaleX 0.5 and scaleY 0.75, so the width limits
        // the scale and dy = (600 - 400) / 2 = 100.
        if (scaleX < scaleY) {
            dy = (viewH - imgH * scaleX) / 2
        } else {
            scaleX = scaleY
            dx = (viewW - imgW * scaleX) / 2
        }
        // Indexes 0 and 4 are the X and Y scale, and 2 and 5 are the X and Y translation.
        values[0] = scaleX
        values[4] = scaleX
        values[2] = dx
        values[5] = dy
        matrix.setValues(values)
        return matrix
    }

}
