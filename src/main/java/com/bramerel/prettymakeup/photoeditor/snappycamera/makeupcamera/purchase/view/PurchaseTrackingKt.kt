/*
 * Turns purchase, subscription, unlock and editing actions into counted analytics events sent
 * through StatisticsAgent. Most functions map a PurchaseType or a SKU substring to a fixed event
 * name and log one count. Some attach a filter_pack_id or makeup_id parameter, read at call time
 * from FilterDownloadManager or MakeupManager. Subscription success goes from
 * logSubSuccessByBillingSku to a per-period function, which logs a period total and then passes a
 * prefix to logTypedEvent, where the purchase source is appended as a suffix. The functions hold
 * no state of their own; logPaidReport also writes a preference flag.
 */
@file:JvmName("PurchaseTrackingKt")

package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view

import android.os.Bundle

import core.event.analytics.agent.StatisticsAgent

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager.FilterDownloadManager
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo.PurchaseType
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.isSubsProduct

internal fun onSkuReceived(sku: String) {
}

internal fun onSkuDropped(sku: String) {
}

internal fun onSkuCleared(sku: String) {
}

internal fun onSkuReset(sku: String) {
}

internal fun logPaidReport(productId: String) {
    // The flag is written before the product id is matched, so it is set to true even when no
    // period event follows.
    AppConfig.getPrefs().putBoolean("paid_report", true)
    // The first branch whose substring occurs in productId wins, and an id matching none yields
    // null so only the flag is recorded; for example an id containing "subs_1mo" gives
    // "monthly_paid".
    val eventName = when {
        productId.contains("com.example.beautycam.subs_12mo") -> {
            "annual_paid"
        }
        productId.contains("com.example.beautycam.subs_1mo") -> {
            "monthly_paid"
        }
        productId.contains("com.example.beautycam.subs_3mo") -> {
            "3month_paid"
        }
        else -> null
    }
    eventName?.let {
        StatisticsAgent.logCount(it)
    }
}

internal fun logSubDetail(billingSku: String) {
    // SKUs that isSubsProduct rejects produce no event at all; accepted ones always count
    // "sub_detail" once, plus a period event when a known period substring is found.
    if (billingSku.isSubsProduct()) {
        StatisticsAgent.logCount("sub_detail")
        val eventName = when {
            billingSku.contains("com.example.beautycam.subs_12mo") -> {
                "sub_detail_annual"
            }
            billingSku.contains("com.example.beautycam.subs_3mo") -> {
                "sub_detail_3month"
            }
            billingSku.contains("com.example.beautycam.subs_1mo") -> {
                "sub_detail_monthly"
            }
            else -> null
        }
        eventName?.let {
            StatisticsAgent.logCount(it)
        }
    }
}

internal fun logSubCardsShow(type: SubscribeGroupComponent.SubscribeType?, show: String) {
    // The generic count is logged on every call, including a null type, so sub_cards_show equals
    // the per-period events plus any calls without a matching type.
    StatisticsAgent.logCount("sub_cards_show")
    // Subscribe_1, Subscribe_3 and Subscribe_12 map to the monthly, 3-month and annual names; null
    // or any other type adds nothing.
    val eventName = when(type){
        SubscribeGroupComponent.SubscribeType.Subscribe_1 -> {"sub_cards_monthly_show"}
        SubscribeGroupComponent.SubscribeType.Subscribe_3 -> {"sub_cards_3month_show"}
        SubscribeGroupComponent.SubscribeType.Subscribe_12 -> {"sub_cards_annual_show"}
        else -> null
    }
    eventName?.let {
        StatisticsAgent.logCount(it)
    }
}

internal fun logPurchaseEvent(type: PurchaseType) {
    // Each listed PurchaseType logs one fixed purchase event; other types, such as MAKEUP or HOME,
    // return without logging.
    when (type) {
        PurchaseType.CELESTIAL -> {
            StatisticsAgent.logCount("filter_celestial_purchase")
        }
        PurchaseType.FIRM -> {
            StatisticsAgent.logCount("retouch_firm_retouch_firm_purchase")
        }
        PurchaseType.SCULPT -> {
            StatisticsAgent.logCount("retouch_sculpt_purchase")
        }
        PurchaseType.BOKEH -> {
            StatisticsAgent.logCount("tools_bokeh_purchase")
        }
        PurchaseType.RELIGHT -> {
            StatisticsAgent.logCount("tools_relight_purchase")
        }
        PurchaseType.COLORS -> {
            StatisticsAgent.logCount("tools_colors_purchase")
        }
        PurchaseType.ERASER -> {
            StatisticsAgent.logCount("tools_eraser_purchase")
        }
        PurchaseType.GLITTER -> {
            StatisticsAgent.logCount("retouch_glitter_purchase")
        }
        PurchaseType.FILTER -> {// 滤镜单独购买
            // The pack id is read from FilterDownloadManager at the moment of logging and sent as
            // a string parameter, so it reflects whichever package is current then.
            StatisticsAgent.logCount("filter_purchase","filter_pack_id",
                FilterDownloadManager.getPackageId().toString())
        }
        else -> return
    }
}

internal fun logUnlock(type: PurchaseType) {
    // This function, logUnlockAd and logUnlockShareShow cover the same 13 types and differ only in
    // the event suffix, so a new type needs a branch in all three; unlisted types return without
    // logging.
    when (type) {
        PurchaseType.CELESTIAL -> {
            StatisticsAgent.logCount("filter_celestial_unlock_share")
        }
        PurchaseType.BOKEH -> {
            StatisticsAgent.logCount("tools_bokeh_unlock_share")
        }
        PurchaseType.SCULPT -> {
            StatisticsAgent.logCount("retouch_sculpt_unlock_share")
        }
        PurchaseType.FIRM -> {
            StatisticsAgent.logCount("retouch_firm_unlock_share")
        }
        PurchaseType.RELIGHT -> {
            StatisticsAgent.logCount("tools_relight_unlock_share")
        }
        PurchaseType.COLORS -> {
            StatisticsAgent.logCount("tools_colors_unlock_share")
        }
        PurchaseType.ERASER -> {
            StatisticsAgent.logCount("tools_eraser_unlock_share")
        }
        PurchaseType.GLITTER -> {
            StatisticsAgent.logCount("retouch_glitter_unlock_share")
        }
        PurchaseType.MAKEUP -> {
            StatisticsAgent.logCount("makeup_unlock_share")
        }
        PurchaseType.HIGHLIGHT -> {
            StatisticsAgent.logCount("retouch_highlighter_unlock_share")
        }
        PurchaseType.MATTER -> {
            StatisticsAgent.logCount("retouch_matte_unlock_share")
        }
        PurchaseType.FILTER -> {
            StatisticsAgent.logCount("filter_unlock_share",
                "filter_pack_id",FilterDownloadManager.getPackageId().toString())
        }
        PurchaseType.HAIR_DYE -> {
            StatisticsAgent.logCount("retouch_hairdye_unlock_share")
        }
        else -> {
            return
        }
    }
}

internal fun logUnlockAd(type: PurchaseType) {
    // Logs the "_unlock_ad" variant of each name; FILTER again carries the current filter_pack_id.
    when (type) {
        PurchaseType.CELESTIAL -> {
            StatisticsAgent.logCount("filter_celestial_unlock_ad")
        }
        PurchaseType.BOKEH -> {
            StatisticsAgent.logCount("tools_bokeh_unlock_ad")
        }
        PurchaseType.SCULPT -> {
            StatisticsAgent.logCount("retouch_sculpt_unlock_ad")
        }
        PurchaseType.FIRM -> {
            StatisticsAgent.logCount("retouch_firm_unlock_ad")
        }
        PurchaseType.RELIGHT -> {
            StatisticsAgent.logCount("tools_relight_unlock_ad")
        }
        PurchaseType.COLORS -> {
            StatisticsAgent.logCount("tools_colors_unlock_ad")
        }
        PurchaseType.ERASER -> {
            StatisticsAgent.logCount("tools_eraser_unlock_ad")
        }
        PurchaseType.GLITTER -> {
            StatisticsAgent.logCount("retouch_glitter_unlock_ad")
        }
        PurchaseType.MAKEUP -> {
            StatisticsAgent.logCount("makeup_unlock_ad")
        }
        PurchaseType.HIGHLIGHT -> {
            StatisticsAgent.logCount("retouch_highlighter_unlock_ad")
        }
        PurchaseType.MATTER -> {
            StatisticsAgent.logCount("retouch_matte_unlock_ad")
        }
        PurchaseType.FILTER -> {
            StatisticsAgent.logCount("filter_unlock_ad",
                "filter_pack_id",FilterDownloadManager.getPackageId().toString())
        }
        PurchaseType.HAIR_DYE -> {
            StatisticsAgent.logCount("retouch_hairdye_unlock_ad")
        }
        else -> {
            return
        }
    }
}

internal fun logUnlockShareShow(type: PurchaseType) {
    // Logs the "_unlock_share_show" variant of each name; any other type returns without logging.
    when (type) {
        PurchaseType.CELESTIAL -> {
            StatisticsAgent.logCount("filter_celestial_unlock_share_show")
        }
        PurchaseType.BOKEH -> {
            StatisticsAgent.logCount("tools_bokeh_unlock_share_show")
        }
        PurchaseType.SCULPT -> {
            StatisticsAgent.logCount("retouch_sculpt_unlock_share_show")
        }
        PurchaseType.FIRM -> {
            StatisticsAgent.logCount("retouch_firm_unlock_share_show")
        }
        PurchaseType.RELIGHT -> {
            StatisticsAgent.logCount("tools_relight_unlock_share_show")
        }
        PurchaseType.COLORS -> {
            StatisticsAgent.logCount("tools_colors_unlock_share_show")
        }
        PurchaseType.ERASER -> {
            StatisticsAgent.logCount("tools_eraser_unlock_share_show")
        }
        PurchaseType.GLITTER -> {
            StatisticsAgent.logCount("retouch_glitter_unlock_share_show")
        }
        PurchaseType.MAKEUP -> {
            StatisticsAgent.logCount("makeup_unlock_share_show")
        }
        PurchaseType.HIGHLIGHT -> {
            StatisticsAgent.logCount("retouch_highlighter_unlock_share_show")
        }
        PurchaseType.MATTER -> {
            StatisticsAgent.logCount("retouch_matte_unlock_share_show")
        }
        PurchaseType.FILTER -> {
            StatisticsAgent.logCount("filter_unlock_share_show",
                "filter_pack_id",FilterDownloadManager.getPackageId().toString())
        }
        PurchaseType.HAIR_DYE -> {
            StatisticsAgent.logCount("retouch_hairdye_unlock_share_show")
        }
        else -> {
            return
        }
    }
}

internal fun logEnterSubDetail(type: PurchaseType?) {
    // The listed entry points are logged under "enter_sub_detail_from_" plus the source suffix and
    // return early; every other type, null included, falls through to the
    // "enter_sub_detail_from_prompt_" prefix. Example: HOME gives
    // "enter_sub_detail_from_homepage", while BOKEH gives "enter_sub_detail_from_prompt_bokeh".
    when (type) {
        PurchaseType.RENEWAL_EXP,//续订体验订阅
        PurchaseType.PICTURE_QUALITY_PRO,//画质优先
        PurchaseType.ALBUM_REMOVE_AD,//相册选择界面去广告
        PurchaseType.SS_REMOVE_AD,//保存分享分享页面去广告
        PurchaseType.SETTING_REMOVE_AD,//设置页
        PurchaseType.FEED,
        PurchaseType.HOME_VIP_ICON,
        PurchaseType.MY_KIT,
        PurchaseType.SETTINGS_BANNER,
        PurchaseType.POPUP,//首页弹框
        PurchaseType.HOME,//首页购买
        PurchaseType.HAIR_DYE-> {// 染发购买
            logTypedEvent(type, "enter_sub_detail_from_")
            return
        }
        else -> {
        }
    }
    // For a null type, or one that logTypedEvent has no branch for, this call logs nothing.
    logTypedEvent(type, "enter_sub_detail_from_prompt_")
}

internal fun logSubSuccessHint(type: PurchaseType, billingSku: String) {
    // Picks the event by which period substring the SKU contains, checked annual, then 3-month,
    // then monthly; a SKU with none of them logs nothing.
    when {
        billingSku.contains("com.example.beautycam.subs_12mo") -> {
            StatisticsAgent.logCount("sub_success_annual_from_hint")
        }
        billingSku.contains("com.example.beautycam.subs_3mo") -> {
            StatisticsAgent.logCount("sub_success_3month_from_hint")
        }
        billingSku.contains("com.example.beautycam.subs_1mo") -> {
            StatisticsAgent.logCount("sub_success_monthly_from_hint")
        }
        else -> null
    }
}

/** Logs the event prefix followed by the suffix of the purchase source. */
internal fun logTypedEvent(type: PurchaseType?, event: String) {
    // Each branch joins the caller's prefix with a fixed suffix that need not match the enum name,
    // for example HOME becomes "homepage", HOME_VIP_ICON "switch_icon" and FEATURE_CARDS
    // "clickcards"; null or an unlisted type logs nothing.
    when (type) {
        PurchaseType.CELESTIAL -> {
            StatisticsAgent.logCount("${event}celestial")
        }
        PurchaseType.BOKEH -> {
            StatisticsAgent.logCount("${event}bokeh")
        }
        PurchaseType.SCULPT -> {
            StatisticsAgent.logCount("${event}sculpt")
        }
        PurchaseType.FIRM -> {
            StatisticsAgent.logCount("${event}firm")
        }
        PurchaseType.RELIGHT -> {
            StatisticsAgent.logCount("${event}relight")
        }
        PurchaseType.COLORS -> {
            StatisticsAgent.logCount("${event}colors")
        }
        PurchaseType.ERASER -> {
            StatisticsAgent.logCount("${event}eraser")
        }
        PurchaseType.GLITTER -> {
            StatisticsAgent.logCount("${event}glitter")
        }
        PurchaseType.MAKEUP -> {
            // The makeup event carries the selected index of the MakeupManager singleton,
            // converted to a string, as makeup_id.
            StatisticsAgent.logCount("${event}makeup",
                "makeup_id",MakeupManager.getInstance().selectedIndex.toString())
        }
        PurchaseType.MYLOOK -> {
            StatisticsAgent.logCount("${event}mylook")
        }
        PurchaseType.ONBOARDING -> {
            StatisticsAgent.logCount("${event}onboarding")
        }
        PurchaseType.HOME-> {
            StatisticsAgent.logCount("${event}homepage")
        }
        PurchaseType.POPUP -> {
            StatisticsAgent.logCount("${event}popup")
        }
        PurchaseType.SETTINGS_BANNER -> {
            StatisticsAgent.logCount("${event}settings_banner")
        }
        PurchaseType.FEED -> {
            StatisticsAgent.logCount("${event}feed")
        }
        PurchaseType.HIGHLIGHT -> {
            StatisticsAgent.logCount("${event}highlighter")
        }
        PurchaseType.MATTER -> {
            StatisticsAgent.logCount("${event}matte")
        }
        PurchaseType.ALBUM_REMOVE_AD -> {
            StatisticsAgent.logCount("${event}remove_album")
        }
        PurchaseType.SS_REMOVE_AD -> {
            StatisticsAgent.logCount("${event}remove_ss")
        }
        PurchaseType.SETTING_REMOVE_AD -> {
            StatisticsAgent.logCount("${event}remove_settings")
        }
        PurchaseType.RENEWAL_EXP -> {
            StatisticsAgent.logCount("${event}renewal_exp")
        }
        PurchaseType.HOME_VIP_ICON -> {
            StatisticsAgent.logCount("${event}switch_icon")
        }
        PurchaseType.FEATURE_CARDS -> {
            StatisticsAgent.logCount("${event}clickcards")
        }
        PurchaseType.BEAUTY_MAGIC -> {
            StatisticsAgent.logCount("${event}bm")
        }
        PurchaseType.FILTER -> { // 滤镜管理购买
            StatisticsAgent.logCount("${event}filter",
                "filter_pack_id",FilterDownloadManager.getPackageId().toString())
        }
        PurchaseType.FILTER_STORE -> { // 滤镜引导购买
            // FILTER_STORE uses the "filterlist" suffix but the same filter_pack_id parameter as
            // FILTER.
            StatisticsAgent.logCount("${event}filterlist",
                "filter_pack_id",FilterDownloadManager.getPackageId().toString())
        }
        PurchaseType.PICTURE_QUALITY_PRO -> { // 画质优先购买
            StatisticsAgent.logCount("${event}high_res")
        }
        PurchaseType.MY_KIT -> { // MyKit购买
            StatisticsAgent.logCount("${event}mykit")
        }
        PurchaseType.HAIR_DYE -> { // 染发购买
            StatisticsAgent.logCount("${event}hairdye")
        }
        else -> {

        }
    }
}

internal fun logSubSuccessByBillingSku(type: PurchaseType, billingSku: String) {
    // Routes to the per-period success logger by testing substrings in the order annual, 3-month,
    // monthly; a SKU matching none logs nothing. Example: a SKU containing "subs_12mo" with type
    // HOME logs "sub_success_annual" and then "sub_success_annual_from_homepage".
    when {
        billingSku.contains("com.example.beautycam.subs_12mo") -> {
            logSubAnnualSuccess(type, billingSku)
        }
        billingSku.contains("com.example.beautycam.subs_3mo") -> {
            logSub3MonthSuccess(type, billingSku)
        }
        billingSku.contains("com.example.beautycam.subs_1mo") -> {
            logSubMonthlySuccess(type, billingSku)
        }
        else -> null
    }
}

internal fun logSub3MonthSuccess(type: PurchaseType, billingSku: String) {
    // FEATURE_CARDS purchases are left out of the period total but are still counted by source
    // below, as "sub_success_3month_from_clickcards".
    if (type != PurchaseType.FEATURE_CARDS) {
        StatisticsAgent.logCount("sub_success_3month")
    }

    onSkuReset(billingSku)
    // The prefix plus the source suffix gives the per-source count, so the total and the source
    // events are logged as a pair for every other type.
    logTypedEvent(type, "sub_success_3month_from_")
}

internal fun logSubMonthlySuccess(type: PurchaseType?, sku: String) {
    // A null type is not FEATURE_CARDS, so it still counts toward the monthly total even though
    // the source event below logs nothing for it.
    if (type != PurchaseType.FEATURE_CARDS) {
        StatisticsAgent.logCount("sub_success_monthly")//订阅成功－月
    }

    onSkuCleared(sku)
    // Same pairing as the 3-month path: the total above, then "sub_success_monthly_from_" plus the
    // source suffix.
    logTypedEvent(type, "sub_success_monthly_from_")
}

internal fun logSubAnnualSuccess(type: PurchaseType?, sku: String) {
    // As in the monthly path, only FEATURE_CARDS skips the annual total, and a null type is still
    // counted here.
    if (type != PurchaseType.FEATURE_CARDS) {
        StatisticsAgent.logCount("sub_success_annual")
    }

    onSkuDropped(sku)
    // Logs "sub_success_annual_from_" plus the source suffix, for example
    // "sub_success_annual_from_popup" for POPUP.
    logTypedEvent(type, "sub_success_annual_from_")
}


internal fun logEnhanceSave(effectMap: HashMap<Int, Float>) {
    // The save itself is counted once per call, before any per-effect event.
    StatisticsAgent.logCount("tools_enhance_save")
    for ((key, value) in effectMap) {
        // Only effects moved away from 0 are reported, one event each, and HashMap does not define
        // iteration order, so events for several effects may arrive in any order. Example: a map
        // of 0 to 0.5f and 1 to 0f logs only "tools_enhance_save_brightness" besides the total.
        if (value != 0f) {
            var name = ""
            // Keys 0 to 9 are effect indices, each mapped to the name used in the event.
            when (key) {
                0 -> name = "brightness"
                1 -> name = "contrast"
                2 -> name = "saturation"
                3 -> name = "sharpen"
                4 -> name = "highlights"
                5 -> name = "shadows"
                6 -> name = "temperature"
                7 -> name = "fade"
                8 -> name = "grain"
                9 -> name = "prism"
            }
            StatisticsAgent.logCount("tools_enhance_save_$name")
        }
    }
}

internal fun logAchieveLevel(){
    // Sends the event through the Bundle overload of logCount, with level always set to the string
    // "0".
    val bundle =  Bundle()
    bundle.putString("level","0")
    StatisticsAgent.logCount("Achieve Level", bundle)
}
