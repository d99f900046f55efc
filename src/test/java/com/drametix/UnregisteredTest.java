/*
 * Covers the new-connection path from login: signing in with a mobile the backend knows, getting
 * an error for an unknown mobile, and signing up. Setup grants fine location and reaches
 * UnregisteredUserLoginActivity through the newconn_tv link.
 */
package com.drametix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.widget.EditText;
import android.widget.TextView;

import com.drametix.activity.LoginActivity;
import com.drametix.activity.MainActivity;
import com.drametix.activity.UnregisteredUserLoginActivity;
import com.drametix.activity.UnregisteredUserSignUp;
import com.drametix.util.GenericSharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

public class UnregisteredTest extends BackendTestBase {
    /**
     * Filled by setup; each test starts from this screen.
     */
    private UnregisteredUserLoginActivity unregLogin;

    @Before
    public void openUnregisteredLogin() throws Exception {
        // Granted before any screen is created, so these screens run with location permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.newconn_tv).performClick();
        unregLogin = next(login, UnregisteredUserLoginActivity.class);
    }

    @Test
    public void knownMobileSignsInAndStoresTheProfile() throws Exception {
        ((EditText) unregLogin.findViewById(R.id.et_mobile_number_unreg)).setText("9000000009");
        unregLogin.findViewById(R.id.login_unreg).performClick();
        MainActivity main = next(unregLogin, MainActivity.class);
        // A successful sign-in saves the name and mobile in shared preferences under these keys.
        assertEquals("Ravi", GenericSharedPrefsUtil.getPreference(main, "unreg_name", ""));
        assertEquals("9000000009", GenericSharedPrefsUtil.getPreference(main, "mobileNumber", ""));
        // Unlike the no-sign-in start in StartTest, MainActivity stays open here.
        assertFalse(main.isFinishing());
    }

    @Test
    public void unknownMobileIsToldSo() throws Exception {
        ((EditText) unregLogin.findViewById(R.id.et_mobile_number_unreg)).setText("9111111111");
        unregLogin.findViewById(R.id.login_unreg).performClick();
        // The supplier returns null until a support AlertDialog is the newest dialog, then returns
        // its message view.
        TextView message = await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                ? (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message) : null);
        assertEquals("mobile number not exists", message.getText().toString());
    }

    @Test
    public void signUpRegistersAndOpensMain() throws Exception {
        unregLogin.findViewById(R.id.signUp_unreg).performClick();
        UnregisteredUserSignUp signUp = next(unregLogin, UnregisteredUserSignUp.class);
        ((EditText) signUp.findViewById(R.id.unreg_name)).setText("Meena");
        ((EditText) signUp.findViewById(R.id.unreg_last_name)).setText("Gowda");
        ((EditText) signUp.findViewById(R.id.unreg_phoneNum)).setText("9000000077");
        ((EditText) signUp.findViewById(R.id.unreg_emailid)).setText("meena@mail.example");
        signUp.findViewById(R.id.unreg_reg_btn).performClick();
        MainActivity main = next(signUp, MainActivity.class);
        // The first name is sent as fname, while the last name and the registered flag are checked
        // in preferences; isRegistered is stored as the string "true".
        assertEquals("Meena", server.last("newconregis").params.get("fname"));
        assertEquals("Gowda", GenericSharedPrefsUtil.getPreference(main, "unreg_lname", ""));
        assertEquals("true", GenericSharedPrefsUtil.getPreference(main, "isRegistered", ""));
        assertFalse(main.isFinishing());
    }
}
