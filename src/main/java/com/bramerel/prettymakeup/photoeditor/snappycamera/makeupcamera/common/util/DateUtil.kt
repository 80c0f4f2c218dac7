/*
 * Date helpers that count days from millisecond differences, format a duration as HH:MM:SS, and
 * format month and year in the app language's locale. addSkuPeriod extends a timestamp by the
 * period of a billing SKU.
 */
@file:JvmName("DateUtil")

package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util

import android.text.TextUtils
import com.lanvaria.library.common.util.AppContextHolder
import com.lanvaria.library.common.util.LanguageUtil
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

fun daysBetween(date1: Date?, date2: Date?): Int {
    return if (date1 == null || date2 == null) {
        // Divides by 86,400,000 ms and truncates toward zero; e.g. 36 hours gives 1, a date2
        // before date1 gives a negative count, and a null input gives 0.
        0
    } else ((date2.time - date1.time) / (24 * 60 * 60 * 1000)).toInt()
}

fun formatDuration(duration: Long): String {
    var duration = duration
    val oneDay = (24 * 60 * 60 * 1000).toLong()
    val oneHour = (60 * 60 * 1000).toLong()
    val oneMin = (60 * 1000).toLong()

    // Calculate hours
    duration %= oneDay
    val hour = duration / oneHour
    duration %= oneHour
    // Values below 10 get a leading zero so each field has two digits.
    val hourStr = if (hour > 9) hour.toString() else "0$hour"
    val minute = duration / oneMin
    duration %= oneMin
    val minuteStr = if (minute > 9) minute.toString() else "0$minute"
    val second = duration / 1000
    var durationStr = "$hourStr:$minuteStr:"
    durationStr += if (second > 9) second else "0$second"
    return durationStr
}

fun formatMonthYear(time: Long): String {
    val date = Date(time)
    val format: SimpleDateFormat
    val appLanguageLocale = LanguageUtil.getAppLanguageLocale(AppContextHolder.getAppContext())
    // Chinese locales use a year-first pattern, Russian-country, Spanish and German use "MMM
    // yyyy", and all others use "MMM, yyyy"; month names come from the app locale.
    if (TextUtils.equals("CN", appLanguageLocale.country) || TextUtils.equals("zh", appLanguageLocale.language)) {
        format =
            SimpleDateFormat("yyyy年MMM", LanguageUtil.getAppLanguageLocale(AppContextHolder.getAppContext()))
    } else if (TextUtils.equals("RU", appLanguageLocale.country) || TextUtils.equals(
            "es",
            appLanguageLocale.language
        ) || TextUtils.equals("de", appLanguageLocale.language)
    ) {
        format =
            SimpleDateFormat("MMM yyyy", LanguageUtil.getAppLanguageLocale(AppContextHolder.getAppContext()))
    } else {
        format =
            SimpleDateFormat("MMM, yyyy", LanguageUtil.getAppLanguageLocale(AppContextHolder.getAppContext()))
    }
    return format.format(date)
}

fun formatMonthDayYear(time: Long): String {
    val date = Date(time)
    val format = SimpleDateFormat("MMM dd, yyyy", LanguageUtil.getAppLanguageLocale(AppContextHolder.getAppContext()))
    return format.format(date)
}

fun millisToDays(millis: Long): Int {
    // 24 * 3600 * 1000 is 86,400,000, which fits in an Int; partial days are truncated.
    return (millis / (24 * 3600 * 1000)).toInt()
}

fun addSkuPeriod(time: Long, billingSku: String): Long {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = time
    // The 7-day SKU adds getDefaultData(billingSku) days. Every other SKU adds getDefaultPeriod
    // months, and Calendar.add clamps the day, so Jan 31 plus one month gives the last day of
    // February.
    if ("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_all_7d" == billingSku) {
        calendar.add(Calendar.DATE, PurchaseManager.getDefaultData(billingSku))
    } else {
        calendar.add(Calendar.MONTH, PurchaseManager.getDefaultPeriod(billingSku))
    }
    return calendar.timeInMillis
}
