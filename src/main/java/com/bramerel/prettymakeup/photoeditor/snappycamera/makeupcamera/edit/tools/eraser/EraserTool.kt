/*
 * Removes the strokes marked by a mask bitmap from the current image, records the result in
 * history and refreshes the preview.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.eraser

import android.graphics.Bitmap
import com.renvozo.core.processor.MteEliminatePenProcessor
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.BaseImageEditor
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager

class EraserTool(editController: EditImageManager) : BaseImageEditor(editController){
    /**
     * The edit changes currentImage in place, so the history push and the preview update must come
     * after it.
     */
    fun eraseWithMask(maskBitmap: Bitmap){
        MteEliminatePenProcessor.eliminatePen(currentImage, maskBitmap)
        history.pushCacheImg(currentImage)
        updatePreview()
    }
}
