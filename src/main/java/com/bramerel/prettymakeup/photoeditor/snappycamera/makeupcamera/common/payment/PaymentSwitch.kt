/*
 * Top-level payment switches. Payment stays off because isPaymentEnabled returns a fixed false.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment

import android.app.Activity

/**
 * Reads the "is_all_ipa" flag from AppConfig's prefs, or false if it is absent.
 */
fun isAllIpa(): Boolean {
    return AppConfig.getPrefs().getBoolean("is_all_ipa", false)
}

fun handleActivity(activity: Activity?) {
}

fun isPaymentEnabled() : Boolean {
    return false;
}
