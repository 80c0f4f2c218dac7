/*
 * MVP view contract through which a presenter hands back the color-effect bitmap to display.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.colors

import com.android.component.mvp.view.MvpView
import com.renvozo.core.types.NativeBitmap

interface ColorView : MvpView {
    fun displayEffectBitmap(effectBmp: NativeBitmap)
}
