package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs

/**
 * Callback for promotional advertisement operations
 */
interface PromotionCallback {
    
    /**
     * Called when the promotion check finishes
     * @param hasAd true if a cached advertisement was passed on to be shown
     */
    fun onResult(hasAd: Boolean)
}
