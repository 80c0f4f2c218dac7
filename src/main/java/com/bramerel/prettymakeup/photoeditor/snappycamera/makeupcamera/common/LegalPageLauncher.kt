package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator

fun AboutActivity.setView() {
}

/**
 * Declared as extensions so AboutActivity can call them like its own members.
 */
fun AboutActivity.toPrivacyPage() {
    IntentNavigator.openLink(this, getString(R.string.app_web_privacy))
}

fun AboutActivity.toTos() {
    IntentNavigator.openLink(this, getString(R.string.app_web_terms))
}

/**
 * Extension on AboutFragment with an empty body, so calling it has no effect.
 */
fun AboutFragment.initCancelBtn() {

}
