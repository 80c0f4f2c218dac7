/*
 * Parcelable description of one guide page: a raw video resource id, resource ids for the button
 * and content text, and the page's Timeline position. FeatureGuideFragment receives it through its
 * arguments bundle.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FeatureGuideModel implements Parcelable {

    /**
     * FIRST and LAST change how the fragment styles the skip button; NORMAL takes the default
     * path.
     */
    public enum Timeline {
        FIRST,
        NORMAL,
        LAST
    }

    public int videoRawResourceId;
    public int buttonTextResourceId;
    public int contentTextResourceId;
    public Timeline type;

    public FeatureGuideModel(int videoRawResourceId, int buttonTextResourceId, int contentTextResourceId, Timeline type) {
        this.videoRawResourceId = videoRawResourceId;
        this.buttonTextResourceId = buttonTextResourceId;
        this.contentTextResourceId = contentTextResourceId;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.videoRawResourceId);
        dest.writeInt(this.buttonTextResourceId);
        dest.writeInt(this.contentTextResourceId);
        // The type is written as its ordinal, with -1 standing for null. The Parcel constructor
        // must read the four ints back in this same order.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected FeatureGuideModel(Parcel in) {
        this.videoRawResourceId = in.readInt();
        this.buttonTextResourceId = in.readInt();
        this.contentTextResourceId = in.readInt();
        int tmpType = in.readInt();
        // The ordinal indexes Timeline.values(), so 2 decodes to LAST; reordering the enum
        // constants changes what a parcel decodes to.
        this.type = tmpType == -1 ? null : Timeline.values()[tmpType];
    }

    public static final Parcelable.Creator<FeatureGuideModel> CREATOR = new Parcelable.Creator<FeatureGuideModel>() {
        @Override
        public FeatureGuideModel createFromParcel(Parcel source) {
            return new FeatureGuideModel(source);
        }

        @Override
        public FeatureGuideModel[] newArray(int size) {
            return new FeatureGuideModel[size];
        }
    };
}
