/*
 * Holds the GDPR helpers as JVM-static members of one singleton: a consent check tied to the
 * payment setting, and a status reporter for named SDKs. logSdkStatus turns the boolean into the
 * ENABLE or DISABLE label. Only when the toast_sdk_enable A/B flag is on does it show a toast and
 * write an info log. With the flag off it does nothing. The SDK name constants are plain strings
 * passed as sdkName.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr

import com.lanvaria.library.common.util.AppContextHolder
import com.lanvaria.library.common.util.LogUtils
import com.lanvaria.library.common.util.StringUtils
import com.lanvaria.library.common.util.ToastUtils
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.isPaymentEnabled
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.test.AbTestHelper

object GdprSdkManager {
    @JvmStatic
    fun init() {
    }

    @JvmStatic
    fun setDebugMode(b: Boolean) {
    }

    @JvmStatic
    fun isConsentRequired(): Boolean {
        // Consent is asked only while payment is disabled.
        return !isPaymentEnabled()
    }

    @JvmStatic
    fun logSdkStatus(sdkName: String, enable: Boolean) {
        val status =
                if (enable) {
                    ENABLE
                } else {
                    DISABLE
                }
        if (AbTestHelper.isEnabled("toast_sdk_enable")) {
            ToastUtils.showToast(AppContextHolder.getContext(), StringUtils.concat(SDK_PREFIX, sdkName, "-", status))
            // The log line joins its parts with underscores; for example, logSdkStatus(FIREBASE,
            // true) logs "GDPR_SDK_FireBase_enable" under the GDPR tag.
            LogUtils.logInfoMessage(TAG, "$SDK_PREFIX${sdkName}_$status")
        }
    }
    @JvmField
    val TAG = "GDPR"
    private val SDK_PREFIX = "GDPR_SDK_"
    @JvmField
    val APPSFLYER = "AppsFlyer"
    @JvmField
    val FIREBASE = "FireBase"
    @JvmField
    val FLURRY = "Flurry"
    @JvmField
    val FABRIC = "Fabric"
    @JvmField
    val MT_ANALYTICS = "MTAnalytis"
    @JvmField
    val ENABLE = "enable"
    @JvmField
    val DISABLE = "disable"
}
