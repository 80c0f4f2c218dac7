/*
 * One filter pack of the filter config with its product data, its filters and its download and
 * loading state. Equality and hash use only the pack id, so a group built with just an id matches
 * the full group in list lookups such as indexOf or contains. The download, loading and progress
 * fields are the only settable ones and change while the app fetches the pack.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity;

import java.util.ArrayList;

/**
 * One filter pack of the filter config (JSON): its id, name, colour, product data, its filters
 * and its download state.
 */
public class FilterGroup {
    private int packId;
    private String packName;
    private String color;
    private int productStatus;
    private String productID;
    private String previewPhoto;
    private String description;
    private String filterType;
    /**
     * Read-only here; stays false unless set from outside this class.
     */
    private boolean local;
    private boolean isDownloaded;
    private boolean isShowLoading;
    private int loadingProgress;
    /**
     * No default list is created, so this is null until set from outside; callers must check
     * before iterating.
     */
    private ArrayList<FilterBeanV2> filterInfos;

    public FilterGroup() {
    }

    /**
     * Builds a key-only group whose other fields stay at their defaults; useful for lookups
     * because equality uses packId alone.
     */
    public FilterGroup(int packId) {
        this.packId = packId;
    }

    public int getPackId() {
        return packId;
    }

    public String getPackName() {
        return packName;
    }

    public String getColor() {
        return color;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public String getProductID() {
        return productID;
    }

    public String getPreviewPhoto() {
        return previewPhoto;
    }

    public String getDescription() {
        return description;
    }

    public String getFilterType() {
        return filterType;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }

    public void setShowLoading(boolean showLoading) {
        isShowLoading = showLoading;
    }

    public int getLoadingProgress() {
        return loadingProgress;
    }

    public void setLoadingProgress(int loadingProgress) {
        this.loadingProgress = loadingProgress;
    }

    public ArrayList<FilterBeanV2> getFilterInfos() {
        return filterInfos;
    }

    @Override
    public boolean equals(Object o) {
        // Two groups with the same packId are equal even if names, filters or download state
        // differ.
        return o instanceof FilterGroup && ((FilterGroup) o).packId == packId;
    }

    @Override
    public int hashCode() {
        return packId;
    }
}
