/*
 * Adapts a titled list of FilterBean items to the expandable recycler view library's
 * ExpandableGroup, adding the group's id, names, layout kind and flags. The title passed in also
 * seeds groupName. setGroupName later changes only this class's copy, not the title the superclass
 * holds. Equality is decided by groupId first, then by the superclass's test. hasItems reads the
 * separate itemTotal count, not the item list.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class FilterExpandableGroup extends ExpandableGroup<FilterBean> {

    /**
     * This is the key for equals. It is 0 until setGroupId runs, so groups never given an id match
     * one another.
     */
    public int groupId;
    public String displayName;
    /**
     * 0 selects the grid form and 1 the list form. Any other value makes both isGridLayout and
     * isListLayout return false.
     */
    public int layoutType;
    public String coverUrl;
    public boolean featured;
    public boolean recommended;
    public String description;

    private int itemTotal;
    private int viewType;
    private String iconUrl;
    private int sortOrder;
    private String groupName;
    private int rank;
    private boolean expanded;
    private boolean hidden;
    private boolean premium;
    private int freeCount;

    public FilterExpandableGroup(String title, List<FilterBean> list) {
        super(title, list);
        this.groupName = title;
    }

    public void setItemTotal(int itemTotal) {
        this.itemTotal = itemTotal;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public int getItemTotal() {
        return itemTotal;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FilterExpandableGroup)) {
            return false;
        }
        FilterExpandableGroup group = (FilterExpandableGroup) obj;
        if (this.groupId == group.getGroupId()) {
            return true;
        }
        return super.equals(obj);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getRank() {
        return rank;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * True only when itemTotal, set through setItemTotal, is above 0. The list given to the
     * constructor does not affect it.
     */
    public boolean hasItems() {
        return itemTotal > 0;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isGridLayout() {
        return layoutType == 0;
    }

    public boolean isListLayout() {
        return layoutType == 1;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setExpanded(boolean expand) {
        this.expanded = expand;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
