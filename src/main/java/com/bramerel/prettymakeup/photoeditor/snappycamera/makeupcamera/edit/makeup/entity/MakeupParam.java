/*
 * Settings for one makeup part: name, part id, owning makeup id, resource folder, config plist
 * path, alpha and an enable flag. MakeupBean fills these from a look's plist using the PLIST_KEY
 * constants, and scales alpha from its 0 to 100 strength down to 0 to 1.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity;

import java.io.Serializable;

public class MakeupParam implements Serializable {
    /**
     * Key names that MakeupBean.parserMakeupParams reads from the look plist; they must match the
     * plist's own keys.
     */
    public static final String PLIST_KEY_SUBAREA = "SubArea";
    public static final String PLIST_KEY_PARTS = "Parts";
    public static final String PLIST_KEY_PARTID = "PartId";
    public static final String PLIST_KEY_RESOURCEDIR = "ResourceDir";
    public static final String PLIST_KEY_CONFIGNAME = "ConfigName";

    private String mName;
    private int mMaxFaceCount = 5;
    private String mDefaultArString = "Happy";
    private int makeupId;
    /**
     * Part id. MakeupBean uses it as the map key and treats value / 1000 as the part type.
     */
    private int mMakeupType = 21;
    private long mId;
    private String mResourcePath;
    private String mPlistPath;
    /**
     * -1 marks an alpha not yet set. MakeupBean writes values from 0 to 1, so strength 70 becomes
     * 0.7.
     */
    private float alpha = -1f;
    private boolean isEnable = true;

    public float getAlpha() {
        return alpha;
    }

    public String getDefaultArString() {
        return mDefaultArString;
    }

    public long getId() {
        return mId;
    }

    public int getMakeupId() {
        return makeupId;
    }

    public int getMakeupType() {
        return mMakeupType;
    }

    public int getMaxFaceCount() {
        return mMaxFaceCount;
    }

    public String getName() {
        return mName;
    }

    public String getPlistPath() {
        return mPlistPath;
    }

    public String getResourcePath() {
        return mResourcePath;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setDefaultArString(String defaultArString) {
        mDefaultArString = defaultArString;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setMakeupId(int makeupId) {
        this.makeupId = makeupId;
    }

    public void setMakeupType(int makeupType) {
        mMakeupType = makeupType;
    }

    public void setMaxFaceCount(int maxFaceCount) {
        mMaxFaceCount = maxFaceCount;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setPlistPath(String plistPath) {
        mPlistPath = plistPath;
    }

    public void setResourcePath(String resourcePath) {
        mResourcePath = resourcePath;
    }

    /**
     * Copies name, part id, paths, alpha and makeup id into a new object; mId, face count, default
     * string and enable flag keep their field defaults.
     */
    public MakeupParam copy(){
        MakeupParam mp = new MakeupParam();
        mp.setName(mName);
        mp.setMakeupType(mMakeupType);
        mp.setResourcePath(mResourcePath);
        mp.setPlistPath(mPlistPath);
        mp.setAlpha(alpha);
        mp.setMakeupId(makeupId);
        return mp;
    }
}
