/*
 * Answers questions about the sale activity in the product infos held by SkuDurations: whether one
 * exists, whether a subscribe type belongs to it, whether its name matches, and whether its end
 * time has passed. Every function returns false or null when getProductInfos yields null.
 * HolidayChecker combines existence with non-expiry and exposes both to Java as static methods.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.ProductInfos
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupComponent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * False when the product infos are missing; otherwise the infos decide membership for the given
 * type.
 */
fun isActivityProduct(subscribeType: SubscribeGroupComponent.SubscribeType):Boolean {
    val activityProduct =
            SkuDurations.getProductInfos()?.isActivityProductInfo(subscribeType) ?: false

    return activityProduct
}

fun hasActivity():Boolean {
    return SkuDurations.getProductInfos()?.hasActivity() ?: false
}

fun isActivityExpired():Boolean {
    val activityInfo = getActivityInfo()
    val currTimeTemp = System.currentTimeMillis();
    // Starts negative so that a missing activity info counts as expired.
    var countDown: Long = -100;
    if (activityInfo != null) {
        // format the end time in Los Angeles time, then read it back in the device's time zone
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        // end holds seconds, so multiplying by 1000 gives the epoch milliseconds that
        // SimpleDateFormat expects.
        val dateStrTemp: String = sdf.format(activityInfo.end * 1000)
        val sdf2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US)
        val date: Date = sdf2.parse(dateStrTemp)
        val time: Long = date.getTime()
        countDown = time - currTimeTemp;
    }

    // Zero or fewer remaining milliseconds counts as expired, so an activity ending exactly now is
    // already expired.
    return countDown <= 0;
}

fun getActivityInfo(): ProductInfos.ActivityInfoBean? {
    return SkuDurations.getProductInfos()?.activityInfo
}

/**
 * Checks hasActivity first, so a matching name on an info without an activity still returns false.
 */
fun isActivityNamed(target : String):Boolean {
    val hasActivity = hasActivity()
    if (hasActivity) {
        val activityInfo = getActivityInfo()
        if (activityInfo != null && target == activityInfo.name) {
            return true
        }
    }
    return false
}

/**
 * Holiday mode: the server lists a sale activity that has not ended yet.
 */
object HolidayChecker {
    @JvmStatic
    fun isHoliday(): Boolean = hasActivity() && !isActivityExpired()

    @JvmStatic
    fun getActivityInfo(): ProductInfos.ActivityInfoBean? =
        com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.getActivityInfo()
}
