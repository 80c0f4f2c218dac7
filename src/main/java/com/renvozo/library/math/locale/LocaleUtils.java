/*
 * Maps the default locale to a small set of integer ids (0 to 6) and applies a chosen id to a
 * context's resources. getLocaleIndex reads Locale.getDefault() and picks an id, falling back to
 * ENGLISH_LOCALE. setLocale takes an id and rewrites the context's resource configuration. On N
 * and later, the system LocaleList is saved by setSystemLocales or by the first setLocale call, so
 * AUTO_LOCALE can restore it after a specific language was forced.
 */
package com.renvozo.library.math.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class LocaleUtils {

    /**
     * Ids passed to setLocale and returned by getLocaleIndex; in setLocale, values outside 1 to 6
     * behave like AUTO_LOCALE.
     */
    public static final int AUTO_LOCALE = 0;
    public static final int CHINA_LOCALE = 1;
    public static final int TRADITIONAL_CHINESE_LOCALE = 2;
    public static final int ENGLISH_LOCALE = 3;
    public static final int KOREAN_LOCALE = 4;
    public static final int JAPANESE_LOCALE = 5;
    public static final int THAI_LOCALE_ID = 6;

    public static final Locale THAI_LOCALE = new Locale("th", "TH", "TH");

    public static final String LANGUAGE_ZH = "zh";
    public static final String COUNTRY_CN = "cn";

    /**
     * Null until setSystemLocales or the first setLocale call on N or later; after that it is
     * reused.
     */
    private static LocaleList systemLocales;

    public static void setSystemLocales(LocaleList systemLocales) {
        LocaleUtils.systemLocales = systemLocales;
    }

    public static boolean isChineseChina() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // The country is lowercased before comparison, so zh_CN matches, while zh_TW or any
        // language other than zh does not.
        String country = locale.getCountry().toLowerCase();

        if (LANGUAGE_ZH.equals(language) && COUNTRY_CN.equals(country)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isChineseLanguage() {
        String language = Locale.getDefault().getLanguage();
        return LANGUAGE_ZH.equals(language);
    }

    public static void setLocale(Context context, int index) {
        // 7.0及以上保存系统语言列表，自动模式时恢复
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only the first call captures the list, so later calls keep the list saved first.
            if (systemLocales == null) {
                systemLocales = LocaleList.getDefault();
            }
            if (index == AUTO_LOCALE) {
                // Restoring the list also resets Locale.getDefault(), which the default branch of
                // the switch below then reads.
                LocaleList.setDefault(systemLocales);
            }
        }

        // The Configuration object is changed in place and then applied with updateConfiguration.
        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        switch (index) {
            case CHINA_LOCALE:
                config.locale = Locale.CHINA;
                break;
            case TRADITIONAL_CHINESE_LOCALE:
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case ENGLISH_LOCALE:
                config.locale = Locale.ENGLISH;
                break;
            case KOREAN_LOCALE:
                config.locale = Locale.KOREAN;
                break;
            case JAPANESE_LOCALE:
                config.locale = Locale.JAPANESE;
                break;
            case THAI_LOCALE_ID:
                config.locale = THAI_LOCALE;
                break;
            // AUTO_LOCALE and any unknown id fall back to the current default Locale.
            default:
                config.locale = Locale.getDefault();
                break;
        }
        context.getResources().updateConfiguration(config, dm);
    }

    public static int getLocaleIndex() {
        Locale locale = Locale.getDefault();
        // English is the fallback for a missing locale or country and for any language not matched
        // below.
        int index = ENGLISH_LOCALE;
        if (locale == null) {
            return index;
        }
        if (locale.getCountry() == null) {
            return index;
        }
        // Example: ko_KR gives country KR and language KO, so KOREAN_LOCALE. zh_SG matches none of
        // the Chinese branches and ends as ENGLISH_LOCALE.
        String country = locale.getCountry().toUpperCase(locale);
        String language = locale.getLanguage().toUpperCase(locale);

        if ("CN".equals(country) && "ZH".equals(language)) {
            index = CHINA_LOCALE;
        } else if (("TW".equals(country) || "HK".equals(country)) && "ZH".equals(language)) {
            index = TRADITIONAL_CHINESE_LOCALE;
        } else if ("EN".equals(country) || "EN".equals(language)) {
            index = ENGLISH_LOCALE;
        } else if ("KR".equals(country) || "KO".equals(language)) {
            index = KOREAN_LOCALE;
        } else if ("JP".equals(country) || "JA".equals(language)) {
            index = JAPANESE_LOCALE;
        } else if ("TH".equals(country)) {
            // Thai is recognised only by the country TH, not by the language.
            index = THAI_LOCALE_ID;
        }
        return index;
    }

    public static boolean isChineseLocaleId(int localeId) {
        return localeId == CHINA_LOCALE || localeId == TRADITIONAL_CHINESE_LOCALE;
    }

}
