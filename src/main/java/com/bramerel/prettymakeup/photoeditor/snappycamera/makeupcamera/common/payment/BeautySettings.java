/*
 * Persists the camera's beauty options, filter choices and color settings in one lazily created
 * key-value store named by beautyConfigName. Most features have a group of accessors over one key:
 * a setter, a plain reader that falls back to false, a Default or ByDevice reader that falls back
 * to true or to a region-based value, a has check for whether a value was ever stored, and a clear
 * that removes it. Per-color filter entries use keys built by appending the color to a fixed
 * prefix. Random filter records are kept as a JSON array of Gson-encoded strings and rebuilt into
 * a map keyed by record id.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvaria.library.common.util.MmkvStore;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup.FilterUsageRecord;

import java.util.HashMap;

import org.json.JSONArray;

public class BeautySettings {

    public static final String beautyConfigName = "BEAUTY_CONFIG_NAME";
    /**
     * Shared by every accessor; getConfig creates it on first use and reuses it afterwards.
     */
    private static MmkvStore beautyConfig;
    private static final String acneKey = "NEED_ACNE";
    private static final String adjustSkinModeKey = "ADJUST_SKIN_MODE";
    private static final String slimFaceKey = "NEED_SLIM_FACE";
    private static final String darkCircleKey = "NEED_REMOVE_DARK_CIRCLE";
    private static final String whiteTeethKey = "NEED_WHITE_TEETH";
    private static final String needHdKey = "NEED_HD";
    private static final String needOptimizeLightKey = "NEED_OPTIMIZE_LIGHT";
    private static final String smoothLevelKey = "SMOOTH_LEVEL";
    private static final String enlightEyesKey = "NEED_ENLIGHT_EYES";
    private static final String enlargeEyesKey = "NEED_ENLARGE_EYES";
    private static final String moistLipKey = "NEED_MOIST_LIP";
    private static final String filterPositionKey = "FILTER_POSITION";
    private static final String filterIdKey = "FILTER_ID";
    private static final String randomFilterBeansKey = "RANDOM_FILTER_BEANS";
    private static final String blurKey = "NEED_BLUR";
    private static final String darkCornerKey = "NEED_DARK_CORNER";
    private static final String gridLineKey = "NEED_GRID_LINE";
    private static final String tipsFilterGetMoreKey = "TIPS_FILTER_GET_MORE";
    private static final String colorEffectKey = "color_effect";
    private static final String colorIdKey = "COLOR_ID";

    /**
     * Mode values used by setSkinMode and getSkinMode.
     */
    public static final int skinModeNone = 0;
    public static final int skinModeSoft = 1;
    public static final int skinModeStrong = 2;


    /**
     * Builds the store on first use from the application context, so the static field does not
     * hold an activity, and is synchronized so two threads cannot each build one. The context is
     * dereferenced only on that first call: a null context fails there, but it passes once the
     * store exists, which is why the readers without a null check still work after startup.
     */
    private static synchronized MmkvStore getConfig(Context context) {
        if (null == beautyConfig) {
            beautyConfig = new MmkvStore(context.getApplicationContext(), beautyConfigName);
        }
        return beautyConfig;
    }

    /**
     * Falls back to true, so the tip shows until setShowFilterTips stores false; the setter
     * returns the store's put result.
     */
    public static boolean shouldShowFilterTips(Context context) {
        return getConfig(context).getBoolean(tipsFilterGetMoreKey, true);
    }

    public static boolean setShowFilterTips(Context context, boolean record) {
        return getConfig(context).putBoolean(tipsFilterGetMoreKey, record);
    }

    public static void setAcneOn(Context context, boolean show) {
        if (context == null) {
            return;
        }

        getConfig(context).putBoolean(acneKey, show);
    }

    /**
     * Shares acneKey with isAcneOnByDefault. Both return the stored value when one exists and
     * differ only in the fallback, which is false here and true there. There is no null check, so
     * a null context works only after the store has been created.
     */
    public static boolean isAcneOn(Context context) {
        return getConfig(context).getBoolean(acneKey, false);
    }

    public static boolean isAcneOnByDefault(Context context) {
        if (context == null) {
            return false;
        }
        return getConfig(context).getBoolean(acneKey, true);
    }

    /**
     * Tells an explicit user choice apart from a fallback, since the readers return the same
     * booleans in both cases.
     */
    public static boolean hasAcneSetting(Context context) {
        return getConfig(context).containsKey(acneKey);
    }

    public static void setDarkCornerOn(Context context, boolean show) {
        if (context == null) {
            return;
        }

        getConfig(context).putBoolean(darkCornerKey, show);
    }

    public static void setGridLineOn(Context context, boolean show) {
        if (context == null) {
            return;
        }

        getConfig(context).putBoolean(gridLineKey, show);
    }

    public static boolean isBlurOn(Context context) {
        if (context == null) {
            return false;
        }
        return getConfig(context).getBoolean(blurKey, false);
    }

    public static boolean isDarkCornerOn(Context context) {
        if (context == null) {
            return false;
        }
        return getConfig(context).getBoolean(darkCornerKey, false);
    }

    public static boolean isGridLineOn(Context context) {
        if (context == null) {
            return false;
        }
        return getConfig(context).getBoolean(gridLineKey, false);
    }

    public static void setEnlargeEyesOn(Context context, boolean show) {
        if (context == null) {
            return;
        }

        getConfig(context).putBoolean(enlargeEyesKey, show);
    }

    public static boolean isEnlargeEyesOn(Context context) {
        return getConfig(context).getBoolean(enlargeEyesKey, false);
    }

    public static boolean hasEnlargeEyesSetting(Context context) {
        return getConfig(context).containsKey(enlargeEyesKey);
    }

    /**
     * The fallback depends on region: with no stored value, users AppConfig reports as from Asia
     * get true and all others get false. A stored value wins in both cases.
     */
    public static boolean isEnlargeEyesOnByDevice(Context context) {
        if (context == null) {
            return false;
        }
        if (AppConfig.isUserFromAsia(context)) {
            return getConfig(context).getBoolean(enlargeEyesKey, true);
        }
        return getConfig(context).getBoolean(enlargeEyesKey, false);
    }

    public static void setBlurOn(Context context, boolean show) {
        if (context == null) {
            return;
        }

        getConfig(context).putBoolean(blurKey, show);
    }

    /**
     * Applies the same region rule as isEnlargeEyesOnByDevice, over slimFaceKey. isSlimFaceOn
     * reads the same key with a plain false fallback.
     */
    public static boolean isSlimFaceEnabledByDevice(Context context) {
        if (context == null) {
            return false;
        }
        if (AppConfig.isUserFromAsia(context)) {
            return getConfig(context).getBoolean(slimFaceKey, true);
        }
        return getConfig(context).getBoolean(slimFaceKey, false);
    }

    /**
     * Stores the level as given, with no range check.
     */
    public static void setSmoothLevel(Context context, int value) {
        if (context == null) {
            return;
        }
        getConfig(context).putInt(smoothLevelKey, value);
    }

    /**
     * The fallback is 2, raised to 3 for users AppConfig reports as from Asia, and a null context
     * also gives 2. Example: an Asian-region user with nothing stored gets 3, and after
     * setSmoothLevel(ctx, 1) the same user gets 1.
     */
    public static int getSmoothLevel(Context context) {
        if (context == null) {
            return 2;
        }

        if (AppConfig.isUserFromAsia(context)) {
            return getConfig(context).getInt(smoothLevelKey, 3);
        }

        return getConfig(context).getInt(smoothLevelKey, 2);
    }

    /**
     * Removes the stored smooth level, so the next getSmoothLevel returns the region fallback
     * again, and passes back whatever the store's remove reports.
     */
    public static boolean isSmoothLevelSet(Context context) {
        return getConfig(context).remove(smoothLevelKey);
    }

    public static boolean hasSmoothLevelSetting(Context context) {
        return getConfig(context).containsKey(smoothLevelKey);
    }


    public static int getFilterPosition(Context context) {
        if (context == null) {
            return 0;
        }
        return getConfig(context).getInt(filterPositionKey, 0);
    }

    public static void setFilterPosition(Context context, int position) {
        if (context == null) {
            return;
        }

        getConfig(context).putInt(filterPositionKey, position);
    }

    public static int getFilterId(Context context) {
        if (context == null) {
            return 0;
        }

        return getConfig(context).getInt(filterIdKey, 0);
    }

    public static void setFilterId(Context context, int filterId) {
        if (context == null) {
            return;
        }
        getConfig(context).putInt(filterIdKey, filterId);
    }

    public static String getColorId(Context context) {
        if (context == null) {
            return "";
        }
        return getConfig(context).getString(colorIdKey, "");
    }

    public static void setColorId(Context context, String id) {
        if (context == null) {
            return;
        }
        getConfig(context).putString(colorIdKey, id);
    }

    /**
     * Each selected color has its own entry, "filter_" followed by the number; for example,
     * selectedColor 4 reads "filter_4". It returns 0 for a color never set or for a null context.
     */
    public static int getFilter(int selectedColor, Context context) {
        if (context == null) {
            return 0;
        }

        return getConfig(context).getInt("filter_" + selectedColor, 0);
    }

    public static void setFilter(int selectedColor, Context context, int filterId) {
        if (context == null) {
            return;
        }
        getConfig(context).putInt("filter_" + selectedColor, filterId);
    }

    /**
     * Only ever writes true. Once this has been called, isColorEffectOn keeps returning true,
     * because no method here stores false.
     */
    public static void setColorEffectOn(Context context) {
        if (context == null) {
            return;
        }
        getConfig(context).putBoolean(colorEffectKey, true);
    }

    public static boolean isColorEffectOn(Context context) {
        if (context == null) {
            return false;
        }
        return getConfig(context).getBoolean(colorEffectKey, false);
    }

    /**
     * Keyed by "color_filter_" plus the color string, so "warm" reads "color_filter_warm"; a color
     * that was never set gives 0.0f.
     */
    public static float getColorFilter(String color, Context context) {
        if (context == null) {
            return 0f;
        }
        return getConfig(context).getFloat("color_filter_" + color, 0.0f);
    }

    public static void setColorFilter(String color, Context context, float sb) {
        if (context == null) {
            return;
        }
        getConfig(context).putFloat("color_filter_" + color, sb);
    }

    /**
     * Uses the prefix "filter_sb_", which differs from getFilter's "filter_", so color 4 maps to
     * "filter_sb_4" and "filter_4" without a clash. It returns -1 both for a null context and for
     * a color with nothing stored.
     */
    public static int getFilterSb(int selectedColor, Context context) {
        if (context == null) {
            return -1;
        }
        return getConfig(context).getInt("filter_sb_" + selectedColor, -1);
    }

    public static void setFilterSb(int selectedColor, Context context, int filterSb) {
        if (context == null) {
            return;
        }
        getConfig(context).putInt("filter_sb_" + selectedColor, filterSb);
    }

    /**
     * Reads enlightEyesKey with a true fallback, while isEnlightEyesOn reads the same key with
     * false, so the two agree once a value is stored.
     */
    public static boolean isEnlightEyesOnDefault(Context context) {
        if (context == null) {
            return false;
        }
        return getConfig(context).getBoolean(enlightEyesKey, true);
    }

    public static void setEnlightEyesOn(Context context, boolean show) {
        if (context == null) {
            return;
        }
        getConfig(context).putBoolean(enlightEyesKey, show);
    }

    public static boolean hasEnlightEyesSetting(Context context) {
        return getConfig(context).containsKey(enlightEyesKey);
    }

    public static boolean isEnlightEyesOn(Context context) {
        return getConfig(context).getBoolean(enlightEyesKey, false);
    }


    /**
     * Moist lip, dark circle and white teeth follow the same pairing of true-fallback and
     * false-fallback readers as enlight eyes.
     */
    public static boolean isMoistLipOnDefault(Context context) {
        if (context == null) {
            return false;
        }
        return getConfig(context).getBoolean(moistLipKey, true);
    }

    public static void setMoistLipOn(Context context, boolean show) {
        if (context == null) {
            return;
        }

        getConfig(context).putBoolean(moistLipKey, show);
    }

    public static boolean hasMoistLipSetting(Context context) {
        return getConfig(context).containsKey(moistLipKey);
    }

    public static boolean isMoistLipOn(Context context) {
        return getConfig(context).getBoolean(moistLipKey, false);
    }

    public static boolean isDarkCircleRemoveOnDefault(Context context) {
        if (context == null) {
            return false;
        }

        return getConfig(context).getBoolean(darkCircleKey, true);
    }

    public static boolean hasDarkCircleSetting(Context context) {
        return getConfig(context).containsKey(darkCircleKey);
    }

    public static void setDarkCircleRemoveOn(Context context, boolean show) {
        if (context == null) {
            return;
        }

        getConfig(context).putBoolean(darkCircleKey, show);
    }

    public static boolean isDarkCircleRemoveOn(Context context) {
        return getConfig(context).getBoolean(darkCircleKey, false);
    }

    /**
     * Stores any int; values other than skinModeNone, skinModeSoft and skinModeStrong are not
     * rejected.
     */
    public static void setSkinMode(Context context, int skinMode) {
        if (context == null) {
            return;
        }

        getConfig(context).putInt(adjustSkinModeKey, skinMode);
    }

    /**
     * A null context gives 2, the same number as skinModeStrong. Otherwise a stored mode wins; if
     * none is stored, users AppConfig reports as from Asia get skinModeSoft and all others get
     * skinModeStrong.
     */
    public static int getSkinMode(Context context) {
        if (context == null) {
            return 2;
        }

        if (AppConfig.isUserFromAsia(context)) {
            return getConfig(context).getInt(adjustSkinModeKey, skinModeSoft);
        }

        return getConfig(context).getInt(adjustSkinModeKey, skinModeStrong);
    }

    /**
     * Removes the stored skin mode instead of reading it, so getSkinMode falls back to its region
     * default afterwards, and returns what the store's remove reports.
     */
    public static boolean isSkinModeAdjusted(Context context) {
        return getConfig(context).remove(adjustSkinModeKey);
    }

    public static boolean hasSkinModeSetting(Context context) {
        return getConfig(context).containsKey(adjustSkinModeKey);
    }


    public static boolean isSlimFaceOn(Context context) {
        return getConfig(context).getBoolean(slimFaceKey, false);
    }

    public static boolean hasSlimFaceSetting(Context context) {
        return getConfig(context).containsKey(slimFaceKey);
    }

    public static void setSlimFaceOn(Context context, boolean show) {
        if (context == null) {
            return;
        }
        getConfig(context).putBoolean(slimFaceKey, show);
    }

    public static boolean isWhiteTeethEnabledDefault(Context context) {
        if (context == null) {
            return false;
        }

        return getConfig(context).getBoolean(whiteTeethKey, true);
    }

    public static boolean isWhiteTeethOn(Context context) {
        return getConfig(context).getBoolean(whiteTeethKey, false);
    }

    public static boolean hasWhiteTeethSetting(Context context) {
        return getConfig(context).containsKey(whiteTeethKey);
    }

    public static void setWhiteTeethOn(Context context, boolean show) {
        if (context == null) {
            return;
        }

        getConfig(context).putBoolean(whiteTeethKey, show);
    }

    /**
     * Returns null for a null context and for a missing or empty stored string, but returns an
     * empty map for a stored empty array. Each array element is a JSON string that Gson decodes
     * into a FilterUsageRecord, keyed by getId, so records sharing an id keep only the last one.
     * On a parse failure the stack trace is printed, and the map holds whatever elements were
     * decoded before the failure.
     */
    public static HashMap<Integer, FilterUsageRecord> getRandomFilterBeans(Context context) {
        if (context == null) {
            return null;
        }
        String randomFilterBeansStr = getConfig(context).getString(randomFilterBeansKey, null);
        if (TextUtils.isEmpty(randomFilterBeansStr)) {
            return null;
        }
        HashMap<Integer, FilterUsageRecord> randomFilterBeans = new HashMap<>();
        try {
            JSONArray array = new JSONArray(randomFilterBeansStr);
            Gson mGson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                FilterUsageRecord bean = mGson.fromJson(array.getString(i), FilterUsageRecord.class);
                randomFilterBeans.put(bean.getId(), bean);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return randomFilterBeans;
    }

    /**
     * A null or empty map returns without writing, so it cannot clear an earlier list. Only the
     * map's values are written; the keys are dropped because getRandomFilterBeans rebuilds them
     * from each record's id.
     */
    public static void setRandomFilterBeans(Context context, HashMap<Integer, FilterUsageRecord> randomFilterBeans) {
        if (context == null) {
            return;
        }

        if (randomFilterBeans == null || randomFilterBeans.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        Gson gson = new Gson();

        for (FilterUsageRecord bean : randomFilterBeans.values()) {
            array.put(gson.toJson(bean));
        }
        // Overwrites the whole stored list, so any record missing from this map is lost.
        getConfig(context).putString(randomFilterBeansKey, array.toString());
    }


    // A pending setting is cleared once it has been copied into the beauty parameters.
    public static void clearSmoothLevelSetting(Context context) {
        getConfig(context).remove(smoothLevelKey);
    }

    public static void clearDarkCircleSetting(Context context) {
        getConfig(context).remove(darkCircleKey);
    }

    public static void clearSkinModeSetting(Context context) {
        getConfig(context).remove(adjustSkinModeKey);
    }

    public static void clearEnlightEyesSetting(Context context) {
        getConfig(context).remove(enlightEyesKey);
    }

    public static void clearWhiteTeethSetting(Context context) {
        getConfig(context).remove(whiteTeethKey);
    }

    public static void clearMoistLipSetting(Context context) {
        getConfig(context).remove(moistLipKey);
    }

    public static void clearEnlargeEyesSetting(Context context) {
        getConfig(context).remove(enlargeEyesKey);
    }

    public static void clearAcneSetting(Context context) {
        getConfig(context).remove(acneKey);
    }

    public static void clearSlimFaceSetting(Context context) {
        getConfig(context).remove(slimFaceKey);
    }

    private static final String whitenLevelKey = "WHITEN_LEVEL";
    private static final String noseSlimKey = "NEED_NOSE_SLIM";
    private static final String chinAdjustKey = "NEED_CHIN_ADJUST";
    private static final String mouthAdjustKey = "NEED_MOUTH_ADJUST";
    private static final String foreheadAdjustKey = "NEED_FOREHEAD_ADJUST";

    /**
     * With nothing stored, these readers give 0 and false. They have no null check, so a null
     * context works only once the store exists.
     */
    public static int getWhitenLevel(Context context) {
        return getConfig(context).getInt(whitenLevelKey, 0);
    }

    public static boolean isNoseSlimOn(Context context) {
        return getConfig(context).getBoolean(noseSlimKey, false);
    }

    public static boolean isChinAdjustOn(Context context) {
        return getConfig(context).getBoolean(chinAdjustKey, false);
    }

    public static boolean isMouthAdjustOn(Context context) {
        return getConfig(context).getBoolean(mouthAdjustKey, false);
    }

    public static boolean isForeheadAdjustOn(Context context) {
        return getConfig(context).getBoolean(foreheadAdjustKey, false);
    }
}
