/*
 * Offscreen GL surface that drives an MTBrushRender for one brush type. onInit loads the brush
 * config, onDraw renders through that renderer, and onDestroy releases its GL resources.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte

import com.renvozo.render.MTBrushRender
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gl.BaseGLSurface
import java.io.File

class MatteGLSurface(val brushType: MTBrushRender.BrushType, width: Int, height: Int, renderer: MTBrushRender) : BaseGLSurface<MTBrushRender>(width, height, renderer) {

    companion object {
        const val CONFIG_DIR = "filtergl/1100"
    }

    override fun onInit() {
        input.loadBrush(brushType, CONFIG_DIR, getConfigPath(brushType))
    }

    override fun onDestroy() {
        input.glRelease()
    }

    override fun onDraw() {
        renderWithFilter(input)
    }

    /**
     * Brush_Glow selects drawArray_Glow.plist and any other type the matte file; for example,
     * Brush_Matte gives filtergl/1100/drawArray_Matte.plist on a slash separator.
     */
    private fun getConfigPath(type: MTBrushRender.BrushType) = CONFIG_DIR + File.separator + when (type) {
        MTBrushRender.BrushType.Brush_Glow -> "drawArray_Glow.plist"
        else -> "drawArray_Matte.plist"
    }
}
