/*
 * Reads the chosen language index from a private SharedPreferences file and resolves it through
 * Language; for index 0 or an unknown index every query falls back to the system locale.
 * wrapContext builds a copied configuration for a new base context, while applyLanguage rewrites
 * the given resources' configuration in place. A changed-language flag in the same file lets
 * setLanguageChanged and refreshLocalLanguage apply a new choice once to the application's
 * resources.
 */
package com.lanvaria.library.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The language the user chose in the app (the index of a Language, stored as the app's language
 * setting; 0 means the system's), applied to contexts and resources.
 */
public final class LanguageUtil {
    private static final String PREFS = "APP_CONFIG_NAME";
    private static final String KEY_LANGUAGE = "app_language_settings";
    private static final String KEY_LANGUAGE_CHANGED = "app_language_changed";

    /**
     * Language groups that change which share targets the app offers.
     */
    public enum AirBrushLanguage {
        ZH, JA, KO, OTHER
    }

    private LanguageUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int storedIndex(Context context) {
        // A null context reads as 0, so callers get AUTO and the system locale.
        return context == null ? 0 : prefs(context).getInt(KEY_LANGUAGE, 0);
    }

    public static Language getCurrentLanguage(Context context) {
        return Language.fromIndex(storedIndex(context));
    }

    public static Language getLanguage2(Context context) {
        return getCurrentLanguage(context);
    }

    /**
     * Locale of the chosen language, or the system's.
     */
    public static Locale getAppLanguageLocale(Context context) {
        return getCurrentLanguage(context).getLocale();
    }

    /**
     * Language tag sent to the servers, e.g. "en" or "zh-Hans".
     */
    public static String getLanguage() {
        // Uses the application context, so the result follows the stored choice rather than any
        // one activity's configuration.
        return toTag(getAppLanguageLocale(AppContextHolder.getContext()));
    }

    public static String getLanguageCode() {
        return getLanguage();
    }

    public static String getLanguageName(Context context) {
        return toTag(getAppLanguageLocale(context));
    }

    private static String toTag(Locale locale) {
        String language = locale.getLanguage();
        String script = locale.getScript();
        // A Chinese locale without a script takes one from its region: TW, HK and MO give Hant and
        // anything else gives Hans, so zh_TW becomes zh-Hant and zh_CN becomes zh-Hans.
        if ("zh".equals(language) && TextUtils.isEmpty(script)) {
            String country = locale.getCountry();
            script = "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? "Hant" : "Hans";
        }
        // Other languages drop the region: pt_BR gives pt and en_US gives en.
        return TextUtils.isEmpty(script) ? language : language + "-" + script;
    }

    /**
     * The chosen language's name written in that language.
     */
    public static String getLanguageDisplayName(Context context) {
        Locale locale = getAppLanguageLocale(context);
        String name = locale.getDisplayLanguage(locale);
        if (TextUtils.isEmpty(name)) {
            return locale.getLanguage();
        }
        // The first letter is upper-cased using the locale itself, so "français" becomes
        // "Français".
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /**
     * The system locale (its country is the user's region).
     */
    public static Locale getLocale() {
        // This is the default locale, not the app's chosen language, so region checks follow the
        // device setting.
        return Locale.getDefault();
    }

    public static Locale getCurrentLocale() {
        return getLocale();
    }

    /**
     * Groups by the app's chosen language, or by the system's for AUTO; zh covers both Hans and
     * Hant.
     */
    public static AirBrushLanguage getCurrentLanguage() {
        String language = getAppLanguageLocale(AppContextHolder.getContext()).getLanguage();
        if ("zh".equals(language)) {
            return AirBrushLanguage.ZH;
        } else if ("ja".equals(language)) {
            return AirBrushLanguage.JA;
        } else if ("ko".equals(language)) {
            return AirBrushLanguage.KO;
        }
        return AirBrushLanguage.OTHER;
    }

    /**
     * Mainland China, where the Facebook services are not reachable.
     */
    public static boolean isRestrictedRegion() {
        // Decided by the device locale's country, not the app language: a device set to zh_CN
        // gives true even when the app shows English.
        return "CN".equalsIgnoreCase(getLocale().getCountry());
    }

    public static void setLanguageChanged(Context context, boolean changed) {
        prefs(context).edit().putBoolean(KEY_LANGUAGE_CHANGED, changed).apply();
    }

    /**
     * After the user changed the language, applies it to the application's resources once.
     */
    public static void refreshLocalLanguage() {
        Context context = AppContextHolder.getContext();
        // Nothing happens unless setLanguageChanged(true) ran earlier; the flag is cleared only
        // after the language has been applied.
        if (context == null || !prefs(context).getBoolean(KEY_LANGUAGE_CHANGED, false)) {
            return;
        }
        applyLanguage(context);
        setLanguageChanged(context, false);
    }

    public static Context wrapContext(Context newBase) {
        // For AUTO the base is returned untouched, keeping the system configuration.
        if (storedIndex(newBase) == 0) {
            return newBase;
        }
        // The configuration is copied so that the base context's own configuration is left
        // unchanged; only the new context carries the locale.
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.setLocale(getAppLanguageLocale(newBase));
        return newBase.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    public static void applyLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(getAppLanguageLocale(context));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void applyCurrentLanguage(Context context) {
        applyLanguage(context);
    }
}
