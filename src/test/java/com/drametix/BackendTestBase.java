package com.drametix;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drametix.activity.ActivityBeforeMain;
import com.drametix.activity.LoginActivity;
import com.drametix.activity.MainActivity;

import com.drametix.stubs.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

/** Runs each test against a fresh backend stand-in; helpers to wait for callbacks and follow screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test, so last() and issued OTPs never carry over between tests.
        server = BackendServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the value is non-null and not false (at most 10 s); a value that
     * cannot be read yet (throws) counts as not there, until the last try.
     */
    protected static <T> T await(Callable<T> value) throws Exception {
        // Ten seconds of wall clock. Each round idles the looper, then sleeps 10 ms so that
        // background callbacks can post.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                T v = value.call();
                // Boolean false counts as not there. Any other non-null value, 0 and empty strings
                // included, ends the wait.
                if (v != null && !Boolean.FALSE.equals(v)) {
                    return v;
                }
            } catch (RuntimeException notYet) {
                // read again after the looper ran
            }
            Thread.sleep(10);
        }
        // One last read outside the catch, so a value that still throws fails the test with its
        // own exception; null or false is returned as is.
        return value.call();
    }

    /** The next activity that the given one started, leaving out permission requests; or null. */
    protected static Intent started(Activity from) {
        Intent intent;
        do {
            // Permission requests show up as started intents without a component; they are
            // skipped.
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Waits for the activity to start another one and sets that one up. */
    protected static <A extends Activity> A next(Activity from, Class<A> expected) throws Exception {
        Intent intent = await(() -> started(from));
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        // Compares class names, so a failure message names both activities.
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume with the intent the app built, so its extras arrive
        // as they would in the app.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The start as the app makes it with nobody signed in: MainActivity hands on to LoginActivity. */
    protected static LoginActivity openLogin() throws Exception {
        return next(Robolectric.setupActivity(MainActivity.class), LoginActivity.class);
    }

    protected static void requestOtp(Activity login, String mobile) {
        ((EditText) login.findViewById(R.id.et_mobile_number)).setText(mobile);
        login.findViewById(R.id.proceed).performClick();
    }

    /** Waits for the OTP box, types the OTP the server issued and presses Login. */
    protected void enterIssuedOtp(Activity login, String mobile) throws Exception {
        EditText otp = (EditText) login.findViewById(R.id.et_enter_otp);
        await(() -> otp.getVisibility() == View.VISIBLE);
        // The OTP is taken from the server, not from the screen, so the one issued for this number
        // is used.
        otp.setText(server.otpFor(mobile));
        login.findViewById(R.id.login_btn).performClick();
    }

    /** Signs in a number with one connection and returns the MainActivity that opens. */
    protected MainActivity signIn(String mobile) throws Exception {
        LoginActivity login = openLogin();
        requestOtp(login, mobile);
        enterIssuedOtp(login, mobile);
        return next(login, MainActivity.class);
    }

    /** Signs in a number with several connections, picks the one at the position, returns MainActivity. */
    protected MainActivity signIn(String mobile, int connection) throws Exception {
        LoginActivity login = openLogin();
        requestOtp(login, mobile);
        enterIssuedOtp(login, mobile);
        // Several connections lead through ActivityBeforeMain; a single one goes straight to
        // MainActivity.
        ActivityBeforeMain before = next(login, ActivityBeforeMain.class);
        shadowOf((ListView) before.findViewById(R.id.activity_main_menu_listview)).performItemClick(connection);
        // The pick opens a confirm dialog, and its confirm button starts MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_activitybefore).performClick();
        return next(before, MainActivity.class);
    }

    /** The next activity the given one started for a result with the request code; or null. */
    protected static ShadowActivity.IntentForResult startedForResult(Activity from, int requestCode) {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(from).getNextStartedActivityForResult();
        } while (next != null && next.requestCode != requestCode);
        return next;
    }

    /** A Wi-Fi-only device, such as a tablet without a mobile radio: on Wi-Fi, no mobile network info. */
    protected static void wifiOnly() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // No mobile network info at all, not just a disconnected one.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setActiveNetworkInfo(wifi);
    }
}
