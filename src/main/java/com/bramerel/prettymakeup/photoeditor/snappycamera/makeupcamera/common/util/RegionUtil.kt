/*
 * Region and language checks. EU and Japan tests compare AppConfig's open-app location code, and
 * the restricted-region check is passed through to LanguageUtil. getLanguageCode maps the default
 * Locale to one of a few codes, falling back to "en".
 */
@file:JvmName("RegionUtil")

package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.lanvaria.library.common.util.LanguageUtil
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig
import java.util.Locale

/**
 * Comma-joined upper-case codes searched by isEuCountryCode; GB is included.
 */
const val EU_COUNTRY_CODES =
    "AT,BE,BG,CY,HR,CZ,DK,EE,FI,FR,DE,GR,HU,IE,IT,LV,LT,LU,MT,NL,PL,PT,RO,SK,SI,ES,SE,GB"

private fun isEuCountryCode(countryCode: String?): Boolean {
    // Null or empty codes count as outside the list; others are upper-cased before the search.
    if (TextUtils.isEmpty(countryCode)) {
        return false
    }
    val upperCase = countryCode!!.uppercase(Locale.getDefault())
    return EU_COUNTRY_CODES.contains(upperCase)
}

fun isJapan(context: Context?): Boolean {
    if (null == context) {
        return false
    }
    return "JP" == AppConfig.getOpenAppLocationCode(context)
}


/**
 * The restricted region of LanguageUtil, asked for with a context by the camera screens.
 */
fun isRestricted(context: Context?): Boolean = LanguageUtil.isRestrictedRegion()

/**
 * Same result as isRestricted; neither function reads its context argument.
 */
fun isRestrictedRegion(context: Context?): Boolean = isRestricted(context)


fun isInEu(context: Context): Boolean {
    val cc: String = com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig.getOpenAppLocationCode(context)
    return isEuCountryCode(cc)
}

/***
 * 这里的语言code可能带地区，例如 zh-rCN,这里返回是zh-Hans, zh-rTw 是繁体之类的，暂不支持
 */
fun getLanguageCode(): String {
    var languageCode = Locale.getDefault().language
    var script = ""
    // The script is available only from API 21; before that it stays empty, so Chinese detection
    // relies on the country alone.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        script = Locale.getDefault().script
    }
    // The check asks whether the literal contains the language code, so "pt" matches "pt-rBR" and
    // "ru" matches "ru-rRU"; a language not listed here becomes "en".
    if ("es".contains(languageCode)) {
        languageCode = "es"
    } else if ("pt-rBR".contains(languageCode)) {
        languageCode = "pt"
    } else if ("ru-rRU".contains(languageCode)) {
        languageCode = "ru"
    } else if ("hi-rIN".contains(languageCode)) {
        languageCode = "hi"
    } else if (Locale.CHINESE.language.contains(languageCode)) {
        // Chinese counts as simplified when the country is CN or the script is Hans, giving
        // "zh-Hans"; other Chinese locales, such as Taiwan, fall back to "en".
        val locale = Locale.getDefault().country.uppercase(Locale.getDefault())
        languageCode = if (TextUtils.equals("CN", locale) || TextUtils.equals(
                script,
                "Hans"
            )
        ) {
            "zh-Hans"
        } else {
            "en"
        }
    } else {
        languageCode = "en"
    }
    return languageCode
}
