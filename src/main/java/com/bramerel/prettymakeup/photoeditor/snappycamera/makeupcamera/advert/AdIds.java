/*
 * Numbers each ad slot for server requests; getAdId returns the fixed code, which doesn't change
 * if the constants are reordered.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

/**
 * The ad slots the app asks the ad server for (the adId request parameter, and AdvertBean.adId in
 * the answer).
 */
public enum AdIds {
    SplashScreen(1),
    AppHomepage(2),
    AppWallIcon(3),
    SSPagePlaceholder(4),
    PopUpDialog(5);

    private final int adId;

    AdIds(int adId) {
        this.adId = adId;
    }

    public int getAdId() {
        return adId;
    }
}
