/*
 * Shows an untitled dialog, centred and full width, with a tune button and a back button, and
 * forwards each choice to a DialogCallBack. newInstance builds the dialog and stores the callback.
 * onCreateView wires the buttons and the back key, and onStart sizes the window once it exists.
 * The callback is held only in a field, not in arguments or saved state. A dialog rebuilt by the
 * system therefore has a null callback, and its buttons close it without notifying anyone.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R

/**
 * Usage: Hair Dye
 */
class AutoHairDyeNoteDialog : DialogFragment() {
    private var dialogCallBack: DialogCallBack? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This must run before the dialog's content view is set, which is why it comes first in
        // onCreateView.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_fragment_auto_hair_dye_note_layout, container, false)
        val goTuneButton = view.findViewById<Button>(R.id.go_tune_btn)
        val back = view.findViewById<TextView>(R.id.back_btn)
        dialog!!.setCanceledOnTouchOutside(false)
        // The listener fires only on ACTION_UP, so one back press gives one onBackClicked call. It
        // returns false, so the dialog's own back handling still cancels it, because
        // setCanceledOnTouchOutside does not affect the back key.
        dialog!!.setOnKeyListener({ dialogInterface: DialogInterface, i: Int, keyEvent: KeyEvent ->
            if (i == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                dialogCallBack?.onBackClicked()
            }
            false
        })
        goTuneButton.setOnClickListener {
            // The dialog is dismissed before the callback runs. dismissAllowingStateLoss does not
            // throw if the host's state has already been saved.
            dismissAllowingStateLoss()
            dialogCallBack?.onGoTuneClicked()
        }
        back.setOnClickListener {
            dismissAllowingStateLoss()
            dialogCallBack?.onBackClicked()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The width is set in onStart because the window's attributes are in place by then.
        // MATCH_PARENT replaces the default wrapped width, and the transparent background lets the
        // layout's own shape show at the edges.
        val dialog = dialog!!
        val window = dialog.window!!
        val params = window.attributes
        params.gravity = Gravity.CENTER
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setCallBack(callBack: DialogCallBack) {
        dialogCallBack = callBack
    }

    interface DialogCallBack {
        fun onBackClicked()
        fun onGoTuneClicked()
    }

    companion object {
        fun newInstance(callBack: DialogCallBack): AutoHairDyeNoteDialog {
            var dialog: AutoHairDyeNoteDialog = AutoHairDyeNoteDialog()
            dialog.setCallBack(callBack)
            return dialog;
        }
    }
}
