/*
 * Static helpers that each describe one backend call. Each creates an ApiRequest.Builder for an
 * endpoint path, sets the class the response is parsed into, and adds that endpoint's parameters
 * and sometimes an ETag header. It then hands the builder to HttpManager as a GET or POST request
 * together with the caller's ResponseCallback, so every such call gets the common parameters,
 * timestamp and signature from ApiRequest. reportAdImpressions works differently: it sends plain
 * OkHttp requests straight to the given links and reports nothing back.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http;

import android.text.TextUtils;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.StringUtils;
import com.lanvaria.library.http.HttpManager;
import com.renvozo.library.application.BaseApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdIds;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertInfos;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.FeatureLab;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.IAPInfoResult;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.InAppPurchaseInfos;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.ProductInfos;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.PurchaseExpireResultInfos;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.ReportPurchaseResult;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.ReportSubsResult;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.SubsInfos;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupConfigData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterConfigData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr.ProtocolData;

import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BusinessUtils {
    private static final String TAG = "BusinessUtils";

    public static void init() {
        // Re-reads language, device language and region into the shared common parameters,
        // replacing the values stored earlier.
        ApiRequest.initDeviceParams();
    }

    public static void fetchFilterConfig(ResponseCallback<FilterConfigData> responseCallback) {
        // The stored ETag is sent as a header, or an empty string when none is stored. filterAppId
        // is an Integer, but String.valueOf turns it into the text 1002 when the query is built.
        ApiRequest.Builder<FilterConfigData> builder = new ApiRequest
                .Builder<FilterConfigData>(NetConstants.FILTER_INFO_PATH)
                .setResponseClass(FilterConfigData.class)
                .addHeader("ETag", AppConfig.getPrefs().getString("filter_config_etag2", ""))
                .addParam("filterAppId", Integer.valueOf(1002))
                .addParam("filterSdkVersion", "5.0");
        HttpManager.getInstance().getRequest(builder, responseCallback);
    }

    public static void fetchSubsInfo(ResponseCallback<SubsInfos> responseCallback) {
        // Adds no endpoint parameters of its own, so only the common ones are sent.
        ApiRequest.Builder<SubsInfos> builder = new ApiRequest.Builder<SubsInfos>(NetConstants.SUB_INFO_PATH).setResponseClass(SubsInfos.class);
        HttpManager.getInstance().postRequest(builder, responseCallback);
    }

    public static void fetchInAppPurchases(ResponseCallback<InAppPurchaseInfos> responseCallback) {
        ApiRequest.Builder<InAppPurchaseInfos> builder = new ApiRequest.Builder<InAppPurchaseInfos>(NetConstants.SINGLE_SKU_LIST_PATH).setResponseClass(InAppPurchaseInfos.class);
        HttpManager.getInstance().postRequest(builder, responseCallback);
    }

    public static void fetchMakeupConfig(ResponseCallback<MakeupConfigData> responseCallback) {
        // Sends platformAppId as the string 1002 and uses its own ETag key, separate from the
        // filter config one.
        ApiRequest.Builder<MakeupConfigData> builder = new ApiRequest
                .Builder<MakeupConfigData>(NetConstants.MAKEUP_INFO_PATH)
                .setResponseClass(MakeupConfigData.class)
                .addHeader("ETag", AppConfig.getPrefs().getString("makeup_config_etag", ""))
                .addParam("platformAppId", "1002");
        HttpManager.getInstance().postRequest(builder, responseCallback);
    }

    public static void fetchProducts(ResponseCallback<ProductInfos> responseCallback) {
        // userType is fixed, so every caller gets the same product list.
        ApiRequest.Builder<ProductInfos> builder = new ApiRequest.Builder<ProductInfos>(NetConstants.SUBSCRIPTION_PRODUCT_PATH).setResponseClass(ProductInfos.class).addParam("userType", "AllAndroidUser");
        HttpManager.getInstance().postRequest(builder, responseCallback);
    }

    public static void fetchAds(ResponseCallback<AdvertInfos> callback, boolean v, String group, AdIds... ids) {
        // Returns without calling the callback when no ids are given, so a caller waiting on it
        // never hears back.
        if (ids == null || ids.length <= 0) {
            return;
        }
        // Joins the ad ids with commas; ids whose getAdId values are 3 and 7 give "3,7".
        String idStrs = "";
        for (AdIds id : ids) {
            if (TextUtils.isEmpty(idStrs)) {
                idStrs = String.valueOf(id.getAdId());
            } else {
                idStrs += ("," + id.getAdId());
            }
        }

        // subStatus is 1 when v is true and 0 otherwise; a null or empty group is sent as all.
        ApiRequest.Builder<AdvertInfos> builder = new
                ApiRequest.Builder<AdvertInfos>(NetConstants.AD_INFO_PATH).setResponseClass(AdvertInfos.class)
                .addParam("adId", idStrs)
                .addParam("subStatus", v ? 1 : 0)
                .addParam("materialGroup", TextUtils.isEmpty(group) ? "all" : group);

        HttpManager.getInstance().getRequest(builder, callback);
    }

    public static void fetchSplashAd(ResponseCallback<AdvertInfos> callback, boolean v) {
        // An empty group is passed, which fetchAds turns into all.
        fetchAdsDefaultGroup(callback, v, AdIds.SplashScreen);
    }

    public static void fetchAdsDefaultGroup(ResponseCallback<AdvertInfos> callback, boolean v, AdIds... ids) {
        fetchAds(callback, v, "", ids);
    }

    public static void fetchBannerAd(ResponseCallback<AdvertInfos> callback, boolean v) {
        // The group comes from shared preferences and defaults to empty, which fetchAds then sends
        // as all.
        String group = AppConfig.getSharedPrefs(BaseApplication.getApplication()).getString("firebase_abtesting_homepage_banner", "");
        LogUtils.logErrorMessage(TAG, "getBannerAdvert remoteConfig :" + group);
        fetchAds(callback, v, group, AdIds.AppHomepage);
    }

    public static void fetchProtocol(int v, ResponseCallback<ProtocolData> callback) {
        // The type parameter is always 0; only the version varies.
        ApiRequest.Builder<ProtocolData> builder = new
                ApiRequest.Builder<ProtocolData>(NetConstants.PROTOCOL_INFO_PATH).setResponseClass(ProtocolData.class)
                .addParam("version", v)
                .addParam("type", 0);

        HttpManager.getInstance().getRequest(builder, callback);
    }

    public static void fetchAdsByMaterial(ResponseCallback<AdvertInfos> callback, int materialId) {
        // Filters by materialIds instead of adId, and sends neither subStatus nor materialGroup.
        ApiRequest.Builder<AdvertInfos> builder = new
                ApiRequest.Builder<AdvertInfos>(NetConstants.AD_INFO_PATH).setResponseClass(AdvertInfos.class)
                .addParam("materialIds", materialId);

        HttpManager.getInstance().getRequest(builder, callback);
    }

    public static void reportPurchase(String sku, String orderId, String token, Long exprieTime, ResponseCallback<ReportPurchaseResult> callback) {
        // orderId and token go through StringUtils.safeString, while sku and exprieTime are added
        // exactly as given.
        ApiRequest.Builder<ReportPurchaseResult> builder = new
                ApiRequest.Builder<ReportPurchaseResult>(NetConstants.REPORT_IAP_PATH).setResponseClass(ReportPurchaseResult.class)
                .addParam("productId", sku)
                .addParam("orderId", StringUtils.safeString(orderId))
                .addParam("purchaseExpireTime", exprieTime)
                .addParam("purchaseToken", StringUtils.safeString(token));
        HttpManager.getInstance().postRequest(builder, callback);
    }

    public static void reportSubscription(String productId, String token, ResponseCallback<ReportSubsResult> callback) {
        // Only the token goes through safeString; productId is added as given.
        ApiRequest.Builder<ReportSubsResult> builder = new
                ApiRequest.Builder<ReportSubsResult>(NetConstants.SUBMIT_SUBSCRIPTION_PATH).setResponseClass(ReportSubsResult.class)
                .addParam("productId", productId)
                .addParam("purchaseToken", StringUtils.safeString(token));
        HttpManager.getInstance().postRequest(builder, callback);
    }

    public static void checkPurchase(int buyType, String sku, String token, ResponseCallback<IAPInfoResult> callback) {
        // buyType is passed straight through as the type parameter, with the token wrapped by
        // safeString.
        ApiRequest.Builder<IAPInfoResult> builder = new
                ApiRequest.Builder<IAPInfoResult>(NetConstants.CHECK_PURCHASE_PATH).setResponseClass(IAPInfoResult.class)
                .addParam("type", buyType)
                .addParam("productId", sku)
                .addParam("purchaseToken", StringUtils.safeString(token));

        HttpManager.getInstance().postRequest(builder, callback);
    }

    public static void fetchFeatureLab(ResponseCallback<FeatureLab> callback) {
        ApiRequest.Builder<FeatureLab> builder = new
                ApiRequest.Builder<FeatureLab>(NetConstants.FEATURE_LAB_PATH).setResponseClass(FeatureLab.class);
        HttpManager.getInstance().getRequest(builder, callback);
    }

    public static void fetchPurchaseExpireTime(@Nullable String orderId, ResponseCallback<PurchaseExpireResultInfos> callback) {
        // A null orderId goes through safeString before being added.
        ApiRequest.Builder<PurchaseExpireResultInfos> builder = new
                ApiRequest.Builder<PurchaseExpireResultInfos>(NetConstants.SUBSCRIPTION_EXPIRE_PATH)
                .setResponseClass(PurchaseExpireResultInfos.class)
                .addParam("orderId", StringUtils.safeString(orderId));
        HttpManager.getInstance().postRequest(builder, callback);
    }

    public static void reportAdImpressions(List<String> links) {
        // A null or empty list returns at once without sending anything.
        if (links == null || links.size() <= 0) {
            return;
        }
        for (String link : links) {
            // Each link is URL-decoded first, so a percent-encoded address can still pass the http
            // test below.
            link = URLDecoder.decode(link);
            LogUtils.logInfoMessage(TAG, "reportADImpressionLink = " + link);
            // matches needs the whole string to fit, and http.* accepts any link starting with
            // http, including https; any other link is skipped with no log.
            if (link.matches("http.*")) {
                // A new client is created for each link.
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(link).build();
                // link is reassigned above, so the anonymous callback needs this final copy.
                final String finalLink = link;
                // enqueue runs the request asynchronously; a failure is only logged and is not
                // retried.
                client.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.logInfoMessage(TAG, "onFailure");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        LogUtils.logInfoMessage(TAG, "ImpressionLink = " + finalLink);
                        // Closing the response releases its body and connection.
                        response.close();
                    }
                });
            }
        }
    }

}
