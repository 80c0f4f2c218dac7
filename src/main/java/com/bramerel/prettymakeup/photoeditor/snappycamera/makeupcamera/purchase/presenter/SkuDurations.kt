/*
 * Holds the billing-side state that all purchase code shares: the plan ids to price, their prices,
 * the owned skus and the server's product infos. init must run first, because it sets billingReady
 * from OrderSdk.isReady, and while that flag is false the queries fail or return early. Each
 * refresh replaces the owned skus as a whole. Every newly seen sku gets a first-seen time in the
 * billing prefs, and later expiry is counted from it. Screens follow progress through EventBus
 * load-state, membership, subscribe-state and purchase events. Sets and maps are guarded by the
 * object's lock.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

import android.app.Activity
import android.content.Context
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.ProductInfos
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.ReportPurchaseInfo
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BillingPrefs
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.addSkuPeriod
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.BusinessUtils
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ResponseCallback
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.callback.GoodsCallback
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.callback.PurchaseActionCallback
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.callback.PurchaseMarker
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.MembershipEvent
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseConstants
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseState
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.SubscribeStateChangeEvent
import com.lanvaria.library.http.DataModel
import com.order.sdk.OrderSdk
import com.order.sdk.request.callback.OrderInfoCallback
import org.greenrobot.eventbus.EventBus

/**
 * The billing side of purchases: the sku list (subscription plans), their store prices, the skus the
 * user owns and the subscription product infos from the server. Owned skus come only from billing.
 */
object SkuDurations {
    /**
     * A sku's first-seen time is stored under this prefix plus the sku, written once and then
     * kept.
     */
    private const val PURCHASE_TIME_PREFIX = "purchase_time_"

    /**
     * Starts with the three fixed plans; addProductIds adds server plan ids later. Insertion order
     * is kept, so price queries list the fixed plans first.
     */
    private val productIds: MutableSet<String> = linkedSetOf(
        PurchaseConstants.SubscriptionSkus.SUBS_1_MONTH,
        PurchaseConstants.SubscriptionSkus.SUBS_3_MONTH,
        PurchaseConstants.SubscriptionSkus.SUBS_12_MONTH
    )
    private val prices: MutableMap<String, String> = HashMap()
    private val owned: MutableSet<String> = HashSet()

    @Volatile
    private var billingReady = false
    private var productInfos: ProductInfos? = null

    @JvmStatic
    fun init(context: Context) {
        // billingReady is assigned only here, so if billing was not ready at init it stays false
        // until init runs again.
        billingReady = OrderSdk.isReady()
        if (billingReady) {
            refreshOwned()
            queryProducts()
        } else {
            EventBus.getDefault().post(LoadStateEvent(LoadStateEvent.LoadStateDef.LOADED_FAILED))
        }
        // Product infos are fetched whether or not billing is ready. A failed call or missing data
        // leaves the previous infos in place.
        BusinessUtils.fetchProducts(object : ResponseCallback<ProductInfos>() {
            override fun onCallback(apiSuccess: Boolean, codeError: String?, codeMessage: String?, dataModel: DataModel<ProductInfos>?) {
                val infos = dataModel?.data
                if (apiSuccess && infos != null) {
                    onProductsLoaded(infos)
                }
            }
        })
    }

    /** Keeps the server's product infos (plans and holiday activity); makeData queries new plan ids. */
    @JvmStatic
    fun onProductsLoaded(infos: ProductInfos) {
        productInfos = infos.makeData()
    }

    @JvmStatic
    fun getProductInfos(): ProductInfos? = productInfos

    @JvmStatic
    fun isBillingReady(): Boolean = billingReady

    @JvmStatic
    fun isReady(): Boolean = billingReady

    @JvmStatic
    fun addProductIds(ids: List<String>) {
        synchronized(this) { productIds.addAll(ids) }
    }

    @JvmStatic
    fun containsProductId(productId: String?): Boolean = synchronized(this) { productIds.contains(productId) }

    /** Asks billing for the prices of all known plans, then tells the screens the load state. */
    @JvmStatic
    fun queryProducts() {
        if (!billingReady) {
            EventBus.getDefault().post(LoadStateEvent(LoadStateEvent.LoadStateDef.LOADED_FAILED))
            return
        }
        // Copies the ids under the lock, so the billing call runs without holding it.
        val ids = synchronized(this) { ArrayList(productIds) }
        val found = OrderSdk.queryPrices(ids)
        // Merges rather than replaces, so a price missing from this answer keeps its old value.
        // Success is posted even when billing returns no prices.
        synchronized(this) { prices.putAll(found) }
        EventBus.getDefault().post(LoadStateEvent(LoadStateEvent.LoadStateDef.LOADED_SUCCESS))
    }

    @JvmStatic
    fun getPrice(sku: String?): String? = synchronized(this) { prices[sku] }

    /** A sku the store lists at no cost. */
    @JvmStatic
    fun isFreeSku(sku: String?): Boolean {
        // Works on the displayed price string. "$0.00" keeps the digits "000" and counts as free;
        // "$1.99" does not. A price with no digits, or no price at all, is not free.
        val price = getPrice(sku) ?: return false
        val digits = price.filter { it.isDigit() }
        return digits.isNotEmpty() && digits.all { it == '0' }
    }

    @JvmStatic
    fun isPurchased(sku: String?): Boolean = synchronized(this) { owned.contains(sku) }

    @JvmStatic
    fun getOwnedSkus(): List<String> = synchronized(this) { ArrayList(owned) }

    /** Shows the upsell's more options only to users who hold a long-term plan. */
    fun shouldShowMoreOption(): Boolean = PurchaseManager.isLongTerm()

    /** Time the sku was first seen owned, or 0. */
    @JvmStatic
    fun getPurchaseTime(sku: String): Long =
        BillingPrefs.getDefaultBillingConfig().getLong(PURCHASE_TIME_PREFIX + sku, 0L)

    /**
     * Re-reads the owned skus from billing. Answers a GoodsCallback with the owned list, a
     * PurchaseActionCallback with success only when something was restored.
     */
    @JvmStatic
    fun restorePurchases(marker: PurchaseMarker?) {
        // Without billing, both kinds of marker hear a failure and nothing is re-read.
        if (!billingReady) {
            (marker as? GoodsCallback<*>)?.onBillingSetupFailed(PurchaseState.STATE_FAILED)
            (marker as? PurchaseActionCallback)?.onFailure()
            return
        }
        // restored holds every sku billing now reports as owned, not only the ones new since the
        // last read.
        val restored = refreshOwned()
        @Suppress("UNCHECKED_CAST")
        (marker as? GoodsCallback<String>)?.onQueryPurchasesFinished(0, restored)
        if (marker is PurchaseActionCallback) {
            if (restored.isEmpty()) marker.onFailure() else marker.onSuccess()
        }
        // The paid event is posted whenever any sku is owned, whether or not a marker was given.
        if (restored.isNotEmpty()) {
            EventBus.getDefault().post(PurchaseEvent(PurchaseInfo.PurchaseType.ALL_IAP, PurchaseState.STATE_PAID))
        }
    }

    /** Starts a billing order for the sku; the callback hears billing's answer. */
    @JvmStatic
    fun purchase(activity: Activity?, sku: String, callback: OrderInfoCallback?) {
        // Wraps the caller's callback so the billing state is updated before the caller hears the
        // result.
        OrderSdk.order(activity, sku, object : OrderInfoCallback {
            // onOrderId fills this in. It has to arrive before onSuccess for the report to carry
            // an order id; otherwise the report is sent with a null order id.
            private var orderId: String? = null

            override fun onFailure(reason: Int, list: List<*>?) {
                EventBus.getDefault().post(SubscribeStateChangeEvent(sku, PurchaseState.STATE_FAILED))
                callback?.onFailure(reason, list)
            }

            override fun onSuccess() {
                addOwned(sku)
                // Only skus with a length, meaning month plans or the 7-day pass, send an expiry
                // time: the first-seen time plus the plan length. addOwned has just run, so the
                // first-seen time is already set.
                val period = PurchaseManager.getDefaultPeriod(sku) > 0 || PurchaseManager.getDefaultData(sku) > 0
                reportPurchase(ReportPurchaseInfo(sku, orderId, null,
                    if (period) addSkuPeriod(getPurchaseTime(sku), sku) else null, sku.isSubsProduct()))
                // The subscribe screens read state 1 as "subscribed".
                EventBus.getDefault().post(SubscribeStateChangeEvent(sku, 1))
                callback?.onSuccess()
            }

            override fun onOrderId(orderId: Int) {
                this.orderId = orderId.toString()
                callback?.onOrderId(orderId)
            }
        })
    }

    /**
     * The owned set is emptied before the new skus are added, so skus billing no longer reports
     * are dropped. Their first-seen times stay in the prefs.
     */
    private fun refreshOwned(): List<String> {
        val skus = OrderSdk.queryOwned()
        synchronized(this) {
            owned.clear()
        }
        skus.forEach { addOwned(it) }
        return ArrayList(skus)
    }

    private fun addOwned(sku: String) {
        synchronized(this) { owned.add(sku) }
        val prefs = BillingPrefs.getDefaultBillingConfig()
        // Only the first sighting is recorded; later refreshes keep the original time, so expiry
        // is counted from it.
        if (prefs.getLong(PURCHASE_TIME_PREFIX + sku, 0L) == 0L) {
            prefs.putLong(PURCHASE_TIME_PREFIX + sku, System.currentTimeMillis())
        }
        // Every subscription sku, on every refresh, marks the user as a past member and posts a
        // MembershipEvent.
        if (sku.isSubsProduct()) {
            AppConfig.getPrefs().putBoolean(PurchaseConstants.PreferenceKeys.IS_USED_TO_BE_MEMBERSHIP, true)
            EventBus.getDefault().post(MembershipEvent(true))
        }
    }
}
