/*
 * Holds one filter of a pack as the filter config lists it, plus the local file locations and
 * download flags the app fills in later. Only the paths, the config and the two flags have
 * setters; the other fields are only read here.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity;

/**
 * One filter of a filter pack as the filter config (JSON) describes it: id, name, colour, alpha,
 * preview and download address, and where its files lie once downloaded.
 */
public class FilterBeanV2 {
    private int filterId;
    /**
     * Pack id of the pack this filter belongs to.
     */
    private int pack_id;
    private String filterName;
    private String color;
    /**
     * Starts at 100 and is only read here, so a filter whose data leaves it unset keeps 100.
     */
    private int filterAlpha = 100;
    private String previewPhoto;
    private String downloadUrl;
    /**
     * Local file path and cache path, set once the filter's files are on the device.
     */
    private String filterPath;
    private String cachePath;
    private String filterConfig;
    private int filterOnline;
    /**
     * Runtime download flags, both false until a downloader sets them.
     */
    private boolean isDownloading;
    private boolean isDownloaded;

    public int getFilterId() {
        return filterId;
    }

    public int getPack_id() {
        return pack_id;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getColor() {
        return color;
    }

    public int getFilterAlpha() {
        return filterAlpha;
    }

    public String getPreviewPhoto() {
        return previewPhoto;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFilterPath() {
        return filterPath;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getFilterConfig() {
        return filterConfig;
    }

    public void setFilterConfig(String filterConfig) {
        this.filterConfig = filterConfig;
    }

    public int getFilterOnline() {
        return filterOnline;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }
}
