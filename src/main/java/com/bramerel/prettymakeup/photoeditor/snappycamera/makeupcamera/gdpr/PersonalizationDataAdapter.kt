/*
 * Binds each PersonalizationData row to a title, a description with a privacy-policy link, and a
 * switch backed by GdprSettings. The row title decides which setting getGDPRConfig reads and
 * updateGDPRConfig writes. Turning a switch on saves at once. Turning it off first shows a dialog
 * that cannot be cancelled, and the value is saved only if the user presses the positive button.
 * Each save flips a per-title marker in changeList. isModifyData lets the host ask whether any
 * setting was saved an odd number of times, so it now differs from its starting value.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr

import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvaria.library.common.ui.dialog.CommonAlertDialog
import com.lanvaria.library.common.util.TextLinkUtils
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator
import core.event.analytics.agent.StatisticsAgent

class PersonalizationDataAdapter(data: ArrayList<PersonalizationData>) : BaseQuickAdapter<PersonalizationData, BaseViewHolder>(R.layout.item_gdpr_personalization, data) {
    private val changeList = HashMap<String, Int>()  // 1: changed an odd number of times, 0: back to the original value

    override fun convert(helper: BaseViewHolder, item: PersonalizationData) {
        // initData
        val switch = helper.getView<SwitchCompat>(R.id.switchCompat)
        // The row always shows the stored GdprSettings value, so a rebound row reflects the
        // persisted state rather than earlier taps.
        switch.isChecked = getGDPRConfig(item.title)
        helper.setText(R.id.dataTitle, item.title)
        helper.setText(R.id.dataContent, item.content)
        TextLinkUtils.setLinkText(helper.getView(R.id.dataContent), item.content, context.getString(R.string.privacy_policy_key),
                context.resources.getColor(R.color.color_ff813c),
                View.OnClickListener {
                    IntentNavigator.openInBrowser(context, "http://privacy.example/en/privacy-policy/")
                })

        // Acts only when the switch disagrees with the stored value. So when code sets isChecked
        // to match storage, as the negative dialog button does when it turns the switch back on,
        // nothing is saved.
        switch.setOnCheckedChangeListener { it, isChecked ->
            if (isChecked && !getGDPRConfig(item.title)) {
                updateGDPRConfig(item.title, isChecked)
            } else if (!isChecked && getGDPRConfig(item.title)) {
                showCloseDiaog(it, item.title)
            }
        }
    }

    /**
     * Titles are compared as plain strings against the three resources; a title matching none
     * returns false, so such a row shows unchecked and is never saved.
     */
    private fun getGDPRConfig(title: String): Boolean {
        var config = false
        when (title) {
            context.getString(R.string.gdpr_product_analytics_title) -> {
                config = GdprSettings.getInstance().isProductSwitch
            }
            context.getString(R.string.gdpr_feedback_communication_title) -> {
                config = GdprSettings.getInstance().isFeedbackSwitch
            }
            context.getString(R.string.gdpr_personalized_ads_title) -> {
                config = GdprSettings.getInstance().isPersonalizedAdsSwitch
            }
        }
        return config
    }

    private fun updateGDPRConfig(title: String, config: Boolean) {
        // A missing entry reads as null, not 1, so the first save for a title records 1. For
        // example, turning ads off and then on again gives 1 and then 0, and that title no longer
        // counts as modified.
        val value = changeList[title]
        if (value == 1) {
            changeList[title] = 0
        } else {
            changeList[title] = 1
        }

        when (title) {
            context.getString(R.string.gdpr_product_analytics_title) -> {
                GdprSettings.getInstance().isProductSwitch = config
            }
            context.getString(R.string.gdpr_feedback_communication_title) -> {
                GdprSettings.getInstance().isFeedbackSwitch = config
            }
            context.getString(R.string.gdpr_personalized_ads_title) -> {
                GdprSettings.getInstance().isPersonalizedAdsSwitch = config
                // Only the personalized-ads setting sends an analytics event, named by the new
                // value.
                if (config) StatisticsAgent.onEvent("gdpr_personalized_ads_on")
                else StatisticsAgent.onEvent("gdpr_personalized_ads_off")
            }
        }
    }

    private fun showCloseDiaog(it: CompoundButton, title: String) {
        val builder = CommonAlertDialog.Builder(context)
        builder
                .setTitle(context.getString(R.string.dialog_gdpr_title))
                .setMessage(context.getString(R.string.dialog_gdpr_msg))
                .setNegativeButton(context.getString(R.string.dialog_gdpr_negative)) { _, _ ->
                    it.isChecked = true
                }
                .setPositiveButton(context.getString(R.string.dialog_gdpr_positive)) { _, _ ->
                    it.isChecked = false
                    // The stored value is still true until this call, so the listener check above
                    // did not save when the user first turned the switch off.
                    updateGDPRConfig(title, false)
                }
                .setCancelable(false)
        val dialog = builder.create()
        // Returning true for Back with repeatCount 0 consumes both the press and the release of a
        // single tap. Together with setCancelable(false), the dialog can only be left through one
        // of its buttons, so the switch always ends either restored or saved.
        dialog.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0 }
        dialog.show()
    }

    /**
     * True as soon as any title holds 1. Titles whose saves cancelled out hold 0 and are ignored.
     */
    fun isModifyData(): Boolean {
        val iterator = changeList.entries.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().value == 1)
                return true
        }
        return false
    }
}
