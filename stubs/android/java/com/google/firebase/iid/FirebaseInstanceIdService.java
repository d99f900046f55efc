/**
 * Stand-in for Firebase's FirebaseInstanceIdService (not available in a usable form from the
 * registries this build uses): a Service that calls {@link #onTokenRefresh()} each time it is
 * started.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Subclasses override {@link #onTokenRefresh()} to pick up the (new) token. */
public class FirebaseInstanceIdService extends Service {

    /** Called when the token may have changed; read it with FirebaseInstanceId.getToken(). */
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
