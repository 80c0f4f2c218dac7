/*
 * Exposes only the chosen plan type, so other components can read the picker's selection without
 * depending on its class.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view

import com.android.component.mvp.fragment.Behavior

/**
 * The subscription picker as other components see it: the plan the user has chosen.
 */
interface SubscribeGroupBehavior : Behavior {
    fun getSubscribeType(): SubscribeGroupComponent.SubscribeType
}
