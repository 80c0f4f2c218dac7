/*
 * Loads one of several beauty-filter configurations and adjusts its shader uniforms.
 * applyBeautyType parses the chosen configuration, hands it to the base renderer and records which
 * filter type the later setters address. Every setter then caches its value for the getters and
 * sends it through changeUniformValue to that type. Only the skin and white alphas are read back
 * from the configuration; clarity and face-color values stay at 0 until set.
 */
package com.renvozo.render;

import androidx.annotation.FloatRange;
import androidx.annotation.WorkerThread;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;

/**
 * 美颜Render
 */
public class MTBeautyRender extends MTFilterGLRender {
    /**
     * Replaced by each applyBeautyType call; it holds the configuration last passed to
     * setFilterData.
     */
    private FilterData filterData;
    //皮肤alpha  0-1
    private float skinAlpha;
    //美白alpha  0-1
    private float whiteAlpha;
    //质感alpha 0-1
    private float clarityAlpha;
    //肤色alpha 0-1
    private float faceColorAlpha;
    //当前美颜类型
    private int filterType;
    //美颜类型
    public enum BeautyType{
        Beauty_ScaleBeautyLevel,
        Beauty_ScaleBeauty,
        Beauty_MeiYanNew,
        Beauty_Makeup,
        Beauty_Meiyan_Anatta
    }

    /**
     * 初始化美颜
     * @param beautyType enum BeautyType
     */
    public void setBeautyType(BeautyType beautyType){
        // Delegates directly, so it does the same parsing and loading work as applyBeautyType.
        applyBeautyType(beautyType);
    }

    @WorkerThread
    public void applyBeautyType(BeautyType beautyType){
        // Each case parses a configuration, passes it to setFilterData and picks the filter type
        // the setters will target. For example, Beauty_MeiYanNew loads drawArray3 and targets
        // Filter_MeiYan_Normal, as Beauty_ScaleBeauty and Beauty_Makeup also do.
        switch (beautyType){
            case Beauty_ScaleBeautyLevel:{
                filterData = FilterDataHelper.parserFilterData("1005", "glfilter/1005/drawArray1.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan;
                break;
            }
            case Beauty_ScaleBeauty:{
                filterData = FilterDataHelper.parserFilterData("1005", "glfilter/1005/drawArray2.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan_Normal;
                break;
            }
            case Beauty_MeiYanNew:{
                filterData = FilterDataHelper.parserFilterData("1005", "glfilter/1005/drawArray3.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan_Normal;
                break;
            }
            case Beauty_Makeup:{
                filterData = FilterDataHelper.parserFilterData("1005", "glfilter/1005/drawArray4.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan_Normal;
                break;
            }
            case Beauty_Meiyan_Anatta:{
                filterData = FilterDataHelper.parserFilterData("1009", "glfilter/1009/configuration.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan_Anatta;
                break;
            }
        }
        // Read after the switch so the getters reflect the defaults of whichever configuration was
        // just loaded; the clarity and face-color caches are not refreshed here.
        skinAlpha = filterData.getSkinAlpha();
        whiteAlpha = filterData.getWhiteAlpha();
    }

    public float getSkinAlpha() {
        return skinAlpha;
    }

    public float getWhiteAlpha() {
        return whiteAlpha;
    }

    public void setSkinAlpha(@FloatRange(from = 0f, to = 1f) float skinAlpha) {
        this.skinAlpha = skinAlpha;
        // The same value is written under both uniform names on the current filter type.
        changeUniformValue(filterType, "skinAlpha", new float[]{skinAlpha}, MTFilterType.uvt_FLOAT);
        changeUniformValue(filterType, "skinOpacity", new float[]{skinAlpha}, MTFilterType.uvt_FLOAT);
    }

    public void setWhiteAlpha(@FloatRange(from = 0f, to = 1f) float whiteAlpha) {
        this.whiteAlpha = whiteAlpha;
        // Mirrors setSkinAlpha: the value is cached, then written under two uniform names.
        changeUniformValue(filterType, "whiteAlpha", new float[]{whiteAlpha}, MTFilterType.uvt_FLOAT);
        changeUniformValue(filterType, "whiteOpacity", new float[]{whiteAlpha}, MTFilterType.uvt_FLOAT);
    }

    public float getClarityAlpha() {
        return clarityAlpha;
    }

    public void setClarityAlpha(@FloatRange(from = 0f, to = 1f) float clarityAlpha) {
        this.clarityAlpha = clarityAlpha;
        changeUniformValue(filterType, "clarityAlpha", new float[]{clarityAlpha}, MTFilterType.uvt_FLOAT);
    }

    public void setAlphaEnabled(boolean on) {
        // falpha is inherited from MTFilterGLRender
        if (on) {
            // The toggle overwrites the inherited falpha with exactly 1 or 0, so a fractional
            // value set elsewhere does not survive this call.
            falpha = 1;
        } else {
            falpha = 0;
        }
        changeUniformValue(filterType, "alpha", new float[]{falpha}, MTFilterType.uvt_FLOAT);
    }

    public float getFaceColorAlpha() {
        return faceColorAlpha;
    }

    public void setFaceColorAlpha(@FloatRange(from = 0f, to = 1f) float faceColorAlpha) {
        this.faceColorAlpha = faceColorAlpha;
        changeUniformValue(filterType, "faceColorAlpha", new float[]{faceColorAlpha}, MTFilterType.uvt_FLOAT);
    }

    public void setFaceColorEnabled(boolean on) {
        // Sent as a float uniform, 1 for true and 0 for false; the cached faceColorAlpha is left
        // as it was.
        changeUniformValue(filterType, "faceColorEnable", new float[]{on ? 1 : 0}, MTFilterType.uvt_FLOAT);
    }
}
