/*
 * Parcelable holder for a sparse map from int keys to Float values, used to move parameter sets
 * inside a Parcel. The map stays null after the no-argument constructor until setParams runs. For
 * that reason isEmpty, size and getParam treat null as an empty map instead of throwing.
 * writeToParcel writes the map, and the Parcel constructor reads it back using the class loader of
 * ARKernelParamType.ParamFlagEnum.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamType;

public final class FaceLiftParams implements Parcelable {
    public static final Parcelable.Creator<FaceLiftParams> CREATOR = new Parcelable.Creator<FaceLiftParams>() {
        @Override
        public FaceLiftParams createFromParcel(Parcel parcel) {
            return new FaceLiftParams(parcel);
        }

        @Override
        public FaceLiftParams[] newArray(int size) {
            return new FaceLiftParams[size];
        }
    };
    private SparseArray<Float> mParams;

    public FaceLiftParams() {
    }

    public FaceLiftParams(Parcel parcel) {
        // Must read exactly what writeToParcel wrote; a null map written there comes back as null
        // here.
        mParams = parcel.readSparseArray(ARKernelParamType.ParamFlagEnum.class.getClassLoader());
    }

    public SparseArray<Float> getParams() {
        return mParams;
    }

    public void setParams(SparseArray<Float> params) {
        mParams = params;
    }

    public boolean isEmpty() {
        SparseArray<Float> params = mParams;
        return params == null || params.size() == 0;
    }

    public int size() {
        SparseArray<Float> params = mParams;
        return params == null ? 0 : params.size();
    }

    /**
     * Returns null both when no map is set and when the key is absent, so callers cannot tell the
     * two cases apart.
     */
    public Float getParam(int key) {
        SparseArray<Float> params = mParams;
        if (params != null) {
            return params.get(key);
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSparseArray(mParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
