/*
 * Supports the store screen that holds the four pager pages: page titles, one-time tips, a
 * language-based size adjustment and teardown. release stores MyKitManager's current functions as
 * a backup, and onDestroy drops FunctionModelManager's cache and that backup.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.presenter

import com.android.component.mvp.presenter.BasePresenter
import com.lanvaria.library.common.util.LanguageUtil
import com.lanvaria.library.common.util.ToastUtils
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.MyKitManager
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.FunctionModelManager
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view.FunctionStoreView

class FunctionStorePresenter: BasePresenter<FunctionStoreView>() {

    // Shows a one-time hint for the makeup (2) and filter (3) pages
    fun showTipIfNeeded(pos: Int) {
        // After the toast the flag is set to false, so later visits to that page skip it; other
        // positions do nothing.
        when (pos) {
            2 -> {
                if (AppConfig.isFlagEnabled(activity, "mykit_makeup_tip")) {
                    ToastUtils.showToastRes(activity, R.string.my_kit_makeup_toast)
                    AppConfig.setFlag(activity, "mykit_makeup_tip", false)
                }
            }
            3 -> {
                if (AppConfig.isFlagEnabled(activity, "mykit_filter_tip")) {
                    ToastUtils.showToastRes(activity, R.string.my_kit_filter_toast)
                    AppConfig.setFlag(activity, "mykit_filter_tip", false)
                }
            }
        }
    }

    // Scales the value down for some languages
    fun adjustForLanguage(pos: Int): Int {
        // Example: pos 100 gives 70 for "ru" and 80 for "pt", "es" or "de". toInt truncates the
        // product, and a null or any other language returns pos unchanged.
        val fl = when (LanguageUtil.getLanguage()) {
            null -> return pos
            "ru" -> 0.7
            "pt", "es", "de" -> 0.8
            else -> return pos
        }

        return (pos * fl).toInt()
    }

    fun getTitles(): ArrayList<String> {
        val activity = this.activity
        // Returns four titles, indexed like the page positions 0 to 3 that showTipIfNeeded
        // receives.
        return arrayListOf(
            activity.getString(R.string.edit_title),
            activity.getString(R.string.edit_tools),
            activity.getString(R.string.make_up_title),
            activity.getString(R.string.edit_main_filter))
    }

    fun release() {
        MyKitManager.getInstance().backupFunctions()
    }

    override fun onDestroy() {
        FunctionModelManager.getInstance().clearCache()
        MyKitManager.getInstance().clearBackup()
    }

}
