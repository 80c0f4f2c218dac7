/*
 * Opens a Google Play help page in the browser. The page is picked from the app's language
 * setting, so users whose language has no matching page get the English one.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs

import android.content.Context

import com.lanvaria.library.common.util.LanguageUtil
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator

fun openLocalizedHelp(context: Context) {
    val language = LanguageUtil.getLanguage2(context)
    // German, Spanish, Russian and Portuguese each have a page. Chinese uses the simplified page
    // for country CN and the traditional page for any other country. Every other language falls
    // back to English.
    val supportPage = when (language.locale.language) {
        "de" -> "https://support.google.com/googleplay/answer/7018481?&hl=de"
        "es" -> "https://support.google.com/googleplay/answer/7018481?&hl=es"
        "ru" -> "https://support.google.com/googleplay/answer/7018481?&hl=ru"
        "pt" -> "https://support.google.com/googleplay/answer/7018481?&hl=pt"
        "zh" -> if (language.locale.country == "CN") {
            "https://support.google.com/googleplay/answer/7018481?hl=zh-Hans&ref_topic=1689236"
        } else {
            "https://support.google.com/googleplay/answer/7018481?hl=zh-HK&ref_topic=1689236"
        }
        else -> "https://support.google.com/googleplay/answer/7018481?hl=en&ref_topic=1689236"
    }

    IntentNavigator.openInBrowser(context, supportPage)
}
