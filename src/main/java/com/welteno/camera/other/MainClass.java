package com.welteno.camera.other;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConfig;
import com.flurry.android.FlurryConfigListener;
import com.welteno.camera.AdsUtil;
import com.fentavel.SecurityUtils;

import coma.ads.center.AdCenter;
import coma.ads.center.BannerGListener;
import coma.ads.center.NTBNListener;

public class MainClass {

    public static String TAG = "TAG:: ";
    public static String UrlAppConfig;

    public static void getAppMore(final Activity activity) {
        try {
            new FlurryAgent.Builder()
                    .build(activity, AdsUtil.id_flurry);
            final FlurryConfig instance = FlurryConfig.getInstance();
            instance.registerListener(new FlurryConfigListener() {
                @Override
                public void onFetchSuccess() {
                    instance.activateConfig();
                }

                @Override
                public void onFetchNoChange() {
                    Log.d(TAG, UrlAppConfig);
                }

                @Override
                public void onFetchError(boolean b) {
                    UrlAppConfig = "https://next.json-generator.com/api/json/get/NJ7hFFZ4d";
                    new GetDataAppConfig(activity, UrlAppConfig).execute();

                }

                @Override
                public void onActivateComplete(boolean b) {
                    UrlAppConfig = instance.getString("url", "https://next.json-generator.com/api/json/get/NJ7hFFZ4d");
                    Log.d(TAG, UrlAppConfig);
                    new GetDataAppConfig(activity, UrlAppConfig).execute();

                }
            });
            instance.fetchConfig();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDefaultAds(Activity activity) {
        AdCenter.setDefaultAdsFlurry(activity, "run_app", SecurityUtils.decode(""),
                SecurityUtils.decode(""),
                SecurityUtils.decode(""), "id_fb_ma_hoa", 1, 1);

        AdCenter.setDefaultAdsFlurry(activity, "viewer_file", SecurityUtils.decode(""),
                SecurityUtils.decode(""),
                SecurityUtils.decode(""), "id_fb_ma_hoa", 1, 1);

        AdCenter.setDefaultAdsFlurry(activity, "back_file", SecurityUtils.decode(""),
                SecurityUtils.decode(""),
                SecurityUtils.decode(""), "id_fb_ma_hoa", 1, 1);

        AdCenter.setDefaultAdsFlurry(activity, "back_app", SecurityUtils.decode(""),
                SecurityUtils.decode(""),
                SecurityUtils.decode(""), "id_fb_ma_hoa", 1, 1);

        AdCenter.setDefaultAdsFlurry(activity, "btn_ads", SecurityUtils.decode(""),
                SecurityUtils.decode(""),
                SecurityUtils.decode(""), "id_fb_ma_hoa", 1, 1);
    }

    public static void showBannerOverView(String tagBanner, Activity activity, int type_fullwidth) {
        AdCenter.showBannerG(tagBanner, activity, type_fullwidth, new BannerGListener() {
            @Override
            public void onError(String s) {
                Log.e("banner", "Error" + s);
            }

            @Override
            public void onLoaded(String s) {

            }
        });
    }

    public static void showNativeWithNameView(String tag, Activity activity, String id_viewgroup) {
        AdCenter.showNative(tag, activity, id_viewgroup, new NTBNListener() {
            @Override
            public void onFinish(boolean b, String s) {
                Log.e(TAG, "showNativeWithNameView" + s);
            }
        });
    }

    public static void showNativeWithView(String tag, Activity activity, ViewGroup id_viewgroup) {
        AdCenter.showNative(tag, activity, id_viewgroup, new NTBNListener() {
            @Override
            public void onFinish(boolean b, String s) {
                Log.e(TAG, "showNativeWithView" + s);
            }
        });
    }

    public static void showBannerWithNameView(String tag, Activity activity, String id_viewgroup) {
        AdCenter.showBanner(tag, activity, id_viewgroup, new NTBNListener() {
            @Override
            public void onFinish(boolean b, String s) {
                Log.e(TAG, "showBannerWithNameView" + s);
            }
        });
    }

    public static void showBannerWithView(String tag, Activity activity, ViewGroup id_viewgroup) {
        AdCenter.showBanner(tag, activity, id_viewgroup, new NTBNListener() {
            @Override
            public void onFinish(boolean b, String s) {
                Log.e(TAG, "showBannerWithView" + s);
            }
        });
    }
}
