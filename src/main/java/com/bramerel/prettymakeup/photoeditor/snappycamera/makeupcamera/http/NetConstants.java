/*
 * Shared constants for the HTTP layer. ApiRequest.buildUrl picks one of the three hosts by
 * ServerType and appends one of the paths, and ResponseCallback compares each response code with
 * SUCCESS_CODE.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http;

public interface NetConstants {
    enum ServerType {
        DEV, PRE, PRO
    }

    /**
     * A response counts as successful only when its code equals this string exactly.
     */
    String SUCCESS_CODE = "0";
    String KEY_CODE = "code";
    String KEY_MESSAGE = "message";
    String KEY_DATA = "data";

    /**
     * Selected through ServerType; DEV and PRE use plain http, while PRO uses https.
     */
    String DEV_HOST = "http://dev.api.server.backend.example";
    String PRE_HOST = "http://pre.api.server.backend.example";
    String PRO_HOST = "https://api.server.backend.example";

    String AD_INFO_PATH = "/ad/getAdInfo";
    String TASK_INFO_PATH = "/task/getInfo";
    String PROTOCOL_INFO_PATH = "/protocol/info";
    String FILTER_INFO_PATH = "/filterApi/getFilterInfo";
    String MAKEUP_INFO_PATH = "/filterApi/getMakeUpInfo";
    String DOWNLOAD_FILE_PATH = "/download/getFile";
    String SUBSCRIPTION_PRODUCT_PATH = "/iap/getSubscriptionProductByUserType";
    String SINGLE_SKU_LIST_PATH = "/iap/get_single_sku_list";
    String REPORT_IAP_PATH  = "/iap/android/reportGoogleIapInfo";
    String SUBMIT_SUBSCRIPTION_PATH = "/iap/submit_google_subscription";
    String SUBSCRIPTION_EXPIRE_PATH = "/iap/get_google_subscription_expire_time";
    String SUB_INFO_PATH = "/iap/get_google_sub_info";
    String FEATURE_LAB_PATH = "/lab/getFeatureLabDemoInfo";
    String CHECK_PURCHASE_PATH = "/iap/check_google_purchase";
    String PUSH_TOKEN_PATH = "/push/getToken";

}
