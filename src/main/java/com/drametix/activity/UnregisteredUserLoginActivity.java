/*
 * Lets an existing customer log in by mobile number alone. A click on the login button first makes
 * sure fine-location permission is held on Android 6.0 and later, requesting it with code 3 when
 * missing. Login then runs either directly or from onRequestPermissionsResult once the permission
 * is granted. login validates the number and checks connectivity before loginAsUnregUser sends it
 * to the remote service through Retrofit, with a progress dialog shown until the callback. On
 * success the returned user details are saved to shared preferences and MainActivity is started,
 * while the sign-up text opens UnregisteredUserSignUp instead.
 */
package com.drametix.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.retrofit.API.UnregisteredUserLoginAPI;
import com.drametix.retrofit.model.UnregUserDetails;
import com.drametix.retrofit.model.UnregUserLoginResponseModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.PermissionManager;
import com.drametix.util.Utils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UnregisteredUserLoginActivity extends Activity implements View.OnClickListener {

    private EditText mobileNumber_et;
    private Button login_btn;
    private TextView signUp_tv;
    /**
     * Set to "true" only after a successful login, and stored as a string preference rather than a
     * boolean.
     */
    private String isRegistered;
    private boolean isLoggedIn;
    private static final String TAG = "UnregLogin";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unreg_user_login);
        mobileNumber_et = (EditText) findViewById(R.id.et_mobile_number_unreg);
        login_btn = (Button) findViewById(R.id.login_unreg);
        signUp_tv = (TextView) findViewById(R.id.signUp_unreg);
        login_btn.setOnClickListener(this);
        signUp_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id because this activity is the click listener for both the login
        // button and the sign-up text.
        switch (v.getId()) {
            case R.id.login_unreg:
                // Runtime permission checks only apply from API 23; on older versions the
                // permission is granted at install, so login runs straight away.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkPermission()) {
                        login();
                    } else {
                        // Request code 3 must match the value tested in
                        // onRequestPermissionsResult, or login will not resume after the grant.
                        PermissionManager.check(this, Manifest.permission.ACCESS_FINE_LOCATION, 3);
                    }
                } else {
                    login();
                }
                break;
            case R.id.signUp_unreg:
                Intent intent1 = new Intent(UnregisteredUserLoginActivity.this, UnregisteredUserSignUp.class);
                startActivity(intent1);
                break;
        }

    }

    private boolean checkPermission(){
        // Compares against PERMISSION_GRANTED, so a denied permission and a never-asked permission
        // both return false.
        return ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    private void loginAsUnregUser(String mobileNumber) {
        // Shown before the call and dismissed in both the success and failure callbacks, so every
        // path through the callback clears it.
        Utils.showProgressDialog(this, "Please wait...");

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://service.example/customerapi/")
                .build();

        // Retrofit builds the interface implementation at runtime, and the callback form makes the
        // request asynchronous, delivering the result to the handlers below.
        UnregisteredUserLoginAPI unregisteredUserLoginAPI = restAdapter.create(UnregisteredUserLoginAPI.class);

        unregisteredUserLoginAPI.loginAsUnregUser(mobileNumber, new Callback<UnregUserLoginResponseModel>() {
            @Override
            public void success(UnregUserLoginResponseModel unregUserLoginResponseModel, Response response) {
                Utils.dismissDialog(UnregisteredUserLoginActivity.this);
                // The status message text decides the outcome: "success" proceeds, "mobile number
                // not exists" shows a dialog, and any other text only leaves the progress dialog
                // dismissed.
                if (unregUserLoginResponseModel.getStatus().getErr_msg().equals("success")) {
                    ArrayList<UnregUserDetails> mUnregUserDetails = unregUserLoginResponseModel.getBody();
                    String name = null;
                    String lastName = null;
                    String phoneNumber = null;
                    String mailId = null;

                    // A success status with a missing or empty body is reported as an internal
                    // error instead of logging the user in.
                    if (mUnregUserDetails != null && unregUserLoginResponseModel.getBody().size() > 0) {
                        // The last entry of the response body wins
                        for (int i = 0; i < unregUserLoginResponseModel.getBody().size(); i++) {
                            name = unregUserLoginResponseModel.getBody().get(i).getFname();
                            lastName = unregUserLoginResponseModel.getBody().get(i).getLname();
                            phoneNumber = unregUserLoginResponseModel.getBody().get(i).getMobile();
                            mailId = unregUserLoginResponseModel.getBody().get(i).getEmail();
                        }


                        isRegistered = "true";
                        GenericSharedPrefsUtil.storePreference(UnregisteredUserLoginActivity.this, "unreg_name", name);
                        GenericSharedPrefsUtil.storePreference(UnregisteredUserLoginActivity.this, "unreg_lname", lastName);
                        GenericSharedPrefsUtil.storePreference(UnregisteredUserLoginActivity.this, "mobileNumber", phoneNumber);
                        GenericSharedPrefsUtil.storePreference(UnregisteredUserLoginActivity.this, "unreg_mailId", mailId);
                        // The sign-up screen writes this same set of keys after registering, so
                        // later screens find the same values either way.
                        GenericSharedPrefsUtil.storePreference(UnregisteredUserLoginActivity.this, "isRegistered", isRegistered);
                        Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
                        intent2.putExtra("isLoggedIn", isLoggedIn);
                        // Written as the string "true", like isRegistered, and only on this
                        // success path.
                        GenericSharedPrefsUtil.storePreference(UnregisteredUserLoginActivity.this, "unreg_isNewConnection", "true");
                        startActivity(intent2);
                        // Finishing removes the login screen so that Back from MainActivity does
                        // not return here.
                        finish();
                    } else {
                        Toast.makeText(UnregisteredUserLoginActivity.this, "Internal error", Toast.LENGTH_SHORT).show();
                    }
                } else if (unregUserLoginResponseModel.getStatus().getErr_msg().equals("mobile number not exists")) {
                    // The server's own message text becomes the dialog body.
                    showMessageDialog("Sorry!", unregUserLoginResponseModel.getStatus().getErr_msg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or parsing errors only dismiss the progress dialog, leaving the user on
                // this screen with no message.
                Utils.dismissDialog(UnregisteredUserLoginActivity.this);
            }
        });
    }

    private void showMessageDialog(String title, String message) {
        // Uses the app's MyDialogTheme style; the OK handler is empty because the dialog closes on
        // its own when that button is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(UnregisteredUserLoginActivity.this, R.style.MyDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);

        // add the buttons
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // make the alert popup disappear once ok is pressed.
            }
        });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Login resumes only for the code-3 request when the first result is a grant; an empty
        // results array, which Android delivers when the request is cancelled, is ignored.
        if(requestCode==3 && grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            login();
        }
    }

    private void login(){
        // Checks run in order: empty text, then exact length 10 with digits only, then
        // connectivity. For example, "98765 43210" has 11 characters including a space and gets
        // the invalid-number toast, while "9876543210" goes on to the network check.
        String mobileNumber = mobileNumber_et.getText().toString();
        boolean isNumber = TextUtils.isDigitsOnly(mobileNumber);

        if (!mobileNumber.equals("")) {
            if (mobileNumber.length() == 10 && isNumber) {
                if (Utils.isConnectedToInternet(UnregisteredUserLoginActivity.this))
                    loginAsUnregUser(mobileNumber);
                else {
                    Toast.makeText(UnregisteredUserLoginActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Please enter a valid Number", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(UnregisteredUserLoginActivity.this, "Please enter the mobile number", Toast.LENGTH_SHORT).show();
        }
    }
}
