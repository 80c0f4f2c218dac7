package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.behavior

import com.android.component.mvp.fragment.Behavior

/**
 * Marks the pay screen's banner component for lookups through the container.
 */
interface PayBannerBehavior : Behavior
