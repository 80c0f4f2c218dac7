/*
 * Root of the filter config: the list of filter packs in the order the config gives them.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity;

import java.util.ArrayList;

/**
 * The filter config the server sends and the app caches as JSON: the list of filter packs.
 */
public class FilterConfigData {
    private ArrayList<FilterGroup> packFilterInfos = new ArrayList<>();

    public ArrayList<FilterGroup> getPackFilterInfos() {
        // If the list was set to null, an empty one is put in its place, so callers can always
        // iterate the result.
        if (packFilterInfos == null) {
            packFilterInfos = new ArrayList<>();
        }
        return packFilterInfos;
    }
}
