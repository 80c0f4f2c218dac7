package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh

import android.content.Context
import com.renvozo.core.types.NativeBitmap
import com.renvozo.library.opengl.MTGLSurfaceView
import com.renvozo.library.opengl.color.a_2
import com.renvozo.library.opengl.base.c_2
import com.renvozo.library.opengl.listener.b_2
import com.renvozo.library.opengl.widget.UpShowView

class BokehGLView @JvmOverloads constructor(
    context: Context, surfaceView: MTGLSurfaceView, upShowView: UpShowView,
    settings: a_2? = null
) :
    c_2<BokehRender>(
        context, surfaceView, upShowView, settings,
    ) {

    /**
     * The blur bitmap is recycled here and must not be used by the caller afterwards.
     */
    fun updateBitmaps(orgBitmap: NativeBitmap?, blurBitmap: NativeBitmap?) {
        BitmapUtils.recycle(blurBitmap)
        super.c(orgBitmap)
    }

    /**
     * When the upper layer is shown it takes the touches, otherwise gestures go to the surface.
     */
    override fun i() {
        super.i()
        //绑定上面图层手势
        if (k.isShown) {
            k.setOnTouchListener(e)
        } else {
            if (e != null) {
                (e as b_2).a(null as b_2.a_2?)
            }
            a.setGestureListener(e)
        }
    }

    /**
     * The renderer is built from the base class field c.
     */
    override fun v(): BokehRender {
        return BokehRender(c)
    }

}
