/*
 * Joins the non-empty notes, builds the dialog and shows it; a compulsory update also makes the
 * dialog uncancellable and keeps it open after its button is pressed.
 */
package com.welteno.camera.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * The update prompt of the app config: the new version's notes, a button to its store page and,
 * unless the update is compulsory, one to postpone it.
 */
public class UpdateApp {
    private final Activity activity;
    private final AppUpdateInfo info;

    public UpdateApp(Activity activity, AppUpdateInfo info) {
        this.activity = activity;
        this.info = info;
    }

    public AlertDialog show() {
        StringBuilder notes = new StringBuilder();
        for (String line : new String[]{info.getAbout1(), info.getAbout2(), info.getAbout3()}) {
            if (!TextUtils.isEmpty(line)) {
                // A newline goes only between notes, so with about1 empty and about2 and about3
                // set, the message has two lines and no leading blank line.
                notes.append(notes.length() == 0 ? "" : "\n").append(line);
            }
        }
        // Any value other than 1 counts as optional.
        boolean compulsory = info.getCompulsory() == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.libs_update_title, info.getVersion()))
                .setMessage(notes.toString())
                .setCancelable(!compulsory)
                .setPositiveButton(R.string.libs_update_now, (dialog, which) -> StoreLink.open(activity, info.getPkg_name()));
        if (!compulsory) {
            builder.setNegativeButton(R.string.libs_later, null);
        }
        AlertDialog alert = builder.show();
        if (compulsory) {
            // Replacing the shown button's own click listener bypasses the dialog's
            // dismiss-on-click, so a compulsory prompt stays up after the store page opens.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> StoreLink.open(activity, info.getPkg_name()));
        }
        return alert;
    }
}
