/*
 * Draws one filter on a GL surface, pushing face data, filter data and intensity into the input
 * renderer on each frame, so any change to these properties shows on the next draw.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.effect2

import com.renvozo.core.types.FaceData
import com.renvozo.parse.FilterData
import com.renvozo.render.OldFilterRender
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gl.BaseGLSurface

class FilterEffect(
    width: Int,
    height: Int,
    render: OldFilterRender,
    var filterData: FilterData,
    var intensity: Float
) : BaseGLSurface<OldFilterRender>(width, height, render) {

    /**
     * May stay null; whatever value it holds is handed to the renderer on every onDraw.
     */
    var faceData: FaceData? = null

    override fun onDestroy() {
        input.glRelease()
    }

    override fun onDraw() {
        // 设置人脸与参数
        input.setFaceData(faceData)
        input.setFilterData(filterData)
        input.setFilterIdAlpha(intensity)
        renderWithFilter(input)
    }

    override fun onInit() {
    }
}
