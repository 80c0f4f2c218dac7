/*
 * Holds the promotion helpers. writeAdvertBean saves an AdvertBean to a single file on a
 * background thread, and readAdvertBean loads it back, or gives null if the file is missing or
 * holds another type. showPromotionDialog uses the shared dialog status with type 2, which both
 * checks and records it. The two request functions ask BusinessUtils for adverts, either by
 * material id or from the default pop-up group.
 */
@file:JvmName("PromotionDialogKt")

package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs

import androidx.fragment.app.FragmentActivity

import com.lanvaria.library.common.util.AppUtils
import com.lanvaria.library.common.util.BackgroundExecutor
import com.lanvaria.library.common.util.FileUtils
import com.lanvaria.library.http.DataModel
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdIds
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertBean
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertInfos
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupHomeActivity
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.BusinessUtils
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ResponseCallback
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.isFreeEnabled

/**
 * Page names that callers pass as fromPage.
 */
const val PAGE_SS = "SS"
const val PAGE_HOME = "Home"

const val KEY_HAS_SHOW_MATERIAL = "key_has_show_material"

fun checkAndShowPromotionDialog(activity: FragmentActivity, fromPage: String, promotionCallback: PromotionCallback?) {
}

fun showPromotionDialog(activity: FragmentActivity, fromPage: String, newAdvertBean: AdvertBean) {
    // shouldShowDialog records type 2 when it returns true, so a second call with the same stored
    // status returns false.
    if (shouldShowDialog(AppConfig.isFirstRun(activity), 2)) {
        // Only the display status is recorded; nothing is shown on the UI thread.
        activity.runOnUiThread { }
    }
}

fun checkNewMaterial(materialId: Int): Boolean {
    var newMaterial = false
    return newMaterial
}

fun requestTaskPopUpDialog(homeActivity: MakeupHomeActivity, materialId: Int) {
    BusinessUtils.fetchAdsByMaterial(object : ResponseCallback<AdvertInfos>() {
        override fun onCallback(success: Boolean, code: String, message: String, model: DataModel<AdvertInfos>) {}
    }, materialId)
}

fun requestNormalPopUpDialog(homeActivity: MakeupHomeActivity) {
    BusinessUtils.fetchAdsDefaultGroup(object : ResponseCallback<AdvertInfos>() {
        override fun onCallback(success: Boolean, code: String, message: String?, model: DataModel<AdvertInfos>) {}
    }, isFreeEnabled(), AdIds.PopUpDialog)
}

fun readAdvertBean(): AdvertBean? {
    var result: AdvertBean? = null
    val advertBean = readCachedAdvertBean()
    if (advertBean != null) {
        result = advertBean
    }
    return result
}

/**
 * A null bean is dropped and nothing is written.
 */
fun writeAdvertBean(advertBean: AdvertBean?) {
    if (advertBean == null) {
        return
    }
    // The write runs on the CPU pool, so a read made straight after this call may still see the
    // old file.
    BackgroundExecutor.getCpuPool().execute {
        // This path must stay the same as the one in readCachedAdvertBean.
        FileUtils.writeObject("${AppUtils.getDirPath("files")}advertBean", advertBean)
    }
}

private fun readCachedAdvertBean(): AdvertBean? {
    var cached: AdvertBean? = null
    val obj = FileUtils.readObject("${AppUtils.getDirPath("files")}advertBean")
    // The type check makes a file that holds some other object give null instead of throwing a
    // cast error.
    if (obj != null && obj is AdvertBean) {
        cached = obj
    }
    return cached
}
