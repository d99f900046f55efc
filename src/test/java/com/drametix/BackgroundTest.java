/*
 * Robolectric tests of the app's background services: the one that stores the messaging token, the
 * announcement runner, and the service MainActivity starts. Each test runs a service directly with
 * Robolectric.buildService, using the intent that startOf drains from the application's record of
 * started services. Results are checked through the stub backend's recorded requests, shared
 * preferences and shown dialogs. Sign-in and the backend come from BackendTestBase.
 */
package com.drametix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.drametix.activity.LoginActivity;
import com.drametix.activity.MainActivity;
import com.drametix.fcm.MyFirebaseInstanceIDService;
import com.drametix.service.ClosingService;
import com.drametix.services.ServiceRunner;
import com.drametix.util.GenericSharedPrefsUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

/** The token service and the services MainActivity starts. */
public class BackgroundTest extends BackendTestBase {

    /** The last start of this service that the app asked for, declared in the manifest, or null. */
    private static Intent startOf(Class<? extends Service> service) {
        // getNextStartedService removes each intent it returns, so one call empties the whole
        // queue and a later call only sees starts made after it; keeping the last match returns
        // the newest start when a service was started more than once.
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(service.getName())) {
                found = i;
            }
        }
        // A non-null resolveService means the component is declared in the manifest; a null result
        // skips the check so tests can assert that no start happened.
        assertTrue(found == null || RuntimeEnvironment.getApplication().getPackageManager().resolveService(found, 0) != null);
        return found;
    }

    private static void start(Class<? extends Service> service, Intent intent) {
        // create() runs onCreate before onStartCommand, as the system would, and startCommand
        // passes flags 0 and start id 1.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    @Test
    public void aRefreshedTokenIsStoredAndSentWithTheLogin() throws Exception {
        // One start is expected to copy FirebaseInstanceId's current token into the "fcm_token"
        // preference, which the login request later reads.
        start(MyFirebaseInstanceIDService.class, new Intent());
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, GenericSharedPrefsUtil.getPreference(RuntimeEnvironment.getApplication(), "fcm_token", ""));
        LoginActivity login = openLogin();
        requestOtp(login, "9000000001");
        // await keeps checking until the backend has recorded a login; its "fcm" parameter must be
        // the same token.
        assertEquals(token, await(() -> server.last("login")).params.get("fcm"));
    }

    @Test
    public void theNewestAnnouncementIsShownOnceForASignedInCustomer() throws Exception {
        openLogin();
        // No runner start is recorded on the login screen, so the start seen after sign-in comes
        // from the signed-in home.
        assertNull(startOf(ServiceRunner.class));
        signIn("9000000001");
        // The same intent is reused for both runs so the second run sees the state the first one
        // left.
        Intent runner = startOf(ServiceRunner.class);
        start(ServiceRunner.class, runner);
        Map<String, String> sent = await(() -> server.last("announcementMessage")).params;
        // The first run has seen no announcement yet, so it asks for the newest one with an empty
        // "id".
        assertEquals(Arrays.asList("OP21", "customer", "1", ""), Arrays.asList(sent.get("opid"), sent.get("type"), sent.get("limit"), sent.get("id")));
        Dialog shown = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView text = d == null ? null : (TextView) d.findViewById(android.R.id.message);
            return text != null && "Home plans now up to 100 Mbps".equals(text.getText().toString()) ? d : null;
        });
        // Showing the dialog stores the announcement's id "4" under ServiceRunner._ID in
        // "announcement_pref".
        assertEquals("4", RuntimeEnvironment.getApplication().getSharedPreferences("announcement_pref", 0).getString(ServiceRunner._ID, ""));
        shown.dismiss();
        start(ServiceRunner.class, runner);
        // The second run sends the stored id, asking only for announcements newer than the one
        // shown.
        await(() -> "4".equals(server.last("announcementMessage").params.get("id")));
        // 50 passes of idle plus 20 ms give the background answer about one second to arrive and
        // run on the main looper.
        for (int i = 0; i < 50; i++) { // the answer's time to arrive
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The latest dialog is still the dismissed one, so the second run showed nothing new.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theClosingServiceStartsWithMainActivityAndStopsWhenTheTaskIsRemoved() throws Exception {
        MainActivity main = signIn("9000000001");
        Intent closing = startOf(ClosingService.class);
        assertNotNull(closing);
        // The intent drained from the start record is used so the service runs with the extras the
        // app gave it.
        ClosingService service = Robolectric.buildService(ClosingService.class, closing).create().startCommand(0, 1).get();
        service.onTaskRemoved(main.getIntent());
        // Removing the app's task makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
