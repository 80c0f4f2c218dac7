/*
 * Builds an ACTION_SEND email intent with the feedback address and subject taken from resources.
 * When a file is given, it is attached through the app's FileProvider. The intent then goes to a
 * chooser, and a failure to start it is only printed.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

import java.io.File;

/**
 * Sends the user's feedback: an email to the feedback address, with the log archive attached when
 * there is one.
 */
public class ShareDispatcher {

    public static void dispatch(Context context, File attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.feedback_email_to)});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_subject));
        if (attachment != null) {
            // The authority must match the FileProvider declared for this package, and the read
            // grant lets the chosen mail app open the content Uri.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", attachment));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
        // start the chooser; the flag is set on both the intent and the chooser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.selecte_email_client))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            // When no activity can take the chooser, or starting it fails, the stack trace is
            // printed and the user sees nothing.
            e.printStackTrace();
        }
    }
}
