package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.colors

import com.android.component.mvp.view.a_2
import com.renvozo.core.types.NativeBitmap

/**
 * Receives the rendered colour effect to display.
 */
interface ColorView : a_2 {
    fun displayEffectBitmap(effectBmp: NativeBitmap)
}
