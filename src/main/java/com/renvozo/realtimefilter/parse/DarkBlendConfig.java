/*
 * Holds one filter's dark-blend settings, filled by FilterLoader.parseDarkConfig and read back
 * through plain getters. The two path setters join stylePrefix to their argument at the moment
 * they are called. So setStylePrefix must run first, and a prefix set afterwards leaves already
 * stored paths unchanged.
 */
package com.renvozo.realtimefilter.parse;

public class DarkBlendConfig {
    /**
     * Null until setDarkBlendMaterials runs; parseDarkConfig skips the setter for blank values, so
     * null means no material was given (the same holds for darkBlendStyle below).
     */
    private String darkBlendMaterials = null; // 素材相对路径
    private String darkBlendStyle = null; // 素材相对路径
    /**
     * Defaults to "", so paths set without a prefix are stored exactly as given.
     */
    private String stylePrefix = ""; // 素材路径前缀
    /**
     * 1.0f only survives when the object is built by hand; parseDarkConfig always calls the
     * setter, passing 0.0f when the key is absent.
     */
    private float darkBlendAlpha = 1.0f;
    private int darkBlendState = 0; // 是否打开暗角
    private int darkRealTimeBlendState = 0; // 是否实时打开暗角
    private int darkAfterBlendState = 0; // 是否AFTER 打开暗角
    private int darkAfter = 0;

    public DarkBlendConfig() {
    }

    //----------------------------------------------
    // set
    //----------------------------------------------
    public void setStylePrefix(String prefix) {
        stylePrefix = prefix;
    }

    public void setDarkBlendMaterials(String materials) {
        // The prefix is applied here, e.g. "assets/style/" with "v1.png" stores
        // "assets/style/v1.png"; a null argument becomes the prefix followed by the text "null"
        // through string concatenation.
        darkBlendMaterials = stylePrefix + materials;
    }

    public void setDarkBlendStyle(String style) {
        darkBlendStyle = stylePrefix + style;
    }

    public void setDarkBlendAlpha(float value) {
        darkBlendAlpha = value;
    }

    public void setDarkBlendState(int state) {
        darkBlendState = state;
    }

    public void setDarkRealTimeBlendState(int state) {
        darkRealTimeBlendState = state;
    }

    public void setDarkAfterBlendState(int state) {
        darkAfterBlendState = state;
    }

    public void setDarkAfter(int value) {
        darkAfter = value;
    }


    public String getStylePrefix() {
        return stylePrefix;
    }

    public String getDarkBlendMaterials() {
        return darkBlendMaterials;
    }

    public String getDarkBlendStyle() {
        return darkBlendStyle;
    }

    public float getDarkBlendAlpha() {
        return darkBlendAlpha;
    }

    public int getDarkBlendState() {
        return darkBlendState;
    }

    public int getDarkRealTimeBlendState() {
        return darkRealTimeBlendState;
    }

    public int getDarkAfterBlendState() {
        return darkAfterBlendState;
    }

    public int getDarkAfter() {
        return darkAfter;
    }


}
