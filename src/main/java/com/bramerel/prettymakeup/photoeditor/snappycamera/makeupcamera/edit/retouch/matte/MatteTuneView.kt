/*
 * Adds a single ProgressMixFilter child at construction. setMixChannelProgress updates that
 * child's progress and then calls queueBrushUpdate.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte

import android.content.Context
import com.renvozo.library.opengl.tune.ProgressMixFilter
import com.renvozo.library.opengl.tune.ScrawlTuneGroup

/**
 * 融合通道调节
 */
class MatteTuneView(context: Context) : ScrawlTuneGroup(context) {
    /**
     * Assigned in init, so it is set before any method of a constructed instance can read it.
     */
    private lateinit var mMixChannelProgressTune: ProgressMixFilter

    init {
        initMixChannel()
    }

    private fun initMixChannel() {
        mMixChannelProgressTune = ProgressMixFilter(context)
        addChild(mMixChannelProgressTune)
    }

    /**
     * 绘制内容在图片上的融合强度
     */
    fun setMixChannelProgress(progress: Float) {
        mMixChannelProgressTune.setProgress(progress)
        queueBrushUpdate()
    }
}
