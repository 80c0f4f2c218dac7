/*
 * Screen that offers two GDPR actions on a toolbar layout: a delete-my-data row and an
 * other-requests row. initEvent wires both rows once the views exist. The delete row schedules a
 * task on the shared background executor and then opens a confirmation dialog with a single OK
 * button. The other-requests row opens an email composer with the GDPR subject and feedback
 * address taken from string resources.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr

import android.view.View
import com.lanvaria.library.common.ui.dialog.CommonAlertDialog
import com.lanvaria.library.common.util.BackgroundExecutor
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.BaseToolBarActivity
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator

class MakeupGDPRMoreOptionsActivity : BaseToolBarActivity() {
    // Layout must contain the views deleteMyData and otherRequests, which initEvent looks up.
    override fun getRootViewRes() = R.layout.activity_gdpr_more_options
    override fun getActivityLabel() = R.string.gdpr_more_option

    override fun initEvent() {
        findViewById<View>(R.id.deleteMyData).setOnClickListener {
            BackgroundExecutor.getExecutor().execute {
            }
            showDeleteDiaog()
        }
        findViewById<View>(R.id.otherRequests).setOnClickListener {
            IntentNavigator.sendEmail(this, getString(R.string.gdpr_feedback_other_email_subject), "",
                    getString(R.string.gdpr_feedback_email_to))
        }
    }

    private fun showDeleteDiaog() {
        val builder = CommonAlertDialog.Builder(this)
        builder
                .setMessage(getString(R.string.dialog_delete_data_tip))
                .setPositiveButton(getString(R.string.ok)) { _, _ ->
                }
        builder.create().show()
    }
}
