/*
 * Parcelable holder for what a purchase prompt shows (title, banners, button text, image,
 * description) plus its priority, purchase type and product id, so it can be passed between
 * Android components.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.PurchaseBannerData;

import java.util.List;

public class PurchaseInfo implements Parcelable{

    public int priority;
    public String title;
    public List<PurchaseBannerData> banners;
    public String buttonText;
    public String imageUrl;
    public String description;
    public PurchaseType purchaseType;
    public String productId;


    public enum PurchaseType {
        ALL_IAP,
        CELESTIAL,
        FILTER,
        FILTER_STORE,
        FIRM,
        SCULPT,
        BOKEH,
        RELIGHT,
        ERASER,
        COLORS,
        GLITTER,
        MAKEUP,
        MATTER,
        HIGHLIGHT,
        MYLOOK,
        HOME,
        POPUP,
        SETTINGS_BANNER,
        FEED,
        ALBUM_REMOVE_AD,
        FEATURE_CARDS,
        RENEWAL_EXP,
        SS_REMOVE_AD,
        ONBOARDING,
        HOME_VIP_ICON,
        EDIT,
        BEAUTY_MAGIC,
        PICTURE_QUALITY_PRO,
        MY_KIT,
        SETTING_REMOVE_AD,
        HAIR_DYE,
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.priority);
        dest.writeString(this.title);
        dest.writeTypedList(this.banners);
        dest.writeString(this.buttonText);
        dest.writeString(this.imageUrl);
        dest.writeString(this.description);
        // A null type is written as -1 because ordinals start at 0; the reading constructor maps
        // -1 back to null.
        dest.writeInt(this.purchaseType == null ? -1 : this.purchaseType.ordinal());
        dest.writeString(this.productId);
    }

    public PurchaseInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; adding, removing or reordering a
     * field on one side alone misaligns every later read.
     */
    protected PurchaseInfo(Parcel in) {
        this.priority = in.readInt();
        this.title = in.readString();
        // Rebuilds the banner list with PurchaseBannerData.CREATOR, matching the writeTypedList
        // call in writeToParcel.
        this.banners = in.createTypedArrayList(PurchaseBannerData.CREATOR);
        this.buttonText = in.readString();
        this.imageUrl = in.readString();
        this.description = in.readString();
        int tmpPurchaseType = in.readInt();
        // The ordinal indexes values(), so the enum order at read time must equal the order at
        // write time; e.g. FIRM is written as 4 and reads back as FIRM only while it is still the
        // fifth constant.
        this.purchaseType = tmpPurchaseType == -1 ? null : PurchaseType.values()[tmpPurchaseType];
        this.productId = in.readString();
    }

    public static final Creator<PurchaseInfo> CREATOR = new Creator<PurchaseInfo>() {
        @Override
        public PurchaseInfo createFromParcel(Parcel source) {
            return new PurchaseInfo(source);
        }

        @Override
        public PurchaseInfo[] newArray(int size) {
            return new PurchaseInfo[size];
        }
    };
}
