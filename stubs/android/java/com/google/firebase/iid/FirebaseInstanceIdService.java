/**
 * Stand-in for Firebase's FirebaseInstanceIdService (served only in a form that needs AndroidX):
 * a started service that calls {@link #onTokenRefresh()} each time it is started, as the push
 * library does when {@link FirebaseInstanceId}'s token is made.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the token is made or changed. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
