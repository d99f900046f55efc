/*
 * Drives the OTP sign-in screens end to end. Each test starts from the LoginActivity that open()
 * builds. It asks the backend for an OTP for a mobile number, enters the code and follows the
 * activity started next. It then checks the request the server received and the preferences saved.
 * requestOtp, enterIssuedOtp, next, started, openLogin and await are inherited from
 * BackendTestBase, and server.otpFor reads back the code the server issued, so no test hard-codes
 * it. smsPdu and pack7 build a raw incoming SMS, so the SMS path can be driven through a system
 * broadcast.
 */
package com.drametix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drametix.activity.ActivityBeforeMain;
import com.drametix.activity.LoginActivity;
import com.drametix.activity.LoginActivityLatestUI;
import com.drametix.activity.MainActivity;
import com.drametix.util.GenericSharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

public class LoginTest extends BackendTestBase {
    /**
     * Rebuilt before every test by open(), so each test starts on a fresh login screen with an
     * empty OTP box.
     */
    private LoginActivity login;
    private EditText otp;

    @Before
    public void open() throws Exception {
        login = openLogin();
        // The OTP entry box; tests wait for it to become VISIBLE before writing into it or reading
        // it.
        otp = (EditText) login.findViewById(R.id.et_enter_otp);
    }

    /**
     * Gives the message text of the latest support AlertDialog. The lambda yields null while the
     * latest dialog is of another kind, which await treats as not yet, so a progress dialog shown
     * first is skipped.
     */
    private static String shownMessage() throws Exception {
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                ? ShadowDialog.getLatestDialog() : null);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void registeredNumberSignsInWithTheIssuedOtp() throws Exception {
        // This number has a single connection, so the OTP leads straight to MainActivity; the
        // two-connection number in numberWithTwoConnectionsPicksOneBeforeMain goes through
        // ActivityBeforeMain instead.
        requestOtp(login, "9000000001");
        enterIssuedOtp(login, "9000000001");
        MainActivity main = next(login, MainActivity.class);
        assertEquals("C1001", server.last("checkOTP").params.get("cid"));
        assertEquals("C1001", GenericSharedPrefsUtil.getPreference(login, "userId", ""));
        assertEquals("OP21", GenericSharedPrefsUtil.getPreference(login, "operatorId", ""));
        // The logged-in flag lives in a separate preferences file, MyPREFERENCES, so it is read
        // directly rather than through GenericSharedPrefsUtil.
        assertTrue(login.getSharedPreferences("MyPREFERENCES", 0).getBoolean("isLoggedIn", false));
        assertFalse(main.isFinishing());
    }

    @Test
    public void latestUiLoginScreenSignsInWithTheIssuedOtp() throws Exception {
        // setupActivity runs create, start and resume, so the enabled state checked next is the
        // one a user first sees.
        LoginActivityLatestUI latest = Robolectric.setupActivity(LoginActivityLatestUI.class);
        assertTrue(latest.findViewById(R.id.proceed).isEnabled());
        requestOtp(latest, "9000000001");
        enterIssuedOtp(latest, "9000000001");
        next(latest, MainActivity.class);
        assertEquals("C1001", server.last("checkOTP").params.get("cid"));
        assertEquals("OP21", GenericSharedPrefsUtil.getPreference(latest, "operatorId", ""));
    }

    @Test
    public void wrongOtpAndUnknownNumberAreRefused() throws Exception {
        requestOtp(login, "9000000001");
        await(() -> otp.getVisibility() == View.VISIBLE);
        String issued = server.otpFor("9000000001");
        // Builds a code that can never equal the issued one: add one and wrap to four digits, so
        // 0042 becomes 0043 and 9999 becomes 0000.
        otp.setText(String.format("%04d", (Integer.parseInt(issued) + 1) % 10000));
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("OTP not matching", await(ShadowToast::getTextOfLatestToast));
        // A refused OTP must start no activity at all.
        assertNull(started(login));

        // The same screen is reused for a number the server does not know; that refusal comes as a
        // dialog, not a toast.
        requestOtp(login, "9999999999");
        assertEquals("Please login with a registered mobile number.", shownMessage());
    }

    @Test
    public void numberWithTwoConnectionsPicksOneBeforeMain() throws Exception {
        requestOtp(login, "9000000002");
        enterIssuedOtp(login, "9000000002");
        ActivityBeforeMain before = next(login, ActivityBeforeMain.class);
        ListView list = (ListView) before.findViewById(R.id.activity_main_menu_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Picks the second of the two connections. The confirm dialog then commits it, and
        // checkAddress carries that connection's cid.
        shadowOf(list).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_activitybefore).performClick();
        next(before, MainActivity.class);
        assertEquals("C1003", server.last("checkAddress").params.get("cid"));
        assertEquals("C1003", GenericSharedPrefsUtil.getPreference(before, "userId", ""));
        assertEquals("OP34", GenericSharedPrefsUtil.getPreference(before, "operatorId", ""));
        assertEquals("false", GenericSharedPrefsUtil.getPreference(before, "addressUpdate", ""));
        // The stored value is compared as the exact string the server sent, without interpreting
        // it.
        assertEquals("QzEwMDMucG5n", GenericSharedPrefsUtil.getPreference(before, "customerImgUrl", ""));
    }

    @Test
    public void otpSmsFromTheOperatorFillsTheOtpBox() throws Exception {
        requestOtp(login, "9000000001");
        await(() -> otp.getVisibility() == View.VISIBLE);
        String issued = server.otpFor("9000000001");
        // One PDU is sent under the pdus extra. The code sits inside ordinary message text, so the
        // app has to pick the digits out of the sentence.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("VK-BBNLPL", "Your code " + issued + " for login")});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Waits until the box is non-empty, then requires exactly the issued code, without the
        // words around it.
        assertEquals(issued, await(() -> otp.getText().toString().isEmpty() ? null : otp.getText().toString()));
    }

    @Test
    public void callButtonDialsTheCallCentreNumber() throws Exception {
        // The click is made only after the call_center_number preference appears, so the dial
        // intent is built from a loaded number.
        await(() -> GenericSharedPrefsUtil.getPreference(login, "call_center_number", null));
        // With CALL_PHONE granted, the click is expected to start ACTION_CALL directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        login.findViewById(R.id.call_img_rl).performClick();
        Intent call = started(login);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:08022220000", call.getDataString());
    }

    /** An SMS-DELIVER PDU from an alphanumeric sender, text in the GSM 7-bit alphabet. */
    private static byte[] smsPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                        // no SMSC
        pdu.write(0x04);                        // SMS-DELIVER
        byte[] address = pack7(sender);
        // Address length counts semi-octets of packed 7-bit data: the sender's length times 7
        // bits, rounded up to whole 4-bit nibbles. For example, 9 characters give 63 bits, and (63
        // + 3) / 4 = 16.
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0);                        // alphanumeric address
        pdu.write(address, 0, address.length);
        pdu.write(0x00);                        // protocol id
        pdu.write(0x00);                        // 7-bit default alphabet
        // Service-centre timestamp field, always seven bytes.
        pdu.write(new byte[]{0x62, 0x21, 0x21, 0x00, 0x00, 0x00, 0x00}, 0, 7);
        byte[] body = pack7(text);
        // For the 7-bit alphabet the user data length is the number of characters, not the number
        // of packed bytes.
        pdu.write(text.length());
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    private static byte[] pack7(String s) {
        // Enough bytes for length × 7 bits, rounded up; for example, 10 characters need 70 bits,
        // and (70 + 7) / 8 = 9 bytes.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        // Only the low seven bits of each char are used, lowest bit first, laid end to end. bit
        // runs on across characters, so bit b of character i lands at position 7i + b, which is
        // byte (7i + b) / 8, bit (7i + b) % 8.
        for (int i = 0, bit = 0; i < s.length(); i++) {
            for (int b = 0; b < 7; b++, bit++) {
                if (((s.charAt(i) >> b) & 1) != 0) {
                    out[bit / 8] |= 1 << (bit % 8);
                }
            }
        }
        return out;
    }
}
