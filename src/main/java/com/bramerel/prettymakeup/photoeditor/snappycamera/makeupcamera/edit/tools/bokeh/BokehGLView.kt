/*
 * Extends ScrawlController with a BokehRender renderer and routes touch gestures either to an
 * overlay view or to the GL surface. updateBitmaps pushes only the original bitmap as the texture
 * and passes the blurred one to BitmapUtils.recycle.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh

import android.content.Context
import com.renvozo.core.types.NativeBitmap
import com.renvozo.library.opengl.MTGLSurfaceView
import com.renvozo.library.opengl.color.BackgroundSettings
import com.renvozo.library.opengl.base.ScrawlController
import com.renvozo.library.opengl.listener.GestureListener
import com.renvozo.library.opengl.widget.UpShowView

class BokehGLView @JvmOverloads constructor(
    context: Context, surfaceView: MTGLSurfaceView, upShowView: UpShowView,
    settings: BackgroundSettings? = null
) :
    ScrawlController<BokehRender>(
        context, surfaceView, upShowView, settings,
    ) {

    fun updateBitmaps(orgBitmap: NativeBitmap?, blurBitmap: NativeBitmap?) {
        // The blurred bitmap is recycled here, so callers must not reuse it after this call.
        BitmapUtils.recycle(blurBitmap)
        super.pushTexture(orgBitmap)
    }

    override fun attachGesture() {
        super.attachGesture()
        //绑定上面图层手势
        if (upShowView.isShown) {
            upShowView.setOnTouchListener(listener)
        } else {
            if (listener != null) {
                (listener as GestureListener).setGestureCallback(null as GestureListener.GestureCallback?)
            }
            surfaceView.setGestureListener(listener)
        }
    }

    /**
     * The renderer is built from the base class field context.
     */
    override fun createTune(): BokehRender {
        return BokehRender(context)
    }

}
