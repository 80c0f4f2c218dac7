/*
 * Describes one filter group: its identity, colors, pack, purchase and download status, and the
 * FilterBean list it holds. These are mostly public fields, and the object passes between
 * components as a Parcelable. Some methods derive status: product grouping from groupType and
 * productId, paid status from productStatus, purchase access through PurchaseEntitlementKt, and
 * download status from two flags. writeToParcel and the Parcel constructor must keep the same
 * field order. The nested filters travel through FilterBean's own parcel code.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvaria.library.common.util.EmptyUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import java.util.ArrayList;

public class FilterGroupBean implements Parcelable, Cloneable {
    /**
     * This and the other non-final static ints below are shared by every group and are left out of
     * parceling.
     */
    public static int noSelection = -1;
    public final int groupId;
    public int groupType;
    public String iconUrl;
    public final String name;
    public String iconPath;
    public String thumbUrl;
    public int startColor;
    public int endColor;
    /**
     * Starts empty, so isProductGroup is false until a product id is set.
     */
    public String productId = "";
    public String description;
    public int filterCount;
    public int rank;
    public boolean visible = true;
    public boolean expandable = true;
    public boolean hasNew = false;
    public boolean hot = false;
    public boolean premium = false;
    public boolean selected;

    public static int totalCount;

    /** Group id of the "no filter" entry (pack 0, shown first). */
    public static int sequence = 0;
    /** Group id of the "more filters" entry (pack -1, shown last). */
    public static int selectedIndex = -1;
    public static final int NONE_FILTER_ID = 0;
    public static final int ORIGINAL_FILTER_ID = -1;

    /** The pack this group shows, as the filter config names it. */
    public int packId;
    public int color;
    /**
     * Not written to a Parcel. The Parcel constructor copies color into it.
     */
    public int originalColor;
    /** 1 for a paid pack, 0 for a free one. */
    public int productStatus;
    public String previewPhoto;
    public String filterType;
    public boolean local;
    public boolean downloaded;
    public boolean showLoading;
    public int loadingProgress;
    public boolean available;

    public static final String TAB_HOT = "hot";
    public static final String TAB_DEFAULT = "default";
    public static final String TAB_NEW = "new";

    /**
     * Both gradient colors default to opaque black, 0xFF000000 in ARGB.
     */
    public FilterGroupBean(int groupId, String name) {
        this(groupId, name, 0xFF000000, 0xFF000000);
    }

    public FilterGroupBean(int id, String name, int startColor, int endColor) {
        this.groupId = id;
        this.name = name;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public boolean isProductGroup() {
        // Both conditions are required. groupType 2 with a null or empty productId gives false.
        return groupType == 2 && EmptyUtils.isNotEmpty(productId);
    }

    public boolean isDefaultType() {
        return groupType == 0;
    }

    public boolean isHotType() {
        return groupType == 1;
    }

    public boolean isPurchased() {
        return PurchaseEntitlementKt.isProductAccessible(productId);
    }

    public boolean isPaid() {
        // Only productStatus 1 counts as paid. A value of 0, 2 or any other makes isFree true.
        return productStatus == 1;
    }

    public boolean isFree() {
        return !isPaid();
    }

    /** Shipped packs count as downloaded. */
    public boolean isDownloaded() {
        return local || downloaded;
    }


    public static final Creator<FilterGroupBean> CREATOR = new Creator<FilterGroupBean>() {
        @Override
        public FilterGroupBean createFromParcel(Parcel in) {
            return new FilterGroupBean(in);
        }

        @Override
        public FilterGroupBean[] newArray(int size) {
            return new FilterGroupBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * On the receiving side this is replaced by a list rebuilt from the Parcel. The entries come
     * back as new FilterBean objects without their group link.
     */
    public ArrayList<FilterBean> filters = new ArrayList<>();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.groupId);
        dest.writeString(this.name);
        dest.writeInt(this.startColor);
        dest.writeInt(this.endColor);
        dest.writeInt(this.filterCount);
        dest.writeInt(this.rank);
        dest.writeString(this.iconUrl);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.productId);
        dest.writeString(this.description);
        dest.writeInt(this.groupType);
        dest.writeByte(visible ? (byte) 1 : (byte) 0);
        dest.writeByte(expandable ? (byte) 1 : (byte) 0);
        dest.writeByte(hasNew ? (byte) 1 : (byte) 0);
        dest.writeByte(hot ? (byte) 1 : (byte) 0);
        dest.writeByte(premium ? (byte) 1 : (byte) 0);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.packId);
        dest.writeInt(this.color);
        dest.writeInt(this.productStatus);
        dest.writeString(this.previewPhoto);
        dest.writeString(this.filterType);
        dest.writeByte(local ? (byte) 1 : (byte) 0);
        dest.writeByte(downloaded ? (byte) 1 : (byte) 0);
        // Each FilterBean is written by its own writeToParcel, so only the fields that method
        // covers survive.
        dest.writeTypedList(filters);
    }

    /**
     * Reads in writeToParcel's order. groupId and name are final, so they can be set only here or
     * in the public constructors.
     */
    protected FilterGroupBean(Parcel in) {
        groupId = in.readInt();
        name = in.readString();
        startColor = in.readInt();
        endColor = in.readInt();
        filterCount = in.readInt();
        rank = in.readInt();
        iconUrl = in.readString();
        thumbUrl = in.readString();
        productId = in.readString();
        description = in.readString();
        groupType = in.readInt();
        visible = in.readByte() != 0;
        expandable = in.readByte() != 0;
        hasNew = in.readByte() != 0;
        hot = in.readByte() != 0;
        premium = in.readByte() != 0;
        selected = in.readByte() != 0;
        packId = in.readInt();
        color = in.readInt();
        // originalColor is not in the stream, so it starts equal to the color just read.
        originalColor = color;
        productStatus = in.readInt();
        previewPhoto = in.readString();
        filterType = in.readString();
        local = in.readByte() != 0;
        downloaded = in.readByte() != 0;
        filters = in.createTypedArrayList(FilterBean.CREATOR);
    }
}
