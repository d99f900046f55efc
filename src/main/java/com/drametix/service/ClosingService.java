/*
 * Started-only service: onBind returns null, so clients cannot bind to it. When Android reports
 * that a task was removed, the service logs, calls a helper that only logs, and then stops itself.
 */
package com.drametix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class ClosingService extends Service {
    private static final String TAG = "ClosingService";
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i(TAG, "onTaskRemoved: ");
        NotifyServer_onlineStatus();
        stopSelf();
    }

    private void NotifyServer_onlineStatus() {
        Log.i(TAG, "NotifyServer_onlineStatus: ");
    }
}
