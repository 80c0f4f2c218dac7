/*
 * Wraps a filter whose id and default alpha come from the loaded FilterData. It lets callers
 * change the alpha uniform and get a result callback.
 */
package com.renvozo.render;

import androidx.annotation.FloatRange;
import androidx.annotation.WorkerThread;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.parse.FilterData;

import java.util.List;

/**
 * 滤镜Render
 */
public class OldFilterRender extends MTFilterGLRender {
    public interface ResultCallback{
        void onResult(List<String> str);
    }

    private ResultCallback callback;
    private float alpha = 1f;
    /**
     * Starts at 0 and is replaced by the configuration's id in setFilterData; a value of -1 makes
     * setFilterIdAlpha fall back to Filter_Old.
     */
    private int filterId = 0;

    public void setCallback(ResultCallback callback){
        this.callback = callback;
    }

    public void setFilterIdAlpha(@FloatRange(from = 0f, to = 1f) float alpha) {
        float[] initValues = new float[]{alpha};
        // With filterId 7 the uniform is written on filter 7; with -1 it is written on Filter_Old
        // instead.
        if (filterId != -1) {
            changeUniformValue(filterId, "alpha", initValues, MTFilterType.uvt_FLOAT);
        } else {
            changeUniformValue(MTFilterType.Filter_Old, "alpha", initValues, MTFilterType.uvt_FLOAT);
        }
        this.alpha = alpha;
    }

    @Override
    @WorkerThread
    public boolean setFilterData(FilterData data) {
        boolean ret = super.setFilterData(data);
        // Id and alpha are taken only from data with a nonzero native instance; otherwise the
        // earlier values remain.
        if (null != data && data.nativeInstance != 0) {
            alpha = data.getFilterAlpha();
            filterId = data.getFilterID();
        }
        return ret;
    }

    public void setNormalAlpha(@FloatRange(from = 0f, to = 1f) float alpha) {
        // Always targets Filter_MeiYan_Normal whatever filterId holds, but shares the cached alpha
        // with setFilterIdAlpha.
        changeUniformValue(MTFilterType.Filter_MeiYan_Normal, "alpha", new float[]{alpha}, MTFilterType.uvt_FLOAT);
        this.alpha = alpha;
    }

    public float getAlpha(){
        return alpha;
    }

    public void dispatchResult(){
        if(callback!=null){
            // The callback always receives null rather than a list.
            callback.onResult(null);
        }
    }
}
