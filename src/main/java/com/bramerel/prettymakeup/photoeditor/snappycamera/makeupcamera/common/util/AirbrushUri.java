package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util;

/**
 * 处理Airbrush协议
 */
public class AirbrushUri {
    public static final String SCHEME = "airbrush://";
    public static final String SELFIE_URI = SCHEME + "selfie";
    public static final String ALBUM_PAGE_URI = SCHEME + "album_page";
    public static final String SELFIE_FILTER_URI = SCHEME + "selfie_filter";
    public static final String HOMEPAGE_URI = SCHEME + "homepage";
    public static final String MEMBERSHIP_URI = SCHEME + "membership";

    /**
     * The match is case-sensitive on the prefix, and a null uri throws.
     */
    public static boolean isAirbrushScheme(String uri) {
        return uri.startsWith(SCHEME);
    }

}
