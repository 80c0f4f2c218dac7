/*
 * A Runnable that reads the cached advert. If one exists and checkNewMaterial accepts its material
 * id, it passes the advert to showPromotionDialog and reports true to the optional callback; in
 * every other case it reports false.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs

import androidx.fragment.app.FragmentActivity

/**
 * Background task for promotional advertisement operations
 */
private class PromotionTask(
    private val activity: FragmentActivity,
    private val fromPage: String,
    private val promotionCallback: PromotionCallback?
) : Runnable {

    override fun run() {
        try {
            val advertBean = readAdvertBean()
            if (advertBean != null && checkNewMaterial(advertBean.materialId)) {
                showPromotionDialog(activity, fromPage, advertBean)
                promotionCallback?.onResult(true)
            } else {
                promotionCallback?.onResult(false)
            }
        } catch (e: Exception) {
            // Any exception in the try block is turned into onResult(false) rather than thrown to
            // the executing thread.
            promotionCallback?.onResult(false)
        }
    }
}
