/*
 * Loads the blur-along configuration, turns on the base renderer's blur-along mask, and controls
 * the Filter_BlurAlong uniforms for opacity and blur type. initFilter must run before the enable
 * switch, so that the saved default alpha comes from the configuration itself.
 */
package com.renvozo.render;

import androidx.annotation.WorkerThread;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;

/**
 * 局部特效
 */
public class MTBlurAlongRender extends MTFilterGLRender {
    /**
     * 模糊类型
     */
    public enum BlurAlongType {
        Blur_Normal,
        Blur_Line
    }

    private FilterData filterData;
    private float blurAlongAlpha;
    private BlurAlongType blurAlongType;
    private int blurSize;

    @WorkerThread
    public void initFilter() {
        filterData = FilterDataHelper.parserFilterData("1006", "glfilter/1006/drawArray1.plist");
        // Cached here so setBlurAlongEnabled(true) restores the configuration's own opacity.
        blurAlongAlpha = filterData.getBlurAlongAlpha();
        setFilterData(filterData);
        isNeedBlurAlongMask(true);
    }

    /**
     * 设置关闭局部特效
     */
    public void setBlurAlongEnabled(boolean flag) {
        float alpha = 0;
        if (flag) {
            alpha = blurAlongAlpha;
        } else {
            alpha = 0;
        }
        changeUniformValue(MTFilterType.Filter_BlurAlong, "alpha", new float[]{alpha}, MTFilterType.uvt_FLOAT);
    }

    public void setBlurAlong(BlurAlongType blurType, int blurSize) {
        this.blurAlongType = blurType;
        this.blurSize = blurSize;
        int blurType_ = 0;
        // Maps the enum to a numeric code: Blur_Normal sends 1, Blur_Line sends 2, and the default
        // branch gives 0.
        switch (blurType) {
            case Blur_Normal: {
                blurType_ = 1;
                break;
            }
            case Blur_Line: {
                blurType_ = 2;
                break;
            }
            default: {
                blurType_ = 0;
            }
        }
        // The float array carries the code, while the uvt_INT tag marks the uniform's type.
        changeUniformValue(MTFilterType.Filter_BlurAlong, "blurtype", new float[]{blurType_}, MTFilterType.uvt_INT);
    }

}
