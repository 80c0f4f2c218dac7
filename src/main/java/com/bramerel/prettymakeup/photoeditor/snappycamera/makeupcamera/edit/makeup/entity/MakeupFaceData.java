/*
 * Per-face editing state: face rectangle, selection and first-touch flags, the applied FilterBean,
 * an on/off switch per part feature and optional per-feature alphas. Part features 100, 200, 300
 * and 400 start switched on. Alphas stay unset until first written, and getEffectAlpha reports -1
 * for anything not stored.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity;

import android.graphics.RectF;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;

import java.io.Serializable;

public class MakeupFaceData implements Serializable, Cloneable {

    public RectF mFaceRect;
    public boolean mIsSelected;
    public int mIndex = -1;
    public boolean mIsTouched; // 首次触摸
    public FilterBean mEffectEntity;
    private SparseArray<Boolean> mPartFeatureOnOff = new SparseArray<>();

    /**
     * 每个部位特征对应的透明度数据
     */
    private SparseArray<Integer> mEffectAlphas = null;

    public MakeupFaceData() {
        this(null);
    }

    /**
     * A null rectangle becomes an empty RectF, so mFaceRect is never null after construction; a
     * given rectangle is kept by reference.
     */
    public MakeupFaceData(RectF faceRectF) {
        mPartFeatureOnOff.put(100, true);
        mPartFeatureOnOff.put(200, true);
        mPartFeatureOnOff.put(300, true);
        mPartFeatureOnOff.put(400, true);
        if (faceRectF == null) {
            mFaceRect = new RectF();
        }else {
            this.mFaceRect = faceRectF;
        }
    }

    public SparseArray<Boolean> getPartFeatureOnOff() {
        return mPartFeatureOnOff;
    }

    /**
     * Replaces the array by reference, so the four default entries are gone unless the new array
     * holds them.
     */
    public void setPartFeatureOnOff(@NonNull SparseArray<Boolean> partFeatureOnOff) {
        mPartFeatureOnOff = partFeatureOnOff;
    }

    /**
     * Stores the given array itself; passing null returns the face to the state hasEffectAlphaInit
     * reports as uninitialised.
     */
    public void initEffectAlpha(SparseArray<Integer> effectAlphas) {
        this.mEffectAlphas = effectAlphas;
    }

    public boolean hasEffectAlphaInit(){
        return mEffectAlphas != null;
    }

    public void putEffectAlpha(int partFeature, int alpha){
        if(mEffectAlphas == null){
            mEffectAlphas = new SparseArray<>();
        }
        mEffectAlphas.put(partFeature, alpha);
    }

    public int getEffectAlpha(int partFeature) {
        if(mEffectAlphas == null){
            return -1;
        }
        return mEffectAlphas.get(partFeature, -1);
    }

    public void setPartFeatureOnOff(int partFeature, boolean onOff) {
        if(mPartFeatureOnOff == null){
            return;
        }
        mPartFeatureOnOff.put(partFeature, onOff);
    }

    public boolean getPartFeatureOnOff(int partFeature){
        if(mPartFeatureOnOff == null){
            return false;
        }
        return mPartFeatureOnOff.get(partFeature);
    }

    /**
     * Returns a separate SparseArray, so later switches on this face do not change the snapshot.
     */
    public SparseArray<Boolean> clonePartFeatureOnOffData(){
        if(mPartFeatureOnOff == null){
            return null;
        }
        return mPartFeatureOnOff.clone();
    }

}
