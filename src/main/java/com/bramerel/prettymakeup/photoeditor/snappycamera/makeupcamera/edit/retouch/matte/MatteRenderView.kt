/*
 * Scrawl controller whose tune is a MatteRenderer created by createTune. Construction starts that
 * renderer drawing in the given render mode, and callers can later change the effect intensity on
 * the shared surface view.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte

import android.content.Context
import com.renvozo.library.opengl.MTGLSurfaceView
import com.renvozo.library.opengl.color.BackgroundSettings
import com.renvozo.library.opengl.base.ScrawlController
import com.renvozo.library.opengl.widget.UpShowView

class MatteRenderView(context: Context,
                      surfaceView: MTGLSurfaceView,
                      upShowView: UpShowView,
                      background: BackgroundSettings?,
                      private val renderMode: Int)
    : ScrawlController<MatteRenderer>(context, surfaceView, upShowView, background) {

    init {
        tune.drawScrawl(renderMode)
    }

    fun setIntensity(intensity: Float) {
        tune.intensity = intensity
        // A render is requested right after the change, so the surface redraws with the new
        // intensity.
        surfaceView.requestRender()
    }

    override fun createTune(): MatteRenderer {
        return MatteRenderer(context)
    }
}
