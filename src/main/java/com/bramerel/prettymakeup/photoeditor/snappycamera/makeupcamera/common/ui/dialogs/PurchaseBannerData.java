/*
 * Moves one banner page through Intents and Bundles as a Parcelable. writeToParcel and the Parcel
 * constructor handle the four fields in the same fixed order, and CREATOR rebuilds an instance
 * from that stream.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of a purchase banner, carried in PurchaseInfo: type 1 is a help video (a raw resource)
 * with its cover image, type 2 a plain image with an optional name under it.
 */
public class PurchaseBannerData implements Parcelable {
    public int type;
    public int resId;
    public int coverResId;
    public String name;

    public PurchaseBannerData(int type, int resId, int coverResId, String name) {
        this.type = type;
        this.resId = resId;
        this.coverResId = coverResId;
        this.name = name;
    }

    /**
     * Reads in exactly the order writeToParcel writes: type, resId, coverResId, name. Changing
     * only one side shifts every field after the change.
     */
    protected PurchaseBannerData(Parcel in) {
        this.type = in.readInt();
        this.resId = in.readInt();
        this.coverResId = in.readInt();
        this.name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.resId);
        dest.writeInt(this.coverResId);
        // name may be null, and writeString and readString carry a null through unchanged.
        dest.writeString(this.name);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<PurchaseBannerData> CREATOR = new Creator<PurchaseBannerData>() {
        @Override
        public PurchaseBannerData createFromParcel(Parcel source) {
            return new PurchaseBannerData(source);
        }

        @Override
        public PurchaseBannerData[] newArray(int size) {
            return new PurchaseBannerData[size];
        }
    };
}
