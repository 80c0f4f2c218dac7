/*
 * Turns a tap on a push notification into opening home, passing along any link it carries.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Receives the tap on a push notification (see MyFirebaseMessagingService) and opens the home
 * screen with the message's link, if it has one.
 */
public class FirebaseNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent home = new Intent(context, MakeupHomeActivity.class);
        home.putExtra(MakeupHomeActivity.EXTRA_FROM_NOTIFICATION, true);
        String link = intent.getStringExtra("link");
        // Empty or missing links are not forwarded, so home sees no "link" extra.
        if (!TextUtils.isEmpty(link)) {
            home.putExtra("link", link);
        }
        // NEW_TASK is needed to start an activity from a receiver; CLEAR_TOP reuses an existing
        // home screen and closes the screens above it.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(home);
    }
}
