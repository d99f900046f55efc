/**
 * Stand-in for Firebase's FirebaseMessagingService (not available in a usable form from the
 * registries this build uses): a Service that turns the extras of each start intent into a
 * {@link RemoteMessage} and hands it to {@link #onMessageReceived}.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/** Subclasses override {@link #onMessageReceived(RemoteMessage)}. */
public class FirebaseMessagingService extends Service {

    /** Called on the main thread for each message delivered. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null && !extras.isEmpty()) {
            onMessageReceived(new RemoteMessage(extras));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
