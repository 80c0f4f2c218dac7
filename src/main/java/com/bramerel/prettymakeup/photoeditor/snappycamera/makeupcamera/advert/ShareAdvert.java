/*
 * Extends BaseAdvert with the text, icon and page fields shown in a share advert, plus a flag for
 * whether it has been displayed.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

public class ShareAdvert extends BaseAdvert {
    /**
     * These page types are String values, matching the String type of ad_page.
     */
    public static final String PAGE_TYPE_CAMERA = "1";
    public static final String PAGE_TYPE_EDIT = "2";
    public static final String PAGE_TYPE_VIDEO = "3";
    public static final String PAGE_TYPE_SCRAWL = "4";
    private String icon;
    private String button_text;
    private String title;
    private String iconPath;
    private String description;
    private String ad_page;
    /**
     * Starts false and changes only through setHasShowed.
     */
    private boolean hasShowed = false;//是否已展示

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getButton_text() {

        return button_text;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAd_page() {
        return ad_page;
    }

    /**
     * Stores any string as the page, whatever the parameter name suggests; the value is not
     * checked against the PAGE_TYPE constants.
     */
    public void setAd_page(String page_type_camera) {
        ad_page = page_type_camera;
    }

    public boolean isHasShowed() {
        return hasShowed;
    }

    public void setHasShowed(boolean hasShowed) {
        this.hasShowed = hasShowed;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
