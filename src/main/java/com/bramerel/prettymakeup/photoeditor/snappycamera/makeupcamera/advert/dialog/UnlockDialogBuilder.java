/*
 * Preset AlertDialog builder: the constructor fills in the message and the cancel button, and
 * leaves the title and positive button to the caller.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * The "unlock to remove ads" dialog: a message and a cancel button; callers add the unlock button.
 */
public class UnlockDialogBuilder extends AlertDialog.Builder {

    public UnlockDialogBuilder(Context context) {
        super(context);
        setMessage(R.string.dialog_unlock_to_remove_ads_content);
        // With a null listener, a tap on this button still closes the dialog.
        setNegativeButton(R.string.edit_dialog_cancel, null);
    }
}
