/*
 * Describes one rendering pass of a filter: shader paths, mask image paths for two aspect ratios,
 * scale types, blend style and alpha, and two blur switches. Every path setter and mask adder
 * prepends rootPath at the time of the call, so setRootPath has to run before them, as
 * FilterLoader.parseFilterItems does. The lists start empty and grow only through the add methods;
 * the getters hand back the live lists.
 */
package com.renvozo.realtimefilter.parse;

import java.util.ArrayList;

public class FilterItem {
    /**
     * Replaced by "" in the constructor, so without setRootPath the paths are stored exactly as
     * given.
     */
    private String rootPath = null; // 存放所有相对路径的根路径
    /**
     * Stays null unless setFilePath is called.
     */
    private String filePath;
    private int mode = 0;
    private String vsPath = null; // vs相对路径
    private String fsPath = null; // fs相对路径
    /**
     * Scale type strings are stored without rootPath, unlike the mask paths.
     */
    private ArrayList<String> scaleTypes = new ArrayList<String>();
    private ArrayList<String> maskPaths = new ArrayList<String>();
    /**
     * Filled by addMaskPath169 in the order the paths are added, apart from maskPaths.
     */
    private ArrayList<String> maskPaths169 = new ArrayList<String>(); // 16:9
    private int blendStyle = 0;
    /**
     * Kept at 1.0f when the loader finds no text value for Blendalpha.
     */
    private float blendAlpha = 1.0f;
    private int realTimeForceOpenBlur = 0; // realtime 强制打开Blur
    private int afterForceOpenBlur = 0; // after 强制打开Blur

    public FilterItem() {
        rootPath = "";
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setFilePath(String res) {
        // rootPath is read now, e.g. "/sdcard/f/" with "lut.png" stores "/sdcard/f/lut.png"; a
        // later setRootPath does not change it.
        this.filePath = rootPath + res;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    //----------------------------------------------
    // vs setter getter
    //----------------------------------------------
    public void setVsPath(String vsPath) {
        this.vsPath = rootPath + vsPath;
    }

    public String getVsPath() {
        return vsPath;
    }

    //----------------------------------------------
    // fs setter getter
    //----------------------------------------------
    public void setFsPath(String fsPath) {
        // FilterEntry.setFilterItems searches this prefixed value for "Face", so text in the root
        // path counts as well as the file name.
        this.fsPath = rootPath + fsPath;
    }

    public String getFsPath() {
        return fsPath;
    }

    //----------------------------------------------
    // scale types
    //----------------------------------------------
    public void addScaleType(String type) {
        scaleTypes.add(type);
    }

    public ArrayList<String> getScaleTypes() {
        return scaleTypes;
    }

    //----------------------------------------------
    // mask path setter getter
    //----------------------------------------------
    public void addMaskPath(String path) {
        maskPaths.add(rootPath + path);
    }

    public ArrayList<String> getMaskPaths() {
        return maskPaths;
    }

    public void addMaskPath169(String path) {
        maskPaths169.add(rootPath + path);
    }

    public ArrayList<String> getMaskPaths169() {
        return maskPaths169;
    }

    public void setBlendAlpha(float value) {
        blendAlpha = value;
    }

    public float getBlendAlpha() {
        return blendAlpha;
    }

    public void setBlendStyle(int style) {
        blendStyle = style;
    }

    public int getBlendStyle() {
        return blendStyle;
    }

    public void setRealTimeForceOpenBlur(int forveOpenBlur) {
        realTimeForceOpenBlur = forveOpenBlur;
    }

    public int getRealTimeForceOpenBlur() {
        return realTimeForceOpenBlur;
    }

    public void setAfterForceOpenBlur(int forveOpenBlur) {
        afterForceOpenBlur = forveOpenBlur;
    }

    public int getAfterForceOpenBlur() {
        return afterForceOpenBlur;
    }
}
