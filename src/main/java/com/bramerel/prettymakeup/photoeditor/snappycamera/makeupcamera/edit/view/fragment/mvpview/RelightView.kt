package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview

import android.app.Activity
import android.util.SparseArray
import com.renvozo.core.types.NativeBitmap
import com.renvozo.library.opengl.MTGLSurfaceView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupFaceData
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager

interface RelightView {
    fun showDownloadFailDialog()
    fun applyOk(bitmap: NativeBitmap)
    /**
     * faceSize is the detected face count that triggered the dialog.
     */
    fun showNoFaceDialog(faceSize: Int)
    fun showMultipleFaceView(faceArray: SparseArray<MakeupFaceData>)
    fun showHelpTip()
    fun initLightView(filterLightPosition: FloatArray)
    fun initLoading(faceCount: Int)
    fun dismissLoading()
    fun setLoading(progress: Int)

    /**
     * This is declared non-null, while editController and activty may be null and must be checked
     * before use.
     */
    fun getGLSurfaceView(): MTGLSurfaceView
    val editController: EditImageManager?
    val activty: Activity?
}
