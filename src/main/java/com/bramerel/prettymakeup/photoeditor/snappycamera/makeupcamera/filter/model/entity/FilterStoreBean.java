/*
 * Holds one filter pack in the form the filter store screen uses, built from a FilterGroupBean or
 * rebuilt from a Parcel. The constructor maps the group's fields onto the store's names, choosing
 * the label and copying the paid flag and loading state. writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same order and types, or unparcelled objects get shifted
 * values.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One filter pack as the filter store shows it: name, description, preview, colour, label
 * ("hot" or "new"), whether it is paid (payType 1), its filters and its download state.
 */
public class FilterStoreBean implements Parcelable {
    public int packId;
    public String name;
    public String description;
    public String previewUrl;
    public int color;
    public String label;
    public String productId;
    /**
     * Copied from the group's productStatus; the class summary takes 1 to mean paid.
     */
    public int payType;
    public ArrayList<FilterBean> filters;
    public boolean showLoading;
    public int loadingProgress;
    /**
     * Not copied from the group, so a new store bean always starts as not downloading.
     */
    public boolean downloading;

    public FilterStoreBean(FilterGroupBean groupBean) {
        packId = groupBean.packId;
        name = groupBean.name;
        description = groupBean.description;
        previewUrl = groupBean.previewPhoto;
        color = groupBean.color;
        // A hot pack gets the hot tab label whatever its type; any other pack is labelled with its
        // filterType.
        label = groupBean.hot ? FilterGroupBean.TAB_HOT : groupBean.filterType;
        productId = groupBean.productId;
        payType = groupBean.productStatus;
        // Assigns the group's own list, so both objects share it and changes through one show in
        // the other.
        filters = groupBean.filters;
        showLoading = groupBean.showLoading;
        loadingProgress = groupBean.loadingProgress;
    }

    protected FilterStoreBean(Parcel in) {
        packId = in.readInt();
        name = in.readString();
        description = in.readString();
        previewUrl = in.readString();
        color = in.readInt();
        label = in.readString();
        productId = in.readString();
        payType = in.readInt();
        filters = in.createTypedArrayList(FilterBean.CREATOR);
        // Booleans travel as a single byte, 1 for true and 0 for false, mirroring writeToParcel.
        showLoading = in.readByte() != 0;
        loadingProgress = in.readInt();
        downloading = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(packId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(previewUrl);
        dest.writeInt(color);
        dest.writeString(label);
        dest.writeString(productId);
        dest.writeInt(payType);
        // Written as a typed list so the reader can rebuild it with FilterBean.CREATOR.
        dest.writeTypedList(filters);
        dest.writeByte(showLoading ? (byte) 1 : (byte) 0);
        dest.writeInt(loadingProgress);
        dest.writeByte(downloading ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FilterStoreBean> CREATOR = new Creator<FilterStoreBean>() {
        @Override
        public FilterStoreBean createFromParcel(Parcel in) {
            return new FilterStoreBean(in);
        }

        @Override
        public FilterStoreBean[] newArray(int size) {
            return new FilterStoreBean[size];
        }
    };
}
