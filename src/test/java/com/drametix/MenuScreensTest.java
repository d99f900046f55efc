/*
 * Exercises each screen opened from MainActivity's options menu after a real OTP sign-in, done in
 * the @Before step. open() clicks a menu item, idles the main looper and checks which fragment now
 * sits in content_frame. A test then fills that screen's views, clicks, and reads the request the
 * backend recorded through server.last(endpoint). Answers arrive from background work, so results
 * are read with await, while dialogs and toasts are read through Robolectric's shadows. The
 * offline test stops the server and starts a new one before it ends.
 */
package com.drametix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.drametix.activity.MainActivity;
import com.drametix.fcm.MyFirebaseInstanceIDService;
import com.drametix.fragment.Announcementdetail;
import com.drametix.fragment.ChangeDialInPassword;
import com.drametix.fragment.ChangePasswordFragment;
import com.drametix.fragment.CircularMenu;
import com.drametix.fragment.FeedbackFragment;
import com.drametix.fragment.HomeFragment;
import com.drametix.fragment.PermissionSetings;
import com.drametix.fragment.PushNotificationsHistoryFragment;
import com.drametix.fragment.RaiseNewTicketsFragment;
import com.drametix.fragment.RateApplicationFagment;
import com.drametix.fragment.ResetMacFragment;
import com.drametix.stubs.server.BackendServer;
import com.drametix.util.GenericSharedPrefsUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** The screens MainActivity's options menu opens, each job from sign-in, against the stand-in. */
public class MenuScreensTest extends BackendTestBase {

    /**
     * Signed-in activity used by the helpers; it is set anew before each test.
     */
    private MainActivity main;

    @Before
    public void signInWithTheRouterApiHere() throws Exception {
        // Points wifiApiUrl at a local host. It is written with commit() before signIn, so the
        // value is on disk before any screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("wifiApiUrl", "https://127.0.0.1/wifiapi/").commit();
        main = signIn("9000000001");
    }

    private Fragment shown() {
        // Idling the main looper first lets pending fragment transactions finish, so the fragment
        // returned is the one the last click put in place.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Picks the menu entry and gives the view of the screen it opened. */
    private View open(int menuItem, Class<? extends Fragment> screen) {
        // clickMenuItem runs the activity's options-item handling as a real menu tap would.
        shadowOf(main).clickMenuItem(menuItem);
        // Fails at once when the menu entry opened a different screen from the one expected.
        assertEquals(screen, shown().getClass());
        return shown().getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for the result dialog (title, text, one button) with this title. */
    private static Dialog resultDialog(String title) throws Exception {
        return await(() -> {
            // Matches on the title because several result dialogs may be shown in one test; a
            // hidden dialog or one with another title yields null, so await polls again.
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest.isShowing() && title.equals(text(latest.getWindow().getDecorView(), R.id.dialog_title_text)) ? latest : null;
        });
    }

    private static String awaitToast(String expected) throws Exception {
        // Only the latest toast counts, so an older toast with the same text no longer matches
        // once another toast has replaced it.
        return await(() -> expected.equals(ShadowToast.getTextOfLatestToast()) ? expected : null);
    }

    @Test
    public void feedbackIsSentWithItsRatingAndThanked() throws Exception {
        View screen = open(R.id.action_feedback, FeedbackFragment.class);
        // Opening the feedback screen on its own sends a feedbacklimit check with the user's
        // mobile number.
        assertEquals("9000000001", await(() -> server.last("feedbacklimit")).params.get("mobile"));
        ((RatingBar) screen.findViewById(R.id.dialog_ratingbar)).setRating(4);
        ((EditText) screen.findViewById(R.id.et_feedback)).setText("Good service");
        screen.findViewById(R.id.send_feedback_btn).performClick();
        Map<String, String> sent = await(() -> server.last("androidfeedback")).params;
        // A rating of 4 is sent as "4.0", the text of the float value.
        assertEquals(Arrays.asList("C1001", "9000000001", "Good service", "4.0"),
                Arrays.asList(sent.get("userid"), sent.get("mobileno"), sent.get("feedback"), sent.get("rating")));
        // The thank-you is a DialogFragment added under the tag fragment_alert; its no_tv button
        // takes the user back to the home screen.
        DialogFragment thanks = await(() -> (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_alert"));
        thanks.getDialog().findViewById(R.id.no_tv).performClick();
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void rateTheAppSendsTheRatingAndTheText() throws Exception {
        View screen = open(R.id.action_rate_app, RateApplicationFagment.class);
        // A click before any rating is given is refused with a toast.
        screen.findViewById(R.id.button1).performClick();
        assertEquals("No rating is given!", ShadowToast.getTextOfLatestToast());
        ((RatingBar) screen.findViewById(R.id.ratingBar1)).setRating(5);
        screen.findViewById(R.id.button1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_feedback)).setText("Easy to use");
        form.findViewById(R.id.send_feedback_btn).performClick();
        Map<String, String> sent = await(() -> server.last("androidfeedback")).params;
        assertEquals(Arrays.asList("C1001", "9000000001", "Easy to use", "5.0"),
                Arrays.asList(sent.get("userid"), sent.get("mobileno"), sent.get("feedback"), sent.get("rating")));
        awaitToast("Thank you for rating us!");
        // Once the thank-you toast is shown, the feedback form dialog has been dismissed.
        assertFalse(form.isShowing());
    }

    @Test
    public void resetMacResetsTheBoundAddressOnlyOnce() throws Exception {
        open(R.id.action_reset_mac, ResetMacFragment.class).findViewById(R.id.ok_mac_reset_btn).performClick();
        assertEquals("C1001", await(() -> server.last("resetmac")).params.get("userid"));
        resultDialog("Mac reset successful").findViewById(R.id.no_tv).performClick();
        assertTrue(shown() instanceof HomeFragment);
        // A second reset for the same user is refused by the server and shown in a "Sorry!" dialog
        // carrying the failure text.
        open(R.id.action_reset_mac, ResetMacFragment.class).findViewById(R.id.ok_mac_reset_btn).performClick();
        assertEquals("Failed to reset the mac", text(resultDialog("Sorry!").getWindow().getDecorView(), R.id.dialog_desc_text));
    }

    @Test
    public void dialInPasswordIsMadeByTheServerOrTyped() throws Exception {
        open(R.id.action_dialin_password, ChangeDialInPassword.class).findViewById(R.id.generate_pw_auto).performClick();
        assertEquals("C1001", await(() -> server.last("randpass")).params.get("userid"));
        Dialog made = resultDialog("Done!");
        // The server-made password is shown in the success text as eight lowercase letters or
        // digits.
        assertTrue(text(made.getWindow().getDecorView(), R.id.dialog_desc_text).matches("Your password has been changed successfully: [a-z0-9]{8}"));
        made.findViewById(R.id.no_tv).performClick();
        View screen = open(R.id.action_dialin_password, ChangeDialInPassword.class);
        ((EditText) screen.findViewById(R.id.entered_pw_et)).setText("secret7");
        ((EditText) screen.findViewById(R.id.reentered_password_et)).setText("secret7");
        screen.findViewById(R.id.confirm_pw_btn).performClick();
        Map<String, String> sent = await(() -> server.last("updatePass")).params;
        assertEquals(Arrays.asList("C1001", "secret7"), Arrays.asList(sent.get("userid"), sent.get("pass")));
        resultDialog("Done!");
        // After a successful update the first password field is emptied.
        assertEquals("", text(screen, R.id.entered_pw_et));
    }

    @Test
    public void routerPasswordIsResetForTheChosenNetwork() throws Exception {
        LinearLayout buttons = (LinearLayout) open(R.id.action_wifi_password, ChangePasswordFragment.class).findViewById(R.id.btns_ll);
        // Three buttons are built here; the one at index 1 is labelled MAIN, and its request goes
        // out with mode 1.
        assertEquals(3, buttons.getChildCount());
        assertEquals("MAIN", ((Button) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();
        Map<String, String> sent = await(() -> server.last("androidresetgenie")).params;
        assertEquals(Arrays.asList("1", "9000000001"), Arrays.asList(sent.get("mode"), sent.get("mobileno")));
        awaitToast("Your password is successfully reset.");
    }

    @Test
    public void wifiPermissionsGoToTheRouterAndAreRestored() throws Exception {
        View screen = open(R.id.action_wifi_permissions, PermissionSetings.class);
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        ((CheckBox) screen.findViewById(R.id.social_nw_sites)).setChecked(true);
        // Clicking the chat box opens a dialog of chat apps; only the apps ticked and confirmed
        // there are sent.
        screen.findViewById(R.id.chat_room_sites).performClick();
        AlertDialog chatApps = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) chatApps.findViewById(R.id.whatsapp)).setChecked(true);
        chatApps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btnsave).performClick();
        Map<String, String> sent = await(() -> server.last("wifipermission")).params;
        // This save sends 25 parameters. Unticked categories and apps go as empty strings, as
        // search and kik show.
        assertEquals(25, sent.size());
        assertEquals(Arrays.asList("Parent", "social", "chat", "", "whatsapp", ""), Arrays.asList(sent.get("category").trim(),
                sent.get("social"), sent.get("chat"), sent.get("search"), sent.get("whatsapp"), sent.get("kik")));
        ((CheckBox) screen.findViewById(R.id.social_nw_sites)).setChecked(false);
        screen.findViewById(R.id.btnsave).performClick();
        // Unticking social and saving again sends social as an empty string.
        assertTrue(await(() -> "".equals(server.last("wifipermission").params.get("social"))));
        // Leaving and reopening the screen must show the saved state: social off after the second
        // save, chat still on, and torrent never set.
        main.getSupportFragmentManager().popBackStackImmediate();
        screen = open(R.id.action_wifi_permissions, PermissionSetings.class);
        assertFalse(((CheckBox) screen.findViewById(R.id.social_nw_sites)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.chat_room_sites)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.torrent_sites)).isChecked());
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        screen.findViewById(R.id.btnsave).performClick(); // the restored chat box sends its saved apps
        assertTrue(await(() -> "whatsapp".equals(server.last("wifipermission").params.get("whatsapp"))));
    }

    @Test
    public void onAWifiOnlyDeviceTheRouterPasswordAndPermissionsAreSent() throws Exception {
        // Both router requests must still reach the server after wifiOnly().
        wifiOnly();
        ((LinearLayout) open(R.id.action_wifi_password, ChangePasswordFragment.class).findViewById(R.id.btns_ll)).getChildAt(1).performClick();
        assertEquals("1", await(() -> server.last("androidresetgenie")).params.get("mode"));
        View screen = open(R.id.action_wifi_permissions, PermissionSetings.class);
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        screen.findViewById(R.id.btnsave).performClick();
        assertEquals("Parent", await(() -> server.last("wifipermission")).params.get("category").trim());
    }

    @Test
    public void whenTheServerCannotBeReachedTheMenuScreensSaySoAndKeepTheEntries() throws Exception {
        View feedback = open(R.id.action_feedback, FeedbackFragment.class);
        // Waits for the feedback-limit check's dialog to close before the server is stopped, so
        // that the check itself still gets its answer.
        Dialog checking = ShadowDialog.getLatestDialog();
        await(() -> !checking.isShowing());
        // From here every screen's request fails to connect, and each screen must report it with
        // its own toast.
        server.stop();
        ((RatingBar) feedback.findViewById(R.id.dialog_ratingbar)).setRating(4);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Good service");
        feedback.findViewById(R.id.send_feedback_btn).performClick();
        assertTrue(await(() -> main.getString(R.string.failed_feedback).equals(ShadowToast.getTextOfLatestToast())));
        // The typed feedback stays in the box after the failure, so the user can send it again.
        assertEquals("Good service", text(feedback, R.id.et_feedback));
        View permissions = open(R.id.action_wifi_permissions, PermissionSetings.class);
        ((Spinner) permissions.findViewById(R.id.spinner)).setSelection(1);
        permissions.findViewById(R.id.btnsave).performClick();
        assertTrue(await(() -> "Could not save the settings, please try again".equals(ShadowToast.getTextOfLatestToast())));
        View dialIn = open(R.id.action_dialin_password, ChangeDialInPassword.class);
        ((EditText) dialIn.findViewById(R.id.entered_pw_et)).setText("secret7");
        ((EditText) dialIn.findViewById(R.id.reentered_password_et)).setText("secret7");
        dialIn.findViewById(R.id.confirm_pw_btn).performClick();
        assertTrue(await(() -> "Internal Error".equals(ShadowToast.getTextOfLatestToast())));
        ((LinearLayout) open(R.id.action_wifi_password, ChangePasswordFragment.class).findViewById(R.id.btns_ll)).getChildAt(1).performClick();
        assertTrue(await(() -> "Sorry!!! Password reset failed".equals(ShadowToast.getTextOfLatestToast())));
        // Starts a new server and stores it back in the field, so whatever uses server after this
        // test finds one running.
        server = BackendServer.start();
    }

    @Test
    public void aScreenLeftBeforeItsAnswerArrivesLetsTheAnswerGo() throws Exception {
        // Leaves the screen while the reset is still in flight. When the answer arrives, the
        // progress dialog must still close and the home screen must stay shown.
        open(R.id.action_reset_mac, ResetMacFragment.class).findViewById(R.id.ok_mac_reset_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        main.getSupportFragmentManager().popBackStackImmediate(); // back before the looper hands over the answer
        await(() -> !progress.isShowing());
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void notificationsAreListedNewestFirst() throws Exception {
        RecyclerView list = (RecyclerView) open(R.id.action_notifications, PushNotificationsHistoryFragment.class)
                .findViewById(R.id.recycler_view);
        // Rows are bound only after the answer arrives, so the list is awaited before any child is
        // read.
        await(() -> list.getChildCount() > 0);
        assertEquals(Arrays.asList("C1001", "OP21"), Arrays.asList(server.last("pushNotificationMessage").params.get("cid"),
                server.last("pushNotificationMessage").params.get("opid")));
        assertEquals(3, list.getAdapter().getItemCount());
        // Newest first: row 0 must hold the most recent notification.
        assertEquals("Ticket closed", text(list.getChildAt(0), R.id.notification_subject));
        assertEquals("2026-11-20 18:40", text(list.getChildAt(0), R.id.notification_date));
        assertEquals("Payment received", text(list.getChildAt(1), R.id.notification_subject));
    }

    @Test
    public void announcementsOfTheOperatorAreListed() throws Exception {
        RecyclerView list = (RecyclerView) open(R.id.action_announcements, Announcementdetail.class).findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() > 0);
        // Announcements are requested by operator id with type customer, not by customer id.
        assertEquals(Arrays.asList("OP21", "customer"), Arrays.asList(server.last("announcementMessage").params.get("opid"),
                server.last("announcementMessage").params.get("type")));
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0's message and row 1's subject are read through different ids of the same row
        // layout.
        assertEquals("Diwali offer", text(list.getChildAt(0), R.id.notification_msg));
        assertEquals("Home plans now up to 100 Mbps", text(list.getChildAt(1), R.id.notification_subject));
    }

    @Test
    public void theHeaderShowsThePlansExpiryFromTheServer() throws Exception {
        // Until the plan answer arrives the header shows other text, so await waits for the "Exp"
        // prefix.
        assertEquals("Exp Date: 2027-01-31", await(() -> main.tv_planExpirationDate.getText().toString().startsWith("Exp")
                ? main.tv_planExpirationDate.getText().toString() : null));
        assertEquals(Arrays.asList("C1001", "OP21"), Arrays.asList(server.last("planExpiration").params.get("custid"),
                server.last("planExpiration").params.get("apiopid")));
    }

    @Test
    public void circleMenuShowsTheCustomerAndOpensRaiseTicket() throws Exception {
        // The circle menu is opened only after plan_expiration_date is stored, so its expiry line
        // has a value to show.
        await(() -> GenericSharedPrefsUtil.getPreference(main, "plan_expiration_date", null));
        View screen = open(R.id.action_circle_menu, CircularMenu.class);
        assertEquals("Name : Asha Rao", text(screen, R.id.custName));
        assertEquals("Operator Id : OP21", text(screen, R.id.custId));
        assertEquals("Plan Expiration Date : 2027-01-31", text(screen, R.id.expirationDate));
        View item = screen.findViewById(R.id.raiseTicket_cv);
        // The tap point is the centre of the Raise Ticket card, in its parent's coordinates.
        float x = (item.getLeft() + item.getRight()) / 2f;
        float y = (item.getTop() + item.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        View circle = screen.findViewById(R.id.circle_layout);
        // DOWN and then UP, 50 ms apart, are sent to the circle layout's touch handling rather
        // than performClick on the card.
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(shown() instanceof RaiseNewTicketsFragment);
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        // Starts the token service first so that a push token exists to compare against after
        // logout.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        shadowOf(main).clickMenuItem(R.id.action_logout);
        next(main, com.drametix.activity.LoginActivity.class);
        Map<String, String> sent = server.last("logout").params;
        assertEquals(Arrays.asList("C1001", "OP21", "9000000001"), Arrays.asList(sent.get("cid"), sent.get("opid"), sent.get("mobile")));
        assertTrue(main.isFinishing());
        // Logout clears the user id and removes the logged-in flag entirely rather than setting it
        // to false.
        assertEquals("", GenericSharedPrefsUtil.getPreference(main, "userId", ""));
        assertFalse(main.getSharedPreferences("MyPREFERENCES", 0).contains("isLoggedIn"));
        // Signs in again on a new login screen; the login request must still carry the same push
        // token as fcm.
        requestOtp(openLogin(), "9000000001"); // the next sign-in still sends the push token
        assertTrue(await(() -> token.equals(server.last("login").params.get("fcm"))));
    }

    @Test
    public void emptyShortOrMismatchedEntriesAreRefusedBeforeSending() throws Exception {
        View feedback = open(R.id.action_feedback, FeedbackFragment.class);
        feedback.findViewById(R.id.send_feedback_btn).performClick();
        assertEquals(main.getString(R.string.please_give_feedback), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Good");
        feedback.findViewById(R.id.send_feedback_btn).performClick();
        assertEquals(main.getString(R.string.give_rating), ShadowToast.getTextOfLatestToast());
        View dialIn = open(R.id.action_dialin_password, ChangeDialInPassword.class);
        // Each row holds the first field, the second field and the expected toast.
        String[][] entries = {{"", "", "Empty Field"}, {"abc", "abc", "Minimum characters should be 6"},
                {"secret7", "secret8", "Passwords not matching"}, {"secret9", "secret7", "Passwords not matching"}};
        for (String[] entry : entries) { // the second field first, so that the last entry changes the first after a match
            ((EditText) dialIn.findViewById(R.id.reentered_password_et)).setText(entry[1]);
            ((EditText) dialIn.findViewById(R.id.entered_pw_et)).setText(entry[0]);
            // Resetting toasts first means a missing toast reads as null and fails, instead of
            // matching the previous row's message.
            ShadowToast.reset();
            dialIn.findViewById(R.id.confirm_pw_btn).performClick();
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
        }
        // Idling lets any request that slipped through be recorded before the checks; null means
        // the endpoint was never called.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.last("androidfeedback"));
        assertNull(server.last("updatePass"));
    }

    @Test
    public void atTheFeedbackLimitTheFormIsLocked() throws Exception {
        View rate = open(R.id.action_rate_app, RateApplicationFagment.class);
        ((RatingBar) rate.findViewById(R.id.ratingBar1)).setRating(3);
        rate.findViewById(R.id.button1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative answer sends the rating with empty feedback text, and that entry reaches
        // this user's feedback limit.
        assertEquals("", await(() -> server.last("androidfeedback")).params.get("feedback"));
        View feedback = open(R.id.action_feedback, FeedbackFragment.class);
        assertEquals(main.getString(R.string.limit_exceeded),
                text(resultDialog(main.getString(R.string.sorry)).getWindow().getDecorView(), R.id.dialog_desc_text));
        // At the limit the send button is disabled, on top of the warning dialog.
        assertFalse(feedback.findViewById(R.id.send_feedback_btn).isEnabled());
    }
}
