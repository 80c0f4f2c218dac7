package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view

import com.android.component.mvp.fragment.Behavior

/**
 * The holiday banner as other components see it.
 */
interface HolidayBannerUi : Behavior {
    /** Prices are in: recompute the banner's discount text. */
    fun updateOffText()
}
