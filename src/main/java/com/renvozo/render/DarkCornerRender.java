/*
 * Loads the dark-corner filter configuration, keeps its default alpha, and drives the
 * Filter_DarkCorner "alpha" uniform. loadDarkCorner must run first, because setDarkStyle reuses
 * the parsed FilterData and the enable switch restores the saved default.
 */
package com.renvozo.render;

import androidx.annotation.WorkerThread;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;

public class DarkCornerRender extends MTFilterGLRender{

    private FilterData filterData;
    private float darkAlpha;

    @WorkerThread
    public void loadDarkCorner(){
        filterData = FilterDataHelper.parserFilterData("1007", "glfilter/1007/drawArray.plist");
        // Saved once here, so setDarkCornerEnabled(true) can restore it; setDarkCornerAlpha writes
        // the uniform but never changes this cache.
        darkAlpha = filterData.getDarkAlpha();
        setFilterData(filterData);
    }

    public float getDarkAlpha() {
        return darkAlpha;
    }

    /**
     * 设置暗角样式
     */
    @WorkerThread
    public void setDarkStyle(String color) {
        // The style is stored in the same FilterData, which is then handed to the base renderer
        // again so the change takes effect.
        filterData.setDarkStyle(color);
        setFilterData(filterData);
    }

    /**
     * 设置暗角Alpha
     */
    public void setDarkCornerAlpha(float alpha) {
        changeUniformValue(MTFilterType.Filter_DarkCorner, "alpha", new float[]{alpha}, MTFilterType.uvt_FLOAT);
    }

    /**
     * 设置关闭暗角
     */
    public void setDarkCornerEnabled(boolean flag){
        // Turning off sends 0; turning on sends the loaded default rather than the last value
        // passed to setDarkCornerAlpha.
        setDarkCornerAlpha(flag ? darkAlpha : 0);
    }
}
