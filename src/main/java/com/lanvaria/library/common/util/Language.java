/*
 * Maps the stored language-setting number to a locale. AUTO holds none and resolves to the default
 * locale at the moment getLocale is called.
 */
package com.lanvaria.library.common.util;

import java.util.Locale;

/**
 * The languages the user can pick in the app, by the index stored as the language setting
 * (0 follows the system).
 */
public enum Language {
    AUTO(0, null),
    ENGLISH(1, Locale.ENGLISH),
    PT(2, new Locale("pt")),
    ES(3, new Locale("es")),
    RU(4, new Locale("ru")),
    /**
     * Built with an explicit Hans script and CN region, so LanguageUtil's tag becomes zh-Hans.
     */
    ZH_HANS(5, new Locale.Builder().setLanguage("zh").setScript("Hans").setRegion("CN").build()),
    DE(6, Locale.GERMAN);

    private final int index;
    private final Locale locale;

    Language(int index, Locale locale) {
        this.index = index;
        this.locale = locale;
    }

    public int languageIndex() {
        return index;
    }

    /**
     * The language's locale; AUTO gives the system's.
     */
    public Locale getLocale() {
        return locale == null ? Locale.getDefault() : locale;
    }

    public static Language fromIndex(int index) {
        for (Language language : values()) {
            if (language.index == index) {
                return language;
            }
        }
        // Unknown indexes fall back to AUTO, which is the system language, instead of failing.
        return AUTO;
    }
}
