/*
 * One filter as built by FilterLoader: its id, dream flag, optional dark-blend config and the
 * FilterItems that make up the effect. The face flag is derived in setFilterItems from the items
 * themselves, so it depends on the list passed in and not only on setHasFaceFilter.
 */
package com.renvozo.realtimefilter.parse;

import java.util.ArrayList;

public class FilterEntry {
    private int id = 0; // 滤镜id
    private boolean hasFaceFilter = false; // 是不是需要人脸
    private ArrayList<FilterItem> filterItems = null; // 实际滤镜效果
    private DarkBlendConfig darkConfig = null;
    private boolean dreamFilter = false; // 是不是Dreamfilter

    public FilterEntry() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setHasFaceFilter(boolean value) {
        hasFaceFilter = value;
    }

    /**
     * Turns hasFaceFilter on when any item has blendStyle above 10 or an fsPath containing "Face";
     * it never turns it off, so an earlier true stays. E.g. items with blend styles 3 and 12 set
     * it through the second. The list is stored by reference and must be non-null for the loop.
     */
    public void setFilterItems(ArrayList<FilterItem> items) {
        for (FilterItem item : items) {
            if (item.getBlendStyle() > 10) {
                hasFaceFilter = true;
            }
            if (null != item.getFsPath() && item.getFsPath().indexOf("Face") != -1) {
                hasFaceFilter = true;
            }
        }

        filterItems = items;
    }

    public void setDarkConfig(DarkBlendConfig darkConfig) {
        this.darkConfig = darkConfig;
    }

    public void setDreamFilter(int dream) {
        // Only positive values mean true; 0 and negatives, including the 0 that MTDict.getInt
        // returns for a missing key, give false.
        dreamFilter = dream > 0;
    }

    public int getId() {
        return id;
    }

    public boolean hasFaceFilterFlag() {
        return hasFaceFilter;
    }

    public ArrayList<FilterItem> getFilterItems() {
        return filterItems;
    }

    public DarkBlendConfig getDarkConfig() {
        return darkConfig;
    }

    public boolean isDreamFilter() {
        return dreamFilter;
    }

}
