/*
 * Holds one filter's catalog data, display state and strength, and passes part of it between
 * Android components as a Parcelable. Most members are plain accessors; getDisplayName and
 * isExternalResource derive values from stored fields. writeToParcel and the Parcel constructor
 * carry a fixed subset of fields in one matching order, so the two must change together. Fields
 * outside that subset take their declared defaults on the receiving side. The default strength and
 * the user strength are linked, because setting the default also resets the user value.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvaria.library.common.util.AppContextHolder;
import com.lanvaria.library.common.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterBean implements Parcelable {

    public static final int DEFAULT_SIZE = 0x10;
    public static final int DEFAULT_TYPE = 0x00;
    public static final int DEFAULT_FLAG = 0x00;

    /**
     * Both getFilterId and getId return this value.
     */
    public int filterId;
    public String name;
    public int selectCount = 0;
    private int position;
    private int typeIndex;
    private int level;

    /**
     * Localized names. getDisplayName uses only the first entry, whatever its key. This stays null
     * until setLangEntities is called, except in instances read from a Parcel.
     */
    private List<FilterLangEntity> langEntities;

    private int score;
    private int hotness;
    private int downloads;
    private int versionCode;
    private int sortIndex;

    private String md5;
    private int size;

    private String path;
    private int order = 1;
    private int progress = 0;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean darkCornerEnabled = true;
    private boolean darkCornerFirst = true;

    private String thumbUrl;
    private String resourcePath;
    private String imageUrl;
    /**
     * Link to the owning group. It is not parceled, so a copy read from a Parcel has none. It is
     * also kept apart from groupId, which this class never updates from it.
     */
    private FilterGroupBean group;

    /** 0 while idle; the filter list reads it for the item's download state. */
    public int state;
    private int groupId;
    private int color;
    private int selectedColor;
    /** Default strength of the filter from its config, 0 to 100. */
    private int filterAlpha = 100;
    /** Strength the user set, 0 to 100; starts at the default. */
    private int alpha = 100;
    private String previewPhoto;
    private String filterPath;
    private String filterConfig;
    private int filterOnline;
    /**
     * No setter exists, so every instance keeps weight 1, including ones read from a Parcel.
     */
    private int randomWeight = 1;

    /**
     * Other fields start at their declared defaults: order 1, enabled and visible true, and both
     * strengths 100.
     */
    public FilterBean(int id, String name) {
        this.filterId = id;
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getDownloads() {
        return downloads;
    }

    public int getHotness() {
        return hotness;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTypeIndex(int typeIndex) {
        this.typeIndex = typeIndex;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public List<FilterLangEntity> getLangEntities() {
        return langEntities;
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getProgress() {
        return progress;
    }

    public int getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public int getOrder() {
        return order;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLevel() {
        return level;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public int getScore() {
        return score;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // A resource path that does not lie inside this app's package counts as external.
    public boolean isExternalResource() {
        // A null or empty path gives false. The check is a plain substring test. With package name
        // p, "/data/data/p/files/f" gives false and "/sdcard/f" gives true. AppContextHolder must
        // hold a context when this runs.
        return EmptyUtils.isNotEmpty(resourcePath)
                && !resourcePath.contains(AppContextHolder.getContext().getPackageName());
    }

    /** Whether this filter lets the dark corner step run; no filter data turns it off yet. */
    public boolean isDarkCornerEnabled() {
        return darkCornerEnabled;
    }

    /** Whether the dark corner is applied before the filter rather than after it. */
    public boolean isDarkCornerFirst() {
        return darkCornerFirst;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.filterId);
        dest.writeString(this.name);
        dest.writeInt(this.selectCount);
        dest.writeInt(this.typeIndex);
        dest.writeInt(this.level);
        dest.writeInt(this.position);
        // Each entry goes through the list writer. FilterLangEntity is Serializable, which lets
        // the Parcel store it.
        dest.writeList(this.langEntities);
        dest.writeInt(this.score);
        dest.writeInt(this.hotness);
        dest.writeInt(this.downloads);
        dest.writeInt(this.versionCode);
        dest.writeInt(this.sortIndex);
        dest.writeString(this.md5);
        dest.writeInt(this.size);
        dest.writeString(this.path);
        dest.writeInt(this.order);
        dest.writeInt(this.progress);
        dest.writeByte(this.enabled ? (byte)1 : (byte)0);
        dest.writeByte(this.visible ? (byte)1 : (byte)0);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.resourcePath);
        dest.writeString(this.imageUrl);
    }

    public void setLangEntities(List<FilterLangEntity> langEntities) {
        this.langEntities = langEntities;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public void setHotness(int hotness) {
        this.hotness = hotness;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Prefers the first localized value, then name, then an empty string. With entities [("en",
     * "Soft")] and name "F7" the result is "Soft". An empty list with name "F7" gives "F7". No
     * entities and a null or empty name give "". A first entry whose value is null returns null.
     */
    public String getDisplayName() {
        String displayName;
        if (this.langEntities != null && this.langEntities.size() > 0) {
            displayName = this.langEntities.get(0).getLangValue();
        } else if (EmptyUtils.isNotEmpty(name)) {
            displayName = name;
        } else {
            displayName = "";
        }
        return displayName;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getMd5() {
        return md5;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public FilterGroupBean getGroup() {
        return group;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setGroup(FilterGroupBean group) {
        this.group = group;
    }


    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    /**
     * Returns the same field as getFilterId.
     */
    public int getId() {
        return filterId;
    }

    public String getName() {
        return name;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the same field as getGroup.
     */
    public FilterGroupBean getFilterGroup() {
        return group;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getFilterAlpha() {
        return filterAlpha;
    }

    /** Sets the default strength; the user strength starts from it. */
    public void setFilterAlpha(int filterAlpha) {
        this.filterAlpha = filterAlpha;
        // Because of this line, setAlpha must be called after setFilterAlpha; otherwise the user
        // value is replaced by the default.
        this.alpha = filterAlpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setPreviewPhoto(String previewPhoto) {
        this.previewPhoto = previewPhoto;
    }

    public String getFilterPath() {
        return filterPath;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
    }

    public String getFilterConfig() {
        return filterConfig;
    }

    public void setFilterConfig(String filterConfig) {
        this.filterConfig = filterConfig;
    }

    public void setFilterOnline(int filterOnline) {
        this.filterOnline = filterOnline;
    }

    /** An online filter keeps its material in its filter folder. */
    public String getOnlineMaterialPath() {
        return filterPath;
    }

    /** An online filter's config file lies beside its material. */
    public String getOnlineConfigPath() {
        return filterConfig;
    }

    /** How likely the random picker is to choose this filter; 0 never. */
    public int getRandomWeight() {
        return randomWeight;
    }

    /**
     * Required by Parcelable. It rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<FilterBean> CREATOR = new Creator<FilterBean>() {
        @Override
        public FilterBean createFromParcel(Parcel in) {
            return new FilterBean(in);
        }

        @Override
        public FilterBean[] newArray(int size) {
            return new FilterBean[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. Fields not in the stream keep their
     * declared defaults, so alpha and filterAlpha come back as 100 and group comes back as null.
     */
    protected FilterBean(Parcel in) {
        this.selectCount = 0;
        this.order = 1;
        this.progress = 0;
        this.enabled = true;
        this.visible = true;
        this.filterId = in.readInt();
        this.name = in.readString();
        this.selectCount = in.readInt();
        this.typeIndex = in.readInt();
        this.level = in.readInt();
        this.position = in.readInt();
        // A fresh list receives the entries, so after this constructor langEntities is non-null,
        // though possibly empty.
        this.langEntities = new ArrayList();
        in.readList(this.langEntities, FilterLangEntity.class.getClassLoader());
        this.score = in.readInt();
        this.hotness = in.readInt();
        this.downloads = in.readInt();
        this.versionCode = in.readInt();
        this.sortIndex = in.readInt();
        this.md5 = in.readString();
        this.size = in.readInt();
        this.path = in.readString();
        this.order = in.readInt();
        this.progress = in.readInt();
        this.enabled = in.readByte() != 0;
        this.visible = in.readByte() != 0;
        this.thumbUrl = in.readString();
        this.resourcePath = in.readString();
        this.imageUrl = in.readString();
    }
}
