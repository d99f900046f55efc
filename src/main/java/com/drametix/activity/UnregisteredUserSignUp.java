/*
 * Registers a new customer for a new connection using first name, last name, mobile number and
 * email. The register button goes through the same fine-location check as the login screen on
 * Android 6.0 and later, and request code 3 resumes register after a grant. register validates the
 * fields and connectivity, then registerForRequestingNewConnection posts them to the remote
 * service through Retrofit. A successful response saves the entered details under the same
 * preference keys the login screen uses and opens MainActivity.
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
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.retrofit.API.NewConnectionRegistrationAPI;
import com.drametix.retrofit.model.NewConnRegResponseModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.PermissionManager;
import com.drametix.util.Utils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UnregisteredUserSignUp extends Activity implements View.OnClickListener {

    private EditText name_et;
    private EditText last_name_et;
    private EditText phone_et;
    private EditText mailId_et;
    private EditText address_et;
    private Button register_btn;
    /**
     * These fields are filled from the inputs each time register runs, so they hold the last
     * submitted values.
     */
    private String name;
    private String lastName;
    private String phone;
    private String mailId;
    private String address;
    /**
     * Starts as "false" and becomes "true" once the server call succeeds; that string is what gets
     * stored.
     */
    private String isRegistered = "false";
    private boolean isLoggedIn;
    private String TAG = "UnregisteredUserSignUp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregistered_signup);
        name_et = (EditText) findViewById(R.id.unreg_name);
        last_name_et = (EditText) findViewById(R.id.unreg_last_name);
        phone_et = (EditText) findViewById(R.id.unreg_phoneNum);
        mailId_et = (EditText) findViewById(R.id.unreg_emailid);
        register_btn = (Button) findViewById(R.id.unreg_reg_btn);
        register_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unreg_reg_btn:
                // Below API 23 the permission is granted at install, so registration proceeds
                // directly.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if(checkPermission()){
                        register();
                    } else{
                        // Request code 3 is the value onRequestPermissionsResult checks before
                        // calling register again.
                        PermissionManager.check(this, Manifest.permission.ACCESS_FINE_LOCATION, 3);
                    }
                } else{
                register();
                }
                break;
        }
    }

    private boolean checkPermission(){
        return ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UnregisteredUserSignUp.this, R.style.MyDialogTheme);
        builder.setTitle("Request new connection");
        builder.setMessage("Successful");

        // add the buttons
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // make the alert popup disappear once ok is pressed.
            }
        });

    }

    private void register() {
        name = name_et.getText().toString();
        phone = phone_et.getText().toString();
        mailId = mailId_et.getText().toString();
        lastName = last_name_et.getText().toString();

        // All four fields must be non-empty, and whitespace counts as content, so a single space
        // passes this check.
        if (name.length() > 0 && lastName.length() > 0 && phone.length() > 0 && mailId.length() > 0) {
            // Only the length is checked here, not whether the characters are digits, so
            // "12345abcde" passes on to the email check.
            if (phone.length() == 10) {
                if (isEmailValid(mailId)) {
                    // The request is sent only when Utils.isConnectedToInternet reports a
                    // connection; otherwise a toast is shown and nothing is stored.
                    if (Utils.isConnectedToInternet(UnregisteredUserSignUp.this))
                        registerForRequestingNewConnection(name, lastName, phone, mailId);
                    else {
                        Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UnregisteredUserSignUp.this, "Invalid mailId", Toast.LENGTH_SHORT).show();
                    showDialog();
                }
            } else {
                Toast.makeText(UnregisteredUserSignUp.this, "Invalid mobile number", Toast.LENGTH_SHORT).show();
                showDialog();
            }

        } else {
            Toast.makeText(UnregisteredUserSignUp.this, "Missing Fields", Toast.LENGTH_SHORT).show();
            showDialog();
        }
    }

    /**
     * Parameters are final so that the anonymous callback can store exactly the values that were
     * sent.
     */
    private void registerForRequestingNewConnection(final String mName, final String mLastName, final String mPhoneNumber, final String mMail) {
        Utils.showProgressDialog(this, "Please wait...");

        RestAdapter restadapter = new RestAdapter.Builder()
                .setEndpoint("https://service.example/customerapi/")
                .build();

        NewConnectionRegistrationAPI connectionRegistrationAPI = restadapter.create(NewConnectionRegistrationAPI.class);


        connectionRegistrationAPI.NewConnRegistration(mName, mLastName, mPhoneNumber, mMail, new Callback<NewConnRegResponseModel>() {
            @Override
            public void success(NewConnRegResponseModel newConnRegResponseModel, Response response) {
                // The response body is not inspected, so any successful response leads to saving
                // the details and moving on.
                Utils.dismissDialog(UnregisteredUserSignUp.this);
                isRegistered = "true";
                GenericSharedPrefsUtil.storePreference(UnregisteredUserSignUp.this, "unreg_name", mName);
                GenericSharedPrefsUtil.storePreference(UnregisteredUserSignUp.this, "unreg_lname", mLastName);
                GenericSharedPrefsUtil.storePreference(UnregisteredUserSignUp.this, "mobileNumber", mPhoneNumber);
                GenericSharedPrefsUtil.storePreference(UnregisteredUserSignUp.this, "unreg_mailId", mMail);
                // Stored as the string "true", matching what the login screen writes under the
                // same key.
                GenericSharedPrefsUtil.storePreference(UnregisteredUserSignUp.this, "isRegistered", isRegistered);
                Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
                intent2.putExtra("isLoggedIn", isLoggedIn);
                GenericSharedPrefsUtil.storePreference(UnregisteredUserSignUp.this, "unreg_isNewConnection", "true");
                startActivity(intent2);
                // Finishing removes the sign-up screen from the back stack once MainActivity
                // starts.
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures only clear the progress dialog, leaving the entered fields in place for
                // another attempt.
                Utils.dismissDialog(UnregisteredUserSignUp.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Registration resumes only for request code 3 with a non-empty result whose first entry
        // is a grant.
        if(requestCode==3 && grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            register();
        }
    }


}
