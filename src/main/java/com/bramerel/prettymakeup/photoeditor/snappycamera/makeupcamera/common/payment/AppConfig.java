/*
 * Keeps the app's persistent settings and one-time flags in a single preference file named by
 * PREFS_NAME. Every accessor goes through an SPUtils instance that getSharedPrefs creates once and
 * then reuses. Most members are getter/setter pairs over one key, and many return a fixed default
 * instead of touching storage when the context is null. getAppVersionStatus classifies a launch as
 * first run, upgrade or normal by comparing the installed version code with the stored one.
 * needsOldBmMigration reads that same stored code, so its answer depends on whether a saving call
 * has already overwritten it. featureMask lives only in memory and resets when the process
 * restarts.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment;

import android.content.Context;
import android.os.Build;

import com.lanvaria.library.common.util.SPUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.photosegment.MTPhotoSegment;
import com.renvozo.library.application.BaseApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.AppStatus;

import java.util.Date;

public class AppConfig {

    private static final String LOG_TAG = "AppConfig";

    /**
     * Distinct powers of two, so markFeatureBits can combine them in featureMask without overlap:
     * both together give 3.
     */
    public static final int FEATURE_BIT_ONE     = 1;
    public static final int FEATURE_BIT_TWO     = 2;

    public static final String PREFS_NAME = "APP_CONFIG_NAME";

    private static final String FIRST_RUN_FLAG = "IS_FIRST_RUN";

    private static final String USER_FROM_ASIA_FLAG = "IS_USER_FROM_ASIA";

    private static final String FIRST_RUN_TIME_KEY = "FIRST_RUN_TIME";

    private static final String USER_AREA_INIT_FLAG = "IS_USER_AREA_INIT";

    private static final String VERSION_CODE_KEY = "VERSION_CODE";

    private static final String TRACK_3LOYAL_ACHIEVED_FLAG = "HAS_TRACK_3LOYAL_ACHIEVED";

    public static final String WELCOME_VERSION_CODE_KEY = "WELCOME_VERSION_CODE";

    public static final String FEATURE_WELCOME_ENTERED_FLAG = "HAS_ENTER_FEATURE_WELCOME_PAGE";

    private static final String HOME_MODEL_UPDATE_KEY = "HOME_MODEL_UPDATE";

    /**
     * 用户应该给的分数
     */
    private static final String PRAISE_VALUE_KEY = "SHOW_PRAISE_VALUE";

    private static final String PERMISSION_REQUEST_KEY = "PERMISSION_REQUEST";

    private static final String FIRST_SAVE_SHARE_FLAG = "IS_THE_IMAGE_FIRST_SAVE_SHARE";

    /**
     * 水印 A/B test
     */
    public static final String REMOTE_CONFIG_WATERMARK_ABTEST_KEY = "firebase_remote_config_abtest_watermark";

    /**
     * 保存相机进入的次数
     */
    private static final String ENTER_CAMERA_TIMES_KEY = "ENTER_CAMERA_TIMES";

    public static final String REMOTE_CONFIG_SAVE_KEY = "firebase_remote_config_save";

    /**
     * 表示是否展示相机二级菜单
     */
    private static final String CAMERA_SECOND_MENU_FLAG = "NEED_SHOW_CAMERA_SECOND_MENU";

    public static final String REMOTE_CONFIG_LOCK_KEY = "firebase_remote_config_lock";

    /**
     * 打开应用app得到的位置信息
     */
    private static final String OPEN_APP_LOCATION_KEY = "OPEN_APP_GET_LOCATION";

    /**
     * 标示锁屏广告是否开启
     */
    public static final String LOCKSCREEN_AD_ON_KEY = "sp_lockscreen_ad_on";

    private static final String OPEN_APP_LOCATION_CODE_KEY = "OPEN_APP_GET_LOCATION_CODE";

    public static final String MAKEUP_RESOURCE_UPDATE_KEY = "sp_makeup_resource_update_3115";

    public static final String FIRST_MAIN_EDIT_FLAG = "IS_FIRST_MAIN_EDIT";

    public static final String SCULPT_SHARE_UNLOCK_KEY = "sp_sculpt_is_purchase_share_unlock";

    public static final String FIRST_BEAUTY_MAGIC_FLAG = "IS_FIRST_BEAUTY_MAGIC";

    public static final String PURCHASE_SHARE_UNLOCK_KEY = "sp_pucrchase_is_share_unlock";

    public static final String FIRST_SMOOTH_FLAG = "IS_FIRST_SMOOTH";

    public static final String PURCHASE_UNLOCK_PREFIX = "sp_pucrchase_unlock:";

    public static final String FIRST_ACNE_FLAG = "IS_FIRST_ACNE";

    public static final String SCULPT_START_DATE_KEY = "sculpt_start_date_for_share";
    public static final String FIRST_WRINKLE_FLAG = "IS_FIRST_WRINKLE";

    public static final String REMOVE_WRINKLE_START_DATE_KEY = "remove_wrinkle_start_date_for_share";

    public static final String FIRST_WHITEN_FLAG = "IS_FIRST_WHITEN";
    public static final String CAM_GUIDE_SHOWN_FLAG = "IS_SHOW_CAM_GUIDE_0";

    public static final String FIRST_BRIGHTEN_FLAG = "IS_FIRST_BRIGHTEN";
    public static final String INSTABUG_SWITCH_KEY = "app_instabug_switch_on";

    public static final String FIRST_MATTE_FLAG = "IS_FIRST_MATTE";
    public static final String FIRST_FILTER_FLAG = "IS_FIRST_FILTER";

    public static final String LANGUAGE_SETTINGS_KEY = "app_language_settings";
    public static final String FIRST_BLACK_EYE_FLAG= "IS_FIRST_BLACK_EYE";
    public static final String EDIT_SCULPT_TAB_KEY = "app_edit_sculpt_tab";

    public static final String FIRST_SKIN_TONE_FLAG="IS_FIRST_SKIN_TONE";

    public static final String ONBOARDING_OPENED_KEY = "feature_onboarding_opened";

    public static final String FIRST_RESHAPE_FLAG ="IS_FIRST_RESHAPE";
    public static final String MY_LOOK_FLAG ="IS_MY_LOOK";

    public static final String FIRST_GLITTER_FLAG = "IS_FIRST_GLITTER";
    public static final String FIRST_HEIGHTEN_FLAG = "IS_FIRST_HEIGHTEN";

    public static final String FIRST_SCALE_FLAG = "IS_FIRST_SCALE";

    public static final String FIRST_SCULPT_FLAG = "IS_FIRST_SCULPT";

    public static final String FIRST_HIGHLIGHTER_FLAG = "IS_FIRST_HIGHLIGHTER";

    public static final String FIRST_BLUR_FLAG = "IS_FIRST_BLUR";

    public static final String FIRST_ENHANCE_BRUSH_TIPS_FLAG="IS_FIRST_ENHANCE_BRUSH_TIPS";
    public static final String UNDO_TIP_FLAG = "NEED_SHOW_UNDO_TIP";

    public static final String REDO_TIP_FLAG = "NEED_SHOW_REDO_TIP";

    public static final String COMPARE_TIP_FLAG = "NEED_SHOW_COMPARE_TIP";

    public static final String RESET_TIP_FLAG = "NEED_SHOW_RESET_TIP";

    public static final String HELP_TIP_FLAG = "NEED_SHOW_HELP_TIP";

    public static final String FIRST_ENHANCE_ERASER_TIPS_FLAG="IS_FIRST_ENHANCE_ERASER_TIPS";

    public static final String FIRST_RELIGHT_FLAG = "IS_FIRST_RELIGHT";

    public static final String FIRST_PRISM_FLAG = "IS_FIRST_PRISM";

    public static final String FIRST_HAIR_DYE_FLAG = "IS_FIRST_HAIR_DYE";

    private static final String GL3_SUPPORT_KEY = "KEY_GL_3_SUPPORT";

    private static final String SHOULD_CHECK_GL3_KEY = "KEY_SHOULD_CHECK_GL_3";

    public static final String FIRST_HAIR_DYE_FINE_TIPS_FLAG = "IS_FIRST_HAIR_DYE_FINE_TIPS";

    public static final String FIRST_HAIR_DYE_FINE_FLAG = "IS_FIRST_HAIR_DYE_FINE";

    public static final String FIRST_MYLOOK_TIPS_FLAG = "IS_FIRST_MYLOOK_TIPS";

    public static final String FIRST_ENTER_PREMIUM_BM_FLAG = "first_enter_premium_bm";

    public static final String FIRST_SAVE_PREMIUM_BM_FLAG = "first_save_premium_bm";

    public static final String DEFAULT_VALUE = "Default";

    public static final String LABEL_A = "A";

    public static final String MULTIDEX_FIRST_KEY = "app_multidex_first";

    public static final String VIP_LAUNCHER_ICON_KEY = "app_vip_launcher_icon";

    /**
     * In-memory only and never written to preferences, so the bits start again from 0 in every new
     * process; it is read and written without synchronization.
     */
    private static int featureMask = 0;

    public static final String FIRST_COLOR_FLAG = "IS_FIRST_COLOR";

    public static final String FIRST_BOKEH_FLAG = "IS_FIRST_BOKEH";

    public static final String OLD_BM_VERSION_CHECK_FLAG = "app_old_bm_version_check";

    public static final String OLD_BM_VERSION_CHECKED_FLAG = "is_app_old_bm_version_check";

    public static final String SUBSCRIBE_SCROLLER_FLAG = "is_show_subscribe_more_scroller";

    public static final String HOLIDAY_MODE_FLAG = "open_holiday_mode";

    public static final String NIGHT_MODE_FLAG = "open_night_mode";

    public static final String FIRST_UPDATE_MY_LOOK_FLAG = "IS_FIRST_UPDATE_MY_LOOK";

    public static final String MY_ENHANCE_FLAG = "IS_MY_ENHANCE";

    public static final String NEW_FEATURE_NEEDED_FLAG = "need_show_new_feature";

    public static final String MYKIT_DEFAULT_EDITOR_FLAG = "mykit_default_editor";

    public static final String FIRST_SAVE_MYKIT_DEFAULT_FLAG="is_first_save_mykit_default";

    public static final String HALLOWEEN_ACTIVITY_KEY = "activity_halloween";
    public static final String HALLOWEEN_ACTIVITY_INFO_KEY = "activity_halloween_info";

    public static final String FIRST_SMART_SELECT_FLAG = "IS_FIRST_SMART_SELECT";

    public static final String FIRST_SAVE_MY_LOOK_FLAG = "IS_FIRST_SAVE_MY_LOOK";

    public static final String SMART_SELECT_TIP_FLAG = "NEED_SHOW_SMART_SELECT_TIP";

    public static final String FIRST_ERASER_FLAG="IS_FIRST_ERASER";

    /**
     * Process-wide handle to the PREFS_NAME file, created lazily by getSharedPrefs and never
     * reset, so every accessor here shares it.
     */
    private static SPUtils cachedPrefs;

    /**
     * No null guard: a null context works only after the cache exists, because getSharedPrefs
     * dereferences the context only while building it.
     */
    public static boolean isCamGuideShown(Context context){
        return getSharedPrefs(context).getBoolean(CAM_GUIDE_SHOWN_FLAG,false);
    }

    public static boolean isFirstSaveShare(Context context) {
        if (context == null) return false;
        return getSharedPrefs(context).getBoolean(FIRST_SAVE_SHARE_FLAG, false);
    }

    public static boolean isUserAreaInit(Context context) {
        if (context == null) return false;
        return getSharedPrefs(context).getBoolean(USER_AREA_INIT_FLAG, false);
    }

    public static boolean isUserFromAsia(Context context) {
        if (context == null) return false;
        return getSharedPrefs(context).getBoolean(USER_FROM_ASIA_FLAG, false);
    }

    public static boolean isVipLauncherIcon(Context context) {
        return getSharedPrefs(context).getBoolean(VIP_LAUNCHER_ICON_KEY, false);
    }

    public static boolean isHolidayMode(Context context) {
        if (context == null) return false;
        return getSharedPrefs(context).getBoolean(HOLIDAY_MODE_FLAG, false);
    }

    public static boolean isNewFeatureNeeded(Context context) {
        if (context == null) return false;
        return getSharedPrefs(context).getBoolean(NEW_FEATURE_NEEDED_FLAG, false);
    }

    /**
     * Uses the application object from BaseApplication, so callers need no context; the result is
     * the same cached instance that getSharedPrefs returns.
     */
    public static SPUtils getPrefs() {
        return AppConfig.getSharedPrefs(BaseApplication.getApplication());
    }

    // 未设置的位才累加进掩码
    public static void markFeatureBits(int bit) {
        // Adds the value only when it is not already fully present, so repeats do not accumulate:
        // mask 1, bit 2 gives 1&2=0, which is not 2, so the mask becomes 3; calling again with 2
        // leaves it at 3.
        if(isFeatureBitNotSet(bit))
            featureMask = featureMask + bit;
    }

    public static boolean shouldShowWelcome(Context context, boolean save) {
        // The target version comes from an integer resource, so raising that resource value is
        // what makes the welcome page show again.
        int newVC = context.getResources().getInteger(R.integer.welcome_version_code);
        SPUtils spUtils = AppConfig.getSharedPrefs(context);
        // An unset key counts as 1, so a resource value of 1 never triggers. Example: stored 1,
        // resource 3 returns true and, with save, stores 3; the next call compares 3 < 3 and
        // returns false. Without save it keeps returning true.
        if (spUtils.getInt(WELCOME_VERSION_CODE_KEY, 1) < newVC) {
            if (save) {
                spUtils.putInt(WELCOME_VERSION_CODE_KEY, newVC);
            }
            return true;
        }
        return false;
    }

    public static AppStatus getAppVersionStatus(Context context, boolean save) {
        try {
            // Lookup of this app's own package; a failure here skips every branch and the method
            // returns null.
            int newCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

            SPUtils spUtils = AppConfig.getSharedPrefs(context);
            AppStatus appStatus = new AppStatus();
            // An unset flag means first run, and the flag becomes false only when save is true.
            // Repeated calls with save=false keep taking this branch.
            if (spUtils.getBoolean(FIRST_RUN_FLAG, true)) {
                // Written regardless of save, so each first-run pass without saving re-stamps the
                // first-run time with the current clock.
                setFirstRunTime(context, new Date().getTime());
                if (save) {
                    spUtils.putBoolean(FIRST_RUN_FLAG, false);
                    spUtils.putInt(VERSION_CODE_KEY, newCode);
                }
                appStatus.setVersion(newCode);
                // 首次运行
                appStatus.setStatus(1);
                return appStatus;
            }
            // A missing stored code reads as 0, so any positive installed code counts as an
            // upgrade when the first-run flag is already false.
            int oldCode = spUtils.getInt(VERSION_CODE_KEY, 0);
            // Only a strictly higher installed code counts as an upgrade. Example: stored 100,
            // installed 105 gives status 2 with previous version 100. Equal or lower codes fall
            // through to the normal status.
            if (oldCode < newCode) {
                appStatus.setPreviousVersion(oldCode);
                appStatus.setVersion(newCode);
                // 版本升级
                appStatus.setStatus(2);
                if (save) {
                    spUtils.putInt(VERSION_CODE_KEY, newCode);
                }
                // Raised even when save is false, so a non-saving call still marks the new-feature
                // prompt as needed.
                AppConfig.setNewFeatureNeeded(context, true);
                return appStatus;
            }
            // Also reached after a downgrade; the stored code is left unchanged in that case.
            appStatus.setVersion(newCode);
            // 正常运行
            appStatus.setStatus(0);
            return appStatus;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers must handle null, which is returned when the package lookup or anything else in
        // the try block throws.
        return null;
    }

    public static long getFirstRunTime(Context context) {
        if (context == null) {
            return new Date().getTime();
        } else {
            // Until the first run has recorded a time, each call returns the current clock, so the
            // value changes between calls.
            return getSharedPrefs(context).getLong(FIRST_RUN_TIME_KEY, new Date().getTime());
        }
    }



    public static boolean isTrack3LoyalAchieved(Context context) {
        if (context == null)
            return false;
        else
            return getSharedPrefs(context).getBoolean(TRACK_3LOYAL_ACHIEVED_FLAG, false);
    }


    public static int getHomeModelUpdate(Context context) {
        if (context == null) {
            return 0;
        } else {
            return getSharedPrefs(context).getInt(HOME_MODEL_UPDATE_KEY, 0);
        }
    }

    public static SPUtils getSharedPrefs(Context context) {
        // Double-checked lazy creation: the outer test skips locking once the instance exists, and
        // the inner test stops a second thread that waited on the lock from replacing the
        // instance.
        if (cachedPrefs == null)
            synchronized (AppConfig.class) {
                if (cachedPrefs == null) {
                    // The application context is kept instead of the caller's context, so the
                    // cached instance does not hold an activity; only the first caller's context
                    // is ever used.
                    cachedPrefs = new SPUtils(context.getApplicationContext(), PREFS_NAME);
                }
            }
        return cachedPrefs;
    }

    public static int getEditSculptTab(Context context) {
        return getSharedPrefs(context).getInt(EDIT_SCULPT_TAB_KEY, 0);
    }

    public static int getPraiseValue(Context context) {
        if (context == null) {
            // 4 is the value returned both for a null context and for an unset key.
            return 4;
        } else {
            return getSharedPrefs(context).getInt(PRAISE_VALUE_KEY, 4);
        }
    }

    public static boolean isPermissionRequested(Context context) {
        if (context == null) return false;
        return getSharedPrefs(context).getBoolean(PERMISSION_REQUEST_KEY, false);
    }

    public static boolean setCamGuideShown(Context context, boolean shown){
        return getSharedPrefs(context).putBoolean(CAM_GUIDE_SHOWN_FLAG, shown);
    }

    public static boolean isFirstRun(Context context) {
        // Ignores its argument and reads through getPrefs, so it works even with a null context.
        return getPrefs().getBoolean(FIRST_RUN_FLAG, true);
    }

    public static boolean isFirstEnterPremiumBm(Context context) {
        return getSharedPrefs(context).getBoolean(FIRST_ENTER_PREMIUM_BM_FLAG, true);
    }
    public static boolean isFirstSavePremiumBm(Context context) {
        return getSharedPrefs(context).getBoolean(FIRST_SAVE_PREMIUM_BM_FLAG, true);
    }

    public static void setCameraSecondMenuNeeded(Context context, boolean needed){
        if(context == null) return;
        getSharedPrefs(context).putBoolean(CAMERA_SECOND_MENU_FLAG, needed);
    }
    public static boolean isCameraSecondMenuNeeded(Context context){
        // Unlike most flags here, a null context yields true, matching the stored default.
        if(context == null) return true ;
        return getSharedPrefs(context).getBoolean(CAMERA_SECOND_MENU_FLAG, true);
    }

    public static boolean needsOldBmMigration(Context context) {
        try {
            SPUtils spUtils = AppConfig.getSharedPrefs(context);
            // Once the checked flag has been written it is returned on every later call. Because
            // the migration branch writes true, the answer stays true after the first positive
            // result.
            if (spUtils.contains(OLD_BM_VERSION_CHECKED_FLAG)) {
                return spUtils.getBoolean(OLD_BM_VERSION_CHECKED_FLAG, false);
            }
            boolean isFirstRun = spUtils.getBoolean(FIRST_RUN_FLAG, true);
            // This is the stored code from the last saving getAppVersionStatus call, not the
            // installed one; calling this after that call has saved sees the new code instead.
            int curVersionCode = spUtils.getInt(VERSION_CODE_KEY, 0);
            // 下列两条满足其一(第一次打开)即不肯能需要 old bm 迁移, 直接 return
            if (isFirstRun || curVersionCode <= 0)
                return false;
            // Example: stored 104000000 is below 104010100, so both check flags are set and true
            // is returned. A stored 104010100 returns false and writes nothing, so it is evaluated
            // again next time.
            if (!isOldBmVersionChecked(context) && curVersionCode < 104010100) {
                spUtils.putBoolean(OLD_BM_VERSION_CHECKED_FLAG, true);
                setOldBmVersionChecked(context, true);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isOldBmVersionChecked(Context context) {
        return getSharedPrefs(context).getBoolean(OLD_BM_VERSION_CHECK_FLAG, false);
    }

    private static void setOldBmVersionChecked(Context context, boolean flag) {
        getSharedPrefs(context).putBoolean(OLD_BM_VERSION_CHECK_FLAG, flag);
    }

    public static void setFirstSaveShare(Context context, boolean flag) {
        if (context == null) return;
        getSharedPrefs(context).putBoolean(FIRST_SAVE_SHARE_FLAG, flag);
    }

    public static boolean isSubscribeScrollerShown(Context context) {
        return getSharedPrefs(context).getBoolean(SUBSCRIBE_SCROLLER_FLAG, true);
    }

    public static void setSubscribeScrollerShown(Context context, boolean status) {
        getSharedPrefs(context).putBoolean(SUBSCRIBE_SCROLLER_FLAG, status);
    }

    public static void setNewFeatureNeeded(Context context, boolean flag){
        if(context == null) return;
        getSharedPrefs(context).putBoolean(NEW_FEATURE_NEEDED_FLAG, flag);
    }

    public static boolean isFeatureBitNotSet(int bit){
        // True unless every bit of the argument is already in the mask. Mask 1 and argument 3 give
        // 1, which is not 3, so the result is true.
        return (featureMask & bit) != bit;
    }

    public static boolean isFirstEnhanceBrushTips(Context context){
        if(context == null) return false ;
        // A null context returns false although an unset key defaults to true, so callers cannot
        // read a null context as first use.
        return getSharedPrefs(context).getBoolean(FIRST_ENHANCE_BRUSH_TIPS_FLAG, true);
    }

    public static void setFirstEnhanceBrushTips(Context context, boolean isFirst){
        if(context == null) return;
        getSharedPrefs(context).putBoolean(FIRST_ENHANCE_BRUSH_TIPS_FLAG, isFirst);
    }

    public static void setFirstEnterPremiumBm(Context context, boolean first){
        getSharedPrefs(context).putBoolean(FIRST_ENTER_PREMIUM_BM_FLAG, first);
    }

    public static void setMykitDefaultEditor(Context context, boolean enable){
        if (context == null) return;
        getSharedPrefs(context).putBoolean(MYKIT_DEFAULT_EDITOR_FLAG, enable);
    }

    public static boolean isMykitDefaultEditor(Context context, boolean defaultValue){
        // defaultValue is used only for a null context; with a context, an unset key still reads
        // false.
        return context == null ? defaultValue : getSharedPrefs(context).getBoolean(MYKIT_DEFAULT_EDITOR_FLAG, false);
    }

    public static void setFirstSaveMykitDefault(Context context, boolean first){
        if (context == null) return;
        getSharedPrefs(context).putBoolean(FIRST_SAVE_MYKIT_DEFAULT_FLAG, first);
    }

    public static boolean isFirstSaveMykitDefault(Context context, boolean defaultValue){
        // As above, defaultValue applies only to a null context; an unset key reads true.
        return context == null ? defaultValue : getSharedPrefs(context).getBoolean(FIRST_SAVE_MYKIT_DEFAULT_FLAG, true);
    }

    public static void setFirstSavePremiumBm(Context context, boolean first){
        getSharedPrefs(context).putBoolean(FIRST_SAVE_PREMIUM_BM_FLAG, first);
    }

    public static boolean isOnboardingOpened(Context context){
        if(context == null) return false;
        return getSharedPrefs(context).getBoolean(ONBOARDING_OPENED_KEY, false);
    }

    public static void setOnboardingOpened(Context context, boolean first){
        if(context == null) return;
        getSharedPrefs(context).putBoolean(ONBOARDING_OPENED_KEY, first);
    }

    public static boolean isFirstEnhanceEraserTips(Context context){
        if(context == null) return false;
        return getSharedPrefs(context).getBoolean(FIRST_ENHANCE_ERASER_TIPS_FLAG, true);
    }

    public static void setFirstEnhanceEraserTips(Context context, boolean isFirst){
        if(context == null) return;
        getSharedPrefs(context).putBoolean(FIRST_ENHANCE_ERASER_TIPS_FLAG, isFirst);
    }

    public static boolean isFirstHairDyeFine(Context context){
        if(context == null) return false;
        return getSharedPrefs(context).getBoolean(FIRST_HAIR_DYE_FINE_FLAG, true);
    }

    public static void setFirstHairDyeFine(Context context, boolean first){
        if(context == null) return;
        getSharedPrefs(context).putBoolean(FIRST_HAIR_DYE_FINE_FLAG, first);
    }

    public static boolean isFirstHairDyeFineTips(Context context){
        if(context == null) return false;
        return getSharedPrefs(context).getBoolean(FIRST_HAIR_DYE_FINE_TIPS_FLAG, true);
    }

    public static void setFirstHairDyeFineTips(Context context, boolean first){
        if(context == null) return;
        getSharedPrefs(context).putBoolean(FIRST_HAIR_DYE_FINE_TIPS_FLAG, first);
    }

    public static boolean isFirstMyLookTips(Context context){
        if(context == null) return false;
        return getSharedPrefs(context).getBoolean(FIRST_MYLOOK_TIPS_FLAG, true);
    }

    public static void setFirstMyLookTips(Context context, boolean first){
        if(context == null) return;
        getSharedPrefs(context).putBoolean(FIRST_MYLOOK_TIPS_FLAG, first);
    }

    public static void setUserFromAsia(Context context, boolean asia) {
        if (context == null) return;
        getSharedPrefs(context).putBoolean(USER_FROM_ASIA_FLAG, asia);
    }

    public static void setUserAreaInit(Context context, boolean initialized) {
        if (context == null) return;
        getSharedPrefs(context).putBoolean(USER_AREA_INIT_FLAG, initialized);
    }

    public static void setPermissionRequested(Context context, boolean requested) {
        if (context == null) return;
        getSharedPrefs(context).putBoolean(PERMISSION_REQUEST_KEY, requested);
    }

    public static void setTrack3LoyalAchieved(Context context, boolean achieved) {
        if (context == null) return;
        getSharedPrefs(context).putBoolean(TRACK_3LOYAL_ACHIEVED_FLAG, achieved);
    }

    public static void setHomeModelUpdate(Context context, int value) {
        if (context == null) return;
        getSharedPrefs(context).putInt(HOME_MODEL_UPDATE_KEY, value);
    }

    public static void setPraiseValue(Context context, int value) {
        if (context == null) return;
        getSharedPrefs(context).putInt(PRAISE_VALUE_KEY, value);
    }

    private static void setFirstRunTime(Context context, long time) {
        if (context == null) return;
        getSharedPrefs(context).putLong(FIRST_RUN_TIME_KEY, time);
    }


    public static int getEnterCameraTimes(Context context) {
        if (context == null) return 0;
        return getSharedPrefs(context).getInt(ENTER_CAMERA_TIMES_KEY, 0);
    }

    public static void setEnterCameraTimes(Context context, int times) {
        if (context == null) return;
        getSharedPrefs(context).putInt(ENTER_CAMERA_TIMES_KEY, times);
    }


    /**
     * Reads any caller-supplied key with a default of true, the opposite of isFlagSet, which
     * defaults to false for the same key.
     */
    public static boolean isFlagEnabled(Context context, String key) {
        if (context == null)
            return true;
        else
            return getSharedPrefs(context).getBoolean(key, true);
    }

    public static String getOpenAppLocation(Context context){
        // Null for a null context or an unset key; callers must check before use.
        if (context == null)
            return null;
        else
            return getSharedPrefs(context).getString(OPEN_APP_LOCATION_KEY, null);
    }



    public static boolean isPurchaseUnlocked(Context context, String featureName) {
        // The key is the prefix plus the feature name, so each feature has its own entry, for
        // example "sp_pucrchase_unlock:" followed by the name. A null name is concatenated as the
        // text "null".
        return getSharedPrefs(context).getBoolean(PURCHASE_UNLOCK_PREFIX + featureName, false);
    }

    public static void setFlag(Context context, String flagName, boolean flag) {
        if (context == null) return;
        getSharedPrefs(context).putBoolean(flagName, flag);
    }

    public static void setPurchaseUnlocked(Context context, String featureName, boolean purchased) {
        getSharedPrefs(context).putBoolean(PURCHASE_UNLOCK_PREFIX + featureName, purchased);
    }

    public static void setOpenAppLocation(Context context, String location) {
        if (context == null) return;
        getSharedPrefs(context).putString(OPEN_APP_LOCATION_KEY, location);
    }



    /**
     * Writes exactly as setFlag does, under the same caller-supplied key.
     */
    public static void setFlagByKey(Context context, String key, boolean value) {
        if (context == null) return;
        getSharedPrefs(context).putBoolean(key, value);
    }


    public static String getOpenAppLocationCode(Context context){
        if (context == null)
            return null;
        else
            return getSharedPrefs(context).getString(OPEN_APP_LOCATION_CODE_KEY, null);
    }


    /**
     * 设置打开app的位置信息的code
     */
    public static void setOpenAppLocationCode(Context context, String locationCode){
        if (context == null) return;
        getSharedPrefs(context).putString(OPEN_APP_LOCATION_CODE_KEY, locationCode);
    }


    public static void setEditSculptTab(Context context, int tab) {
        AppConfig.getSharedPrefs(context).putInt(AppConfig.EDIT_SCULPT_TAB_KEY, tab);
    }

    public static int getLanguageSetting(Context context) {
        return getSharedPrefs(context).getInt(AppConfig.LANGUAGE_SETTINGS_KEY, 0);
    }

    public static void setLanguageSetting(Context context, int languageType) {
        getSharedPrefs(context).putInt(AppConfig.LANGUAGE_SETTINGS_KEY, languageType);
    }

    public static boolean isFlagSet(Context context, String flagName){
        if (context == null) return false;
        return getSharedPrefs(context).getBoolean(flagName, false);
    }

    /**
     * Synchronized so that two threads cannot both run the GL probe and write the two keys
     * concurrently.
     */
    public static synchronized boolean isGl3Supported(Context context) {
        if (context == null) return false;
        SPUtils spUtils = getSharedPrefs(context);
        // The probe runs only while this flag is unset or true; afterwards each call returns the
        // stored result.
        if (spUtils.getBoolean(SHOULD_CHECK_GL3_KEY, true)) {
            // Requires an API level above JELLY_BEAN_MR2; short-circuiting means the segment
            // library's GL check is never called on older devices.
            boolean supported = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2
                    && MTPhotoSegment.checkGL3Support();
            LogUtils.logErrorMessage(LOG_TAG,"isGL3Support :" + supported);
            getSharedPrefs(context).putBoolean(GL3_SUPPORT_KEY, supported);
            // Cleared after the result is stored, so a crash between the two writes leads to a
            // fresh probe on the next call.
            getSharedPrefs(context).putBoolean(SHOULD_CHECK_GL3_KEY, false);
        }
        // Read back from storage even right after probing, so both paths return the value through
        // the same key.
        return getSharedPrefs(context).getBoolean(GL3_SUPPORT_KEY, false);
    }

    public static void setPurchaseShareUnlocked(Context context, boolean flag){
        getSharedPrefs(context).putBoolean(PURCHASE_SHARE_UNLOCK_KEY, flag);
    }
    public static boolean isPurchaseShareUnlocked(Context context){
        return getSharedPrefs(context).getBoolean(PURCHASE_SHARE_UNLOCK_KEY, false);
    }

    public static void setVipLauncherIcon(Context context, boolean flag){
        getSharedPrefs(context).putBoolean(VIP_LAUNCHER_ICON_KEY, flag);
    }

    public static void setHolidayMode(Context context, boolean flag){
        if (context == null) return;
        getSharedPrefs(context).putBoolean(HOLIDAY_MODE_FLAG, flag);
    }


}// end of class
