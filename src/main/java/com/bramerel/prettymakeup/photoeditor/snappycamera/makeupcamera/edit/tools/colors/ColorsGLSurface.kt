/*
 * Renders a face color tint with MTFilterGLRender using the filter data under FILTER_PATH. Each
 * onDraw applies the stored face data, re-parses the filter configuration, sets color, threshold
 * and blend uniforms from colorBean on filter FILTER_ID, then renders. onDestroy releases the
 * renderer's GL resources.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.colors

import com.renvozo.core.MTFilterType
import com.renvozo.core.types.FaceData
import com.renvozo.parse.FilterDataHelper
import com.renvozo.core.MTFilterGLRender
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gl.BaseGLSurface
import java.io.File

class ColorsGLSurface(surfaceWidth: Int, surfaceHeight: Int, private val render: MTFilterGLRender, val colorBean: ColorBean) :
    BaseGLSurface<MTFilterGLRender>(surfaceWidth, surfaceHeight, render) {
    override fun onDestroy() {
        render.glRelease()
    }

    private var faceData: FaceData? = null

    override fun onInit() {
    }

    /**
     * Resolves to filter/3000/1201/drawArray.plist, since File.separator is "/" on Android.
     */
    private val configPath by lazy {
        "$FILTER_PATH${File.separator}drawArray.plist"
    }

    /**
     * 设置人脸库数据
     */
    fun setFaceData(faceData: FaceData) {
        this.faceData = faceData
    }

    override fun onDraw() {
        // faceData stays null until setFaceData is called, and that null is passed to the renderer
        // as is.
        render.setFaceData(faceData)
        // Filter data is parsed and set on each draw, before the uniform changes that target it.
        val filterData = FilterDataHelper.parserFilterData(FILTER_PATH, configPath)
        render.setFilterData(filterData)

        //脸部染色
        render.changeUniformValue(FILTER_ID, UNIFORM_DST_COLOR, colorBean.rgb, MTFilterType.uvt_VECT3)
        // 颜色容差
        render.changeUniformValue(FILTER_ID, UNIFORM_COLOR_THRESHOLD, floatArrayOf(colorBean.position.toFloat()), MTFilterType.uvt_FLOAT)
        //混合透明度
        render.changeUniformValue(FILTER_ID, UNIFORM_BLEND_ALPHA, floatArrayOf(colorBean.alpha), MTFilterType.uvt_FLOAT)

        renderWithFilter(render)
    }

    companion object {
        const val UNIFORM_DST_COLOR = "dstColor"
        const val UNIFORM_COLOR_THRESHOLD = "colorThreshold"

        const val UNIFORM_BLEND_ALPHA = "blendAlpha"

        const val UNIFORM_SATURATION_ALPHA = "saturationAlpha"

        /**
         * 滤镜ID
         */
        const val FILTER_ID = 1201
        /**
         * The path's last segment matches FILTER_ID, the filter that the uniforms in onDraw
         * address.
         */
        const val FILTER_PATH = "filter/3000/1201"
    }
}
