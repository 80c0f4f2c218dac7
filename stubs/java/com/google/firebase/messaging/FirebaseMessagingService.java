/*
 * Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging, not served here;
 * see README). A plain Service: a message handed to deliver() (what the push SDK does when a message
 * arrives) goes to onMessageReceived, a new token to onNewToken. Nothing connects to any push server.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    /** Hands a received message to this service, as the push SDK does on arrival. */
    public final void deliver(RemoteMessage remoteMessage) {
        onMessageReceived(remoteMessage);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
