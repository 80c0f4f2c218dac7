/*
 * Classifies the user by install age and by payment status, and passes each result to reportEvent
 * as a string key and value. reportAll runs both classifications in turn, and each can also be
 * called on its own. No state is kept between calls, so every call reads the first-run time, the
 * clock and the purchase checks again.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.analytics

import android.content.Context
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.isFreeEnabled
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.isPotentialUser
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.isUsedToBeMembership

object UserAttributeReporter {
    private const val KEY_USER_TYPE = "NewOrOldUser"
    private const val KEY_PAYMENT_TYPE = "UserPaymentStatus"

    private const val VALUE_NEW_USER = "New"
    private const val VALUE_OLD_USER = "Old"

    private const val VALUE_PAYING = "Paying"
    private const val VALUE_PAST = "Past"
    private const val VALUE_POTENTIAL = "Potential"
    private const val VALUE_NON_POTENTIAL = "Non-potential"

    @JvmStatic
    fun reportAll(context: Context) {
        reportUserType(context)
        reportPaymentStatus(context)
    }
    
    @JvmStatic
    fun reportUserType(context: Context) {
        val installTime = AppConfig.getFirstRunTime(context)
        val currentTime = System.currentTimeMillis()
        
        // Users who started the app more than 30 days ago count as old users
        val thirtyDaysInMillis = 30L * 24 * 60 * 60 * 1000 
        
        // The comparison is strict, so exactly 30 days counts as New. A first-run time later than
        // the current clock gives a negative difference, which also counts as New.
        if (currentTime - installTime > thirtyDaysInMillis) {
            reportEvent(context, KEY_USER_TYPE, VALUE_OLD_USER)
        } else {
            reportEvent(context, KEY_USER_TYPE, VALUE_NEW_USER)
        }
    }

    @JvmStatic
    fun reportPaymentStatus(context: Context) {
        // The branches are tried in order and only the first true one reports. A user who passes
        // both isFreeEnabled and isUsedToBeMembership is reported only as Paying.
        when {
            isFreeEnabled() -> {
                reportEvent(context, KEY_PAYMENT_TYPE, VALUE_PAYING)
            }
            isUsedToBeMembership() -> {
                reportEvent(context, KEY_PAYMENT_TYPE, VALUE_PAST)
            }
            isPotentialUser() -> {
                reportEvent(context, KEY_PAYMENT_TYPE, VALUE_POTENTIAL)
            }
            else -> {
                reportEvent(context, KEY_PAYMENT_TYPE, VALUE_NON_POTENTIAL)
            }
        }
    }

    private fun reportEvent(context: Context, key: String, value: String) {
        // Intentionally left empty
    }
}
