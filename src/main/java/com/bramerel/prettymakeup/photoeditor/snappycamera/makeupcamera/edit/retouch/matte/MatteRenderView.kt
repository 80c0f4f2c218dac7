package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte

import android.content.Context
import com.renvozo.library.opengl.MTGLSurfaceView
import com.renvozo.library.opengl.color.a_2
import com.renvozo.library.opengl.base.c_2
import com.renvozo.library.opengl.widget.UpShowView

class MatteRenderView(context: Context,
                      surfaceView: MTGLSurfaceView,
                      upShowView: UpShowView,
                      background: a_2?,
                      private val renderMode: Int)
    : c_2<MatteRenderer>(context, surfaceView, upShowView, background) {

    init {
        // The render mode is fixed at construction and applied once here.
        d.drawScrawl(renderMode)
    }

    fun setIntensity(intensity: Float) {
        d.intensity = intensity
        // Asks for a redraw at once so the new intensity shows without waiting for other input.
        a.requestRender()
    }

    override fun v(): MatteRenderer {
        return MatteRenderer(c)
    }
}
