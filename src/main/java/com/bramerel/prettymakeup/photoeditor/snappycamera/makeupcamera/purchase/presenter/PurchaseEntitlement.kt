/*
 * Answers whether a feature is open and how many free uses it has left, from three sources checked
 * in turn: membership through PurchaseStatus.isVip, skus SkuDurations holds as owned, and
 * AppConfig's task unlocks. Free-use and unlock counters live in AppConfig prefs under keys built
 * from a product id or a type name, so a reader and a writer must build the key the same way to
 * see the same counter. Many functions are plain aliases of one another. The grace-period flag is
 * read from the billing prefs; the other flags are read from AppConfig prefs.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

import androidx.fragment.app.FragmentManager
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BillingPrefs
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.PurchaseIssueDialog
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseConstants.PreferenceKeys
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseConstants.ProductSkus
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseConstants.SubscriptionSkus
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo.PurchaseType
import com.renvozo.library.application.BaseApplication

/*
 * What the user may use: membership (a paid subscription or unlock-all pass), skus bought one by one,
 * features unlocked by a task (share, video), and the free uses each paid feature starts with.
 */

/** Free uses a paid feature starts with. */
private const val MAX_FREE_COUNT = 3

/** Free uses left for a feature, once used: getFreeCount(..) == [AVAILABLE_UNLIMITED] means no limit. */
private const val AVAILABLE_UNLIMITED = 100

fun getMaxFreeCount(): Int = MAX_FREE_COUNT

/**
 * The key is plain concatenation, so a null id gives "free_count_null" and all null ids share one
 * counter.
 */
fun buildFreeCountKey(productId: String?): String = "free_count_$productId"

/**
 * Every feature starts with the same quota of MAX_FREE_COUNT; the name passed in does not change
 * it.
 */
fun getDefaultQuota(name: String?): Int = getMaxFreeCount()

/**
 * An id never written reads as the default, so a fresh feature has 3 free uses without any setup.
 */
fun getFreeCount(productId: String?): Int =
    AppConfig.getPrefs().getInt(buildFreeCountKey(productId), getDefaultQuota(productId))

fun setFreeCount(productId: String?, count: Int) {
    AppConfig.getPrefs().putInt(buildFreeCountKey(productId), count)
}

/**
 * Reads and writes the same counter as getFreeCount and setFreeCount.
 */
fun getFreeUseCount(productId: String?): Int = getFreeCount(productId)

fun setFreeUseCount(productId: String?, count: Int) = setFreeCount(productId, count)

fun hasFreeUsesLeft(productId: String?): Boolean = getFreeCount(productId) > 0

/**
 * The count floors at 0: with 1 left it becomes 0, and a further call leaves it at 0 rather than
 * storing -1.
 */
fun consumeFreeCount(productId: String?) {
    val count = getFreeCount(productId)
    if (count > 0) {
        setFreeCount(productId, count - 1)
    }
}

/** The user is a paying member: every premium feature is open. */
fun isFreeEnabled(): Boolean = PurchaseStatus.isVip()

fun hasFreeEnabled(): Boolean = isFreeEnabled()

fun isPremium(): Boolean = isFreeEnabled()

fun hasPremium(): Boolean = isFreeEnabled()

/** Subscription plans: the fixed plan skus and every plan id the server listed. */
fun String.isSubsProduct(): Boolean =
    startsWith(SubscriptionSkus.SUBS_PREFIX) || SkuDurations.containsProductId(this)

/**
 * Ownership comes only from SkuDurations' in-memory owned set, so this stays false until that set
 * has been read from billing.
 */
fun isProductOwned(productId: String?): Boolean = SkuDurations.isPurchased(productId)

/** Open through membership, a purchase of the sku, or a finished unlock task. */
fun isProductUnlocked(productId: String?): Boolean =
    isFreeEnabled() || isProductOwned(productId)
            || AppConfig.isPurchaseUnlocked(BaseApplication.getApplication(), productId)

fun isProductAccessible(productId: String?): Boolean = isProductUnlocked(productId)

/**
 * Maps a feature type to the one-time sku that unlocks it. Types with no sku of their own, such as
 * ALL_IAP or any unlisted type, give null.
 */
private fun skuOf(type: PurchaseType): String? = when (type) {
    PurchaseType.BOKEH -> ProductSkus.UNLOCK_BOKEH
    PurchaseType.RELIGHT -> ProductSkus.UNLOCK_RELIGHT
    PurchaseType.COLORS -> ProductSkus.UNLOCK_COLORS
    PurchaseType.ERASER -> ProductSkus.UNLOCK_ERASER
    PurchaseType.GLITTER -> ProductSkus.UNLOCK_GLITTER
    PurchaseType.MAKEUP -> ProductSkus.UNLOCK_MAKEUP
    PurchaseType.MYLOOK -> ProductSkus.UNLOCK_MYLOOK
    PurchaseType.MATTER -> ProductSkus.UNLOCK_MATTER
    PurchaseType.BEAUTY_MAGIC -> ProductSkus.UNLOCK_BEAUTY_MAGIC
    PurchaseType.HIGHLIGHT -> ProductSkus.UNLOCK_HIGHLIGHT
    PurchaseType.HAIR_DYE -> ProductSkus.UNLOCK_HAIR_DYE
    PurchaseType.SCULPT -> ProductSkus.SCULPT_SKU
    PurchaseType.FIRM -> ProductSkus.FIRM_TYPE
    PurchaseType.CELESTIAL -> ProductSkus.CELESTIAL_TYPE
    else -> null
}

/**
 * Checks membership first. It then checks the type's sku through isProductUnlocked, which again
 * covers membership and task unlocks stored under the sku. Last, it checks a task unlock stored
 * under the type name, so a type with no sku can still be opened.
 */
fun isTypeUnlocked(type: PurchaseType): Boolean {
    val sku = skuOf(type)
    return isFreeEnabled() || (sku != null && isProductUnlocked(sku))
            || AppConfig.isPurchaseUnlocked(BaseApplication.getApplication(), type.name)
}

/** Uses left for a feature: [AVAILABLE_UNLIMITED] once unlocked, else its free uses. */
fun getAvailableFreeCount(type: PurchaseType, sku: String?): Int =
    if (isTypeUnlocked(type) || isProductUnlocked(sku)) AVAILABLE_UNLIMITED else getFreeCount(type.name)

/** The sku a feature is billed under. */
fun getPurchaseDescription(type: PurchaseType, defaultSku: String): String = skuOf(type) ?: defaultSku

/**
 * Prefers the product id and falls back to the type name. A null info makes both null, giving
 * "unlock_count_null".
 */
fun getUnlockKey(purchaseInfo: PurchaseInfo?): String =
    "unlock_count_" + (purchaseInfo?.productId ?: purchaseInfo?.purchaseType?.name)

fun getPurchaseKey(purchaseInfo: PurchaseInfo?): String = getUnlockKey(purchaseInfo)

/**
 * A key that was never written reads as 0.
 */
fun getUnlockCount(key: String): Int = AppConfig.getPrefs().getInt(key, 0)

fun setUnlockCount(key: String, count: Int) {
    AppConfig.getPrefs().putInt(key, count)
}

/**
 * All three flags read as false when they were never written.
 */
fun isUsedToBeMembership(): Boolean =
    AppConfig.getPrefs().getBoolean(PreferenceKeys.IS_USED_TO_BE_MEMBERSHIP, false)

fun isPotentialUser(): Boolean =
    AppConfig.getPrefs().getBoolean(PreferenceKeys.IS_POTENTIAL_USER, false)

fun hasShownExpiredPayDialog(): Boolean =
    AppConfig.getPrefs().getBoolean(PreferenceKeys.HAS_SHOWED_EXPIRED_PAY_DIALOG, false)

fun saveShowedExpiredPayDialog(shown: Boolean) {
    AppConfig.getPrefs().putBoolean(PreferenceKeys.HAS_SHOWED_EXPIRED_PAY_DIALOG, shown)
}

/** Billing reported a payment problem in the grace period: tell the user. */
fun showGracePeriodDialog(fragmentManager: FragmentManager) {
    // This flag comes from the billing prefs, not the AppConfig prefs that hold the other flags.
    // The dialog is shown on every call while the flag is set; no shown-once record is kept here.
    if (BillingPrefs.getDefaultBillingConfig().getBoolean(PreferenceKeys.IS_GRACE_PERIOD, false)) {
        PurchaseIssueDialog.show(fragmentManager)
    }
}
