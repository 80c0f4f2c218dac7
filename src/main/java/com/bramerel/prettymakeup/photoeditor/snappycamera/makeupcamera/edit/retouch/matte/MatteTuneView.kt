package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte

import android.content.Context
import com.renvozo.library.opengl.tune.t
import com.renvozo.library.opengl.tune.u

/**
 * 融合通道调节
 */
class MatteTuneView(context: Context) : t(context) {
    private lateinit var mMixChannelProgressTune: u

    init {
        initMixChannel()
    }

    private fun initMixChannel() {
        // Builds the mix channel tune and registers it with this view, so progress changes reach
        // the render.
        mMixChannelProgressTune = u(a)
        a(mMixChannelProgressTune)
    }

    /**
     * 绘制内容在图片上的融合强度
     */
    fun setMixChannelProgress(progress: Float) {
        mMixChannelProgressTune.a(progress)
        // Applies the new progress right after it is stored.
        M()
    }
}
