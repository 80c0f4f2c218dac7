/*
 * Decides whether a promotion dialog of type 2, 5 or 10 may appear, using one stored integer that
 * holds the last shown type, and records the type once a dialog is allowed. clearDialogStatus
 * deletes the key, so the next read falls back to 0.
 */
@file:JvmName("DialogStatusKt")

package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig

/**
 * Track dialog display status for promotional purposes
 */
fun shouldShowDialog(isFirstRun: Boolean, dialogType: Int): Boolean {
    val lastDialogStatus = AppConfig.getPrefs().getInt("dialog_show_status", 0)
    val shouldShow = when (dialogType) {
        // For example, with 2 stored, type 5 shows and stores 5, after which type 2 no longer
        // shows because 2 is not greater than 5.
        2 -> !isFirstRun && dialogType > lastDialogStatus
        5 -> isFirstRun || dialogType > lastDialogStatus
        10 -> true
        else -> false
    }
    if (!shouldShow) {
        return false
    }
    updateDialogStatus(isFirstRun, dialogType)
    return true
}

fun updateDialogStatus(isFirstRun: Boolean, dialogType: Int) {
    when (dialogType) {
        2, 5 -> AppConfig.getPrefs().putInt("dialog_show_status", dialogType)
        // Type 10 is stored only after the first run, so on a first run the stored value stays
        // unchanged.
        10 -> if (!isFirstRun) AppConfig.getPrefs().putInt("dialog_show_status", dialogType)
    }
}

/**
 * Clear dialog promotion status
 */
fun clearDialogStatus() {
    AppConfig.getPrefs().remove("dialog_show_status")
}
