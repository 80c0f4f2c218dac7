/*
 * Holds one advert record as plain fields with getter and setter pairs, and has no other logic.
 * Some fields are public and also have accessors, so callers may read the same value directly or
 * through a getter. Others are package-private, so code outside the package reaches them only
 * through accessors. The class is Serializable, so a whole record can be passed or stored as one
 * object. Nothing here validates, converts or links fields to each other.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

import java.io.Serializable;
import java.util.List;

import androidx.annotation.Keep;

@Keep
public class AdvertBean implements Serializable {
    /**
     * 广告ID
     */
    int adId;
    /**
     * 广告类型
     */
    public int materialType;
    /**
     * 语言
     */
    String language;
    /**
     * 广告发布时间
     */
    int createTime;
    /**
     * 广告查看次数
     */
    int displayTimes;
    /**
     * 图文素材
     */
    public String message;
    /**
     *  部分广告的标题
     */
    public String title;
    /**
     * 素材ID
     */
    int materialId;

    /**
     * 素材平台类型
     */
    public int materialPlatformType;
    /**
     * 素材地址
     */
    public String materialUrl;
    /**
     * 广告跳转（外链地址）
     */
    String redirectUrl;
    /**
     * Banner广告位序
     */
    int adIndex;
    /**
     * 是否为替换广告
     */
    int replaceAd;
    /**
     * 广告图片地址
     */
    String adPicture;
    /**
     * 广告封面图片地址
     */
    String adPictureCover;
    /**
     * 广告视频地址
     */
    public String adVideo;
    /**
     * 广告视频封面地址
     */
    public String adVideoCover;
    /**
     * 广告结束时间
     */
    long endTime;
    /**
     * 订阅状态
     */
    int subscriptionStatus = 0;
    /**
     * 广告是否已过期
     */
    boolean isExpired = false;
    /**
     * 素材封面地址
     */
    public String materialCoverUrl;

    /**
     * 点击跳转链接
     */
    public String buttonLink;

    /**
     * banner文字
     */
    public String buttonText;

    /**
     *  banner颜色
     */
    public String buttonColor;

    /**
     * 展示统计地址
     */
    public List<String> impressionReportUrl;

    /**
     * 点击统计地址
     */
    public List<String> clickReportUrl;

    /**
     * 是否已统计
     */
    boolean hasCounted;

    /**
     * The only private field; unlike the rest it can be read or set only through getSponsored and
     * setSponsored, and it starts at 0.
     */
    private int sponsored;//是否赞助

    /**
     * Leaves every field at its Java default: numbers 0, flags false, and strings and both
     * report-url lists null until set.
     */
    public AdvertBean() {
    }



    /**
     * Accessors store and return values unchanged, so a zero or null means the value was never set
     * or was set that way.
     */
    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public String getAdPicture() {
        return adPicture;
    }

    public void setAdPicture(String adPicture) {
        this.adPicture = adPicture;
    }

    public String getAdPictureCover() {
        return adPictureCover;
    }

    public void setAdPictureCover(String adPictureCover) {
        this.adPictureCover = adPictureCover;
    }

    /**
     * adVideo is a public field, so a value written directly is the same one this getter returns.
     */
    public String getAdVideo() {
        return adVideo;
    }

    public void setAdVideo(String adVideo) {
        this.adVideo = adVideo;
    }

    public String getAdVideoCover() {
        return adVideoCover;
    }

    public void setAdVideoCover(String adVideoCover) {
        this.adVideoCover = adVideoCover;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getButtonLink() {
        return buttonLink;
    }

    public void setButtonLink(String buttonLink) {
        this.buttonLink = buttonLink;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getDisplayTimes() {
        return displayTimes;
    }

    public void setDisplayTimes(int displayTimes) {
        this.displayTimes = displayTimes;
    }

    /**
     * endTime is a long while createTime is an int; the two are held independently and never
     * compared here.
     */
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Reads the isExpired field; the accessor pair drops the is prefix that the field name
     * carries.
     */
    public boolean getExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    /**
     * hasCounted starts false and changes only through setHasCounted or direct access from within
     * the package.
     */
    public boolean getHasCounted() {
        return hasCounted;
    }

    public void setHasCounted(boolean hasCounted) {
        this.hasCounted = hasCounted;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public int getMaterialPlatformType() {
        return materialPlatformType;
    }

    public void setMaterialPlatformType(int materialPlatformType) {
        this.materialPlatformType = materialPlatformType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * replaceAd is an int, not a boolean, so any value passes through without being limited to 0
     * or 1.
     */
    public int getReplaceAd() {
        return replaceAd;
    }

    public void setReplaceAd(int replaceAd) {
        this.replaceAd = replaceAd;
    }

    public int getSponsored() {
        return sponsored;
    }

    public void setSponsored(int sponsored) {
        this.sponsored = sponsored;
    }

    /**
     * subscriptionStatus is explicitly initialised to 0, and the no-arg constructor keeps that
     * value.
     */
    public int getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(int subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
