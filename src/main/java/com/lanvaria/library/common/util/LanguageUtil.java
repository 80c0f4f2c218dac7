package com.lanvaria.library.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The language the user chose in the app (stored in preferences; empty means the system's),
 * applied to contexts and resources.
 */
public final class LanguageUtil {
    private static final String PREFS = "language_prefs";
    private static final String KEY_LANGUAGE = "app_language";

    private LanguageUtil() {
    }

    private static String storedLanguage(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(KEY_LANGUAGE, "");
    }

    /**
     * Locale of the chosen language (a tag such as "zh-Hans" or "pt"), or the system's.
     */
    public static Locale getAppLanguageLocale(Context context) {
        String tag = storedLanguage(context);
        return TextUtils.isEmpty(tag) ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    /**
     * Language tag sent to the servers, e.g. "en" or "zh-Hans".
     */
    public static String getLanguage() {
        Locale locale = getAppLanguageLocale(AppContextHolder.getContext());
        String script = locale.getScript();
        return TextUtils.isEmpty(script) ? locale.getLanguage() : locale.getLanguage() + "-" + script;
    }

    public static Context wrapContext(Context newBase) {
        if (TextUtils.isEmpty(storedLanguage(newBase))) {
            return newBase;
        }
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.setLocale(getAppLanguageLocale(newBase));
        return newBase.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    public static void applyLanguage(Context context) {
        if (TextUtils.isEmpty(storedLanguage(context))) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(getAppLanguageLocale(context));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
