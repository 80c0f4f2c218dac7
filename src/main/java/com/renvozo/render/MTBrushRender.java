/*
 * Loads a brush configuration and keeps the subbrush uniforms in line with the selected brush
 * kind. loadBrush records the brush type first, then parses the configuration and passes it to the
 * overridden setFilterData. That override reads the default glow and matte values and sends the
 * effect type again. The glow and matte setters cache their value and write it to the
 * Filter_AB_Subbrush uniforms "details" and "light".
 */
package com.renvozo.render;

import androidx.annotation.FloatRange;
import androidx.annotation.WorkerThread;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;

/**
 * 磨皮笔
 */
public class MTBrushRender extends MTFilterGLRender {
    /**
     * 绘制笔类型
     */
    public enum BrushType {
        Brush_Glow,
        Brush_Matte,
        Brush_Glitter
    }

    private FilterData filterData;
    private BrushType brushType;
    private float subbrushGlow;
    private float subbrushMatte;

    @WorkerThread
    public void loadBrush(BrushType brush, String data_id, String configPath) {
        // brushType must be set before setFilterData runs, because the override calls
        // applyBrushType with this field.
        switch (brush) {
            case Brush_Glow: {
                brushType = BrushType.Brush_Glow;
                break;
            }
            case Brush_Matte: {
                brushType = BrushType.Brush_Matte;
                break;
            }
            case Brush_Glitter: {
                brushType = BrushType.Brush_Glitter;
                break;
            }
        }
        filterData = FilterDataHelper.parserFilterData(data_id,configPath);
        setFilterData(filterData);
    }

    public float getSubbrushMatte() {
        return subbrushMatte;
    }

    @Override
    @WorkerThread
    public boolean setFilterData(FilterData filterData) {
        boolean ret = super.setFilterData(filterData);
        // Defaults are read only when the data is non-null and holds a nonzero native instance;
        // otherwise the previous glow and matte values stay.
        if (null != filterData && filterData.nativeInstance != 0) {
            subbrushGlow = filterData.getSubbrushGlow();
            subbrushMatte = filterData.getSubbrushMatte();
        }
        // Sent again after every configuration change, so the newly loaded filter gets the current
        // brush type.
        applyBrushType(brushType);
        return ret;
    }

    @Override
    public void setSubbrushMaskTexture(int textureId) {
        super.setSubbrushMaskTexture(textureId);
    }

    /**
     * 设置Matte画笔值
     *
     * @param subbrushMatte [0.0,1.0]
     */
    public void setSubbrushMatte(@FloatRange(from = 0f, to = 1f) float subbrushMatte) {
        this.subbrushMatte = subbrushMatte;
        changeUniformValue(MTFilterType.Filter_AB_Subbrush, "light",
                new float[]{subbrushMatte}, MTFilterType.uvt_FLOAT);
    }

    public float getSubbrushGlow() {
        return subbrushGlow;
    }

    /**
     * 设置Glow画笔值
     */
    public void setSubbrushGlow(@FloatRange(from = 0f, to = 1f) float subbrushGlow) {
        this.subbrushGlow = subbrushGlow;
        changeUniformValue(MTFilterType.Filter_AB_Subbrush, "details",
                new float[]{subbrushGlow}, MTFilterType.uvt_FLOAT);
    }

    public void applyBrushType(BrushType brushType) {
        this.brushType = brushType;
        // The enum order is the code sent: Brush_Glow gives 0 and Brush_Matte gives 1, each passed
        // as a float tagged uvt_INT.
        float pBrushType = brushType.ordinal();
        // For Brush_Glitter no effectType is sent, so the uniform keeps whatever value it held
        // before.
        if (this.brushType != BrushType.Brush_Glitter) {
            changeUniformValue(MTFilterType.Filter_AB_Subbrush, "effectType",
                    new float[]{pBrushType}, MTFilterType.uvt_INT);
        }
    }

}
