/*
 * Runs the mobile-number login. The user types a ten-digit number, and requestOTP_forLogin asks
 * the server for an OTP and caches the customer details from the reply. verifyOTP_to_login then
 * checks the typed OTP. A receiver for the "broadCastName" action reads the code from an incoming
 * SMS and fills the OTP field when that code appears in the server's OTP. One account leads to
 * MainActivity after moveToMainActivity saves the cached fields, while several lead to
 * ActivityBeforeMain with the whole list. The customer-care number is fetched at creation and
 * dialled by the call button.
 */
package com.drametix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.customViews.CustomFontTextView;
import com.drametix.receiver.BroadcastObserver;
import com.drametix.retrofit.API.GetCallCenterNumberAPI;
import com.drametix.retrofit.API.NewLogInAPI;
import com.drametix.retrofit.API.UserDetails;
import com.drametix.retrofit.API.VerifyOtpAPI;
import com.drametix.retrofit.model.CustCareNumModel;
import com.drametix.retrofit.model.GenericResponseModel;
import com.drametix.retrofit.model.LoginDetailsModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.PermissionManager;
import com.drametix.util.Utils;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends Activity implements View.OnClickListener, Observer, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    /**
     * OTP returned by the login request, taken from the first account of a reply with a non-empty
     * body. It is static, so it outlives this activity instance, and both the SMS receiver and
     * receivedSms compare against it.
     */
    public static String OTP_from_server;
    EditText mobileNumber_et;
    EditText username;
    Button proceed_btn;
    String str_userName = "abc";
    /**
     * Number sent with the last successful OTP request; moveToMainActivity stores it under
     * "mobileNumber".
     */
    String str_mobileNumber = "";
    boolean isRegisteredUser = false;
    String url = "http://api.example/q/androidvalidate.php";
    private String customerImgUrl;
    private String customerName;
    private String emailId;
    private String registeredmobileNumber_global;

    private ProgressDialog progressDialog;
    private EditText otp_et;
    private Button approveOtp_button;
    private LinearLayout loginButton;
    private String otp_msg;
    private SharedPreferences.Editor editor;
    /**
     * Customer id of the first account in the login reply; copied into custId and sent with the
     * OTP check.
     */
    private String userId_;

    SharedPreferences sharedpreferences;
    private CustomFontTextView newConnection_tv;

    BroadcastReceiver broadcastReceiver;
    String TAG = "LOGIN ACTIVITY";
    private SliderLayout sliderLayout;
    private HashMap<String, String> Hash_file_maps;
    public static final int REQUEST_CODE_FOR_SMS = 1;
    public static final int REQUEST_CODE_FOR_CALL = 2;
    public static final int REQUEST_CODE_FOR_ACCESS_COARSE_LOCATION = 3;


    private Context context;
    private RelativeLayout call_img_rel_layout;
    private String custCareNumber;
    private boolean isConnectedToInternet;
    /**
     * Set once the SMS receiver is registered, so onDestroy unregisters it only when registration
     * happened.
     */
    private boolean isRegistered = false;

    private String userId, custId, connection_type, mobile_prefs;

    /**
     * Number typed when Proceed was pressed; it is reused as the mobile number for OTP
     * verification.
     */
    private String enteredMobileNumber;
    private TextView authenticationWait_txt_tv;
    /**
     * Accounts from the latest OTP request, or null before any request. After verification its
     * size picks the next screen: one account opens MainActivity, more open ActivityBeforeMain.
     */
    private ArrayList<UserDetails> userDetailsList;
    private String numberOfConnection;
    private String operatorId;
    private String operatorMob;
    private String operatorAddress;
    private String cust_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_enhanced);
        this.context = this;
        mobileNumber_et = (EditText) findViewById(R.id.et_mobile_number);
        proceed_btn = (Button) findViewById(R.id.proceed);
        newConnection_tv = (CustomFontTextView) findViewById(R.id.newconn_tv);
        otp_et = (EditText) findViewById(R.id.et_enter_otp);
        loginButton = (LinearLayout) findViewById(R.id.login_btn);
        // Login stays disabled until the OTP watcher sees text.
        loginButton.setEnabled(false);
        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        newConnection_tv.setOnClickListener(this);
        proceed_btn.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findViewById(R.id.call_img_rl).setOnClickListener(this);


        mobileNumber_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Proceed is enabled and restyled only while the number field holds text,
                // re-checked after every edit, so clearing the field disables it again.
                if (mobileNumber_et.getText().toString().length() > 0) {
                    proceed_btn.setBackgroundResource(R.drawable.request_otp_enabled);
                    proceed_btn.setEnabled(true);
                } else {
                    proceed_btn.setBackgroundResource(R.drawable.button);
                    proceed_btn.setEnabled(false);
                }

            }
        });


        otp_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enables login on the first non-empty change; nothing here disables it again if
                // the field is later cleared.
                if (charSequence.length() > 0)
                    loginButton.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Private store named "MyPREFERENCES"; moveToMainActivity commits the login state here as
        // well as through GenericSharedPrefsUtil.
        sharedpreferences = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);


        // The update callback of this activity is empty, so notifications from this observer have
        // no effect here.
        new BroadcastObserver().addObserver(this);

        // Picks the 4-digit code following "code " out of the received SMS text
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For a message "Your code 4821 is valid", indexOf returns 5 and substring(10, 14)
                // yields "4821", skipping the space at index 9.
                String msg = intent.getExtras().getString("message");
                int startIndex = msg.indexOf("code");
                String otp = msg.substring(startIndex + 5, (startIndex + 9));
                otp_msg = otp;
                // The field is filled only after the server OTP has arrived and contains the four
                // digits; contains rather than equals is used, so a match on part of the server
                // value counts.
                if (OTP_from_server != null) {
                    if (OTP_from_server.contains(otp)) {
                        otp_et.setText(otp);
                    }
                }
            }
        };
        // Registered here regardless of SMS permission; onRequestPermissionsResult registers again
        // once RECEIVE_SMS is granted.
        registerBroadCast();


        // The call-centre number is fetched once per creation and only when online; while it is
        // null the call button does nothing.
        if (Utils.isConnectedToInternet(this)) {
            getCallCenterNumber();
        } else {
            Toast.makeText(this, "Please check the internet connection", Toast.LENGTH_SHORT).show();
        }

    }


    private String getSimSerialNumber() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimSerialNumber();
    }


    @Override
    public void update(Observable observable, Object data) {
    }

    @Override
    public void onBackPressed() {

        // Back asks for confirmation. Yes closes this activity and all activities below it in the
        // task via finishAffinity; No just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Exit BBNL");
        builder.setMessage("Are you sure you want to exit the app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        LoginActivity.this.finishAffinity();
                    }
                })
                .setNegativeButton("No", null)
                .show();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runtime permission checks exist only from API 23; the request code ties the answer to
        // the SMS branch of onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionManager.check(this, Manifest.permission.RECEIVE_SMS, REQUEST_CODE_FOR_SMS);
        }

    }

    @Override
    protected void onStop() {
        // Stops the slider's automatic cycling while the screen is not visible.
        sliderLayout.stopAutoCycle();
        super.onStop();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_FOR_SMS:
                if (requestCode == REQUEST_CODE_FOR_SMS) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        registerBroadCast();
                    }
                }
                break;

            // A granted location permission triggers no action here.
            case REQUEST_CODE_FOR_ACCESS_COARSE_LOCATION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;

            case REQUEST_CODE_FOR_CALL:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A granted call permission places the call that was held back when the call
                    // button was first tapped.
                    makeCall();
                }
                break;
        }
    }

    private void registerBroadCast() {
        isRegistered = true;
        // Listens for the custom "broadCastName" action, whose "message" extra carries the SMS
        // text.
        registerReceiver(broadcastReceiver, new IntentFilter("broadCastName"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }

    private void unRegisterBroadcast() {
        // Skips unregistering a receiver that was never registered, which unregisterReceiver
        // rejects with IllegalArgumentException.
        if (isRegistered)
            unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newconn_tv:
                // Unregistered users go to a separate flow, and this activity stays on the back
                // stack.
                startActivity(new Intent(LoginActivity.this, UnregisteredUserLoginActivity.class));
                break;

            case R.id.login_btn:

                String enteredOTP = otp_et.getText().toString();
                // custId comes from the first account of the last OTP request, and the number
                // comes from the Proceed step.
                custId = userId_;
                mobile_prefs = GenericSharedPrefsUtil.getPreference(this, "mobileNumber", "");
                // An empty OTP shows a toast instead of calling the server.
                if (!enteredOTP.equals("")) {
                    if (Utils.isConnectedToInternet(this)) {
                        verifyOTP_to_login(custId, enteredMobileNumber, enteredOTP);
                    } else {
                        Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Please enter the OTP.", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.proceed:
                Utils.hideKeyboard(LoginActivity.this);
                enteredMobileNumber = mobileNumber_et.getText().toString();
                // Only exactly ten characters, all digits, pass. For example, "98765 43210" fails
                // isDigitsOnly because of the space, and a nine-digit number fails the length
                // check.
                boolean isDigitsOnly = TextUtils.isDigitsOnly(enteredMobileNumber);

                if (!enteredMobileNumber.equals("")) {
                    if (enteredMobileNumber.length() == 10 && isDigitsOnly) {
                        if (isConnectedToInternet()) {
                            // The stored FCM token is sent with the number, or an empty string
                            // when none was saved.
                            String fcm_token = GenericSharedPrefsUtil.getPreference(this, "fcm_token", "");
                            requestOTP_forLogin(enteredMobileNumber, fcm_token);
                        } else {
                            Toast.makeText(this, "Please check your internet connection!!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showMessageDialog("Sorry!", "Please enter a valid number");
                    }
                } else {
                    Toast.makeText(this, "Mobile number is missing", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.call_img_rl:
                // CALL_PHONE is requested first. If a number is known but the permission is not
                // yet granted, the method returns and the call is placed later from
                // onRequestPermissionsResult. With a null number, makeCall is reached but does
                // nothing.
                PermissionManager.check(this, Manifest.permission.CALL_PHONE, REQUEST_CODE_FOR_CALL);
                Intent dialIntent = new Intent(Intent.ACTION_CALL);
                if (custCareNumber != null) {
                    dialIntent.setData(Uri.parse("tel:" + custCareNumber));
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                makeCall();

                break;
        }
    }

    /**
     * Dials the customer-care number directly with ACTION_CALL, but only when the number is known
     * and CALL_PHONE is granted; otherwise it returns silently. FLAG_ACTIVITY_NEW_TASK starts the
     * call screen in its own task.
     */
    private void makeCall() {
        if (custCareNumber != null) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + custCareNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        }
    }


    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Shows the slide's "extra" bundle value; string concatenation turns a missing value into
        // the text "null".
        Toast.makeText(this, slider.getBundle().get("extra") + "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Uses the same four-character extraction as the SMS receiver, but a match goes straight to
     * MainActivity without calling verifyOTP_to_login. Any exception, from a null server OTP or a
     * message too short for the slice, is swallowed, so nothing happens.
     */
    public void receivedSms(String message) {
        try {
            int startIndex = message.indexOf("code");
            String otp = message.substring(startIndex + 5, (startIndex + 9));
            if (OTP_from_server.contains(otp)) {
                moveToMainActivity();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Persists the account cached from the login reply and opens MainActivity, finishing this
     * activity so Back does not return to login. A successful requestOTP_forLogin must have filled
     * the fields first, since customerImgUrl is dereferenced for encoding.
     */
    private void moveToMainActivity() {

        numberOfConnection = "2";
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("userId", userId);
        editor.putBoolean("isLoggedIn", true);
        editor.putString("mobileNumber", str_mobileNumber);
        editor.putString("connection_type", connection_type);
        // commit writes synchronously, so the values are on disk before MainActivity starts.
        editor.commit();

        // The same values are written again through GenericSharedPrefsUtil; in that store the
        // "isLoggedIn" key holds the user id rather than a boolean.
        GenericSharedPrefsUtil.storePreference(this, "isLoggedIn", userId);
        GenericSharedPrefsUtil.storePreference(this, "userId", userId);
        GenericSharedPrefsUtil.storePreference(this, "mobileNumber", str_mobileNumber);
        GenericSharedPrefsUtil.storePreference(this, "connection_type", connection_type);
        GenericSharedPrefsUtil.storePreference(this, "customer_addr", cust_address);
        GenericSharedPrefsUtil.storePreference(this, "operatorId", operatorId);
        // The image URL is stored Base64-encoded without line breaks, so readers must decode it.
        // For "ab" the stored value is "YWI=".
        GenericSharedPrefsUtil.storePreference(this, "customerImgUrl", android.util.Base64.encodeToString(customerImgUrl.getBytes(), android.util.Base64.NO_WRAP));
        GenericSharedPrefsUtil.storePreference(this, "operatorAddr", operatorAddress);
        GenericSharedPrefsUtil.storePreference(this, "operatorMob", operatorMob);
        GenericSharedPrefsUtil.storePreference(this, "customerName", customerName);
        GenericSharedPrefsUtil.storePreference(this, "email", emailId);
        // Closes any progress dialog still showing before leaving the screen.
        Utils.dismissDialog(this);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("isLoggedIn", true);
        startActivity(intent);
        finish();

    }

    private void showMessageDialog(String title, String msg) {
        // Themed dialog whose OK button only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle(title);
        builder.setMessage(msg);
        String positiveText = getString(android.R.string.ok);
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = builder.create();
        // display dialog
        dialog.show();
    }


    private void getCallCenterNumber() {
        // Retrofit 1 delivers asynchronous callbacks on the main thread, so fields and preferences
        // are updated directly. A failure or a missing custcare value leaves custCareNumber null.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/custapi/")
                .build();
        GetCallCenterNumberAPI getCallCenterNumberAPI = restAdapter.create(GetCallCenterNumberAPI.class);
        getCallCenterNumberAPI.getCallCenterNumber(new Callback<CustCareNumModel>() {
            @Override
            public void success(CustCareNumModel model, Response response) {
                if (model != null) {
                    if (model.getCustcare() != null) {
                        custCareNumber = model.getCustcare();
                        // The number is also saved in preferences under "call_center_number".
                        GenericSharedPrefsUtil.storePreference(LoginActivity.this, "call_center_number", custCareNumber);
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }


    /**
     * Returns true when Wi-Fi or mobile data is connected; otherwise the result falls back to the
     * active network's connected-or-connecting state. Example: with Wi-Fi off and mobile data
     * still connecting, both isConnected tests fail and State supplies true.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        NetworkInfo Wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean State = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        // Here if condition check for wifi and mobile network is available or not.
        // If anyone of them is available or connected then it will return true, otherwise false;

        return (((Wifi != null && Wifi.isConnected()) || (mobile != null && mobile.isConnected())) ? (true) : State);
    }

    /**
     * Sends the number and FCM token to request an OTP. On "login successful" it shows the OTP
     * field and turns every body entry into a UserDetails in userDetailsList. The first entry also
     * fills the single-account fields and OTP_from_server that later steps read. Other known
     * messages show a dialog, and an unknown message only closes the progress dialog.
     */
    private void requestOTP_forLogin(final String registeredmobileNumber, String fcmToken) {
        // A fresh list per request keeps accounts from an earlier number out, and it makes the
        // size check below true only for the first entry.
        userDetailsList = new ArrayList<UserDetails>();
        Utils.showProgressDialog(this, "Verifying the mobile number...");
        // Clears any OTP typed during a previous attempt.
        otp_et.setText("");
        Log.i(TAG, "INSIDE requestOTP_forLogin::" + registeredmobileNumber);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/custapi/")
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        NewLogInAPI newLogInAPI = restAdapter.create(NewLogInAPI.class);
        newLogInAPI.newLogin_requestOTP(registeredmobileNumber, fcmToken, new Callback<LoginDetailsModel>() {
            @Override
            public void success(LoginDetailsModel loginDetailsModel, Response response) {
                Utils.dismissDialog(LoginActivity.this);
                Log.i("TestTag", "loginDetailsModel.getStatus().getErr_msg() " + loginDetailsModel.getStatus().getErr_msg());
                if (loginDetailsModel != null) {
                    if (loginDetailsModel.getStatus().getErr_msg().equals("login successful")) {
                        otp_et.setVisibility(View.VISIBLE);
                        for (int i = 0; i < loginDetailsModel.getBody().size(); i++) {
                            UserDetails userDetails = new UserDetails(loginDetailsModel.getBody().get(i).getOpid(), loginDetailsModel.getBody().get(i).getCustid(), loginDetailsModel.getBody().get(i).getCustname(), loginDetailsModel.getBody().get(i).getAddress(), loginDetailsModel.getBody().get(i).getMobile(), loginDetailsModel.getBody().get(i).getEmail(),
                                    loginDetailsModel.getBody().get(i).getPlan(), loginDetailsModel.getBody().get(i).getUpto(), loginDetailsModel.getBody().get(i).getPlanrate(), loginDetailsModel.getBody().get(i).getConntype(), loginDetailsModel.getBody().get(i).getCustImg(), loginDetailsModel.getBody().get(i).getOptrname(),
                                    loginDetailsModel.getBody().get(i).getOptraddr(), loginDetailsModel.getBody().get(i).getOptrmob());
                            userDetailsList.add(userDetails);
                            registeredmobileNumber_global = registeredmobileNumber;
                            // size()==1 holds only right after the first add, so these fields
                            // always come from the first account in the reply.
                            if (userDetailsList.size()==1) {
                                connection_type = userDetailsList.get(0).getConntype();
                                OTP_from_server = loginDetailsModel.getOtp();
                                userId_ = userDetailsList.get(0).getCustid();
                                str_mobileNumber = registeredmobileNumber_global;
                                cust_address = userDetailsList.get(0).getAddress();
                                operatorId = userDetailsList.get(0).getOpid();
                                customerImgUrl = userDetailsList.get(0).getCustImg();
                                operatorAddress = userDetailsList.get(0).getOptraddr();
                                operatorMob = userDetailsList.get(0).getOptrmob();
                                customerName = userDetailsList.get(0).getCustname();
                                emailId = userDetailsList.get(0).getEmail();
                                userId = userId_;
                            }


                        }

                    } else if (loginDetailsModel.getStatus().getErr_msg().equals("invalid phonenumber")) {
                        Utils.dismissDialog(LoginActivity.this);
                        showMessageDialog("Sorry!", "Please login with a registered mobile number.");
                    } else if (loginDetailsModel.getStatus().getErr_msg().equals("Error while inserting/updating in table")) {
                        showMessageDialog("Sorry!", "You are trying to login from a different mobile.");
                    } else if (loginDetailsModel.getStatus().getErr_msg().equals("Already Active")) {
                        showMessageDialog("Sorry!", "You are already loggedin in another device.");
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Network or parsing failures only close the progress dialog and show a toast.
                Utils.dismissDialog(LoginActivity.this);
                Toast.makeText(LoginActivity.this, "Internal Error!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Hands the full account list and the number to ActivityBeforeMain, then finishes so login is
     * not left behind it.
     */
    private void moveToActivityBeforeMain() {
        Intent beforeMainActivity = new Intent(LoginActivity.this, ActivityBeforeMain.class);
        beforeMainActivity.putExtra("Contact_list", userDetailsList);
        beforeMainActivity.putExtra("registeredmobileNumber", registeredmobileNumber_global);
        startActivity(beforeMainActivity);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }


    /**
     * Posts the customer id, number and typed OTP. Only the exact message "successfull login"
     * counts as success, and then the account count picks the next screen; an empty or null list
     * navigates nowhere. Every other message shows the same "OTP not matching" toast.
     */
    private void verifyOTP_to_login(String custId, String registeredmobileNumber, String enteredOTP) {
        Utils.showProgressDialog(this, "Verifying OTP...");

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/custapi/")
                .build();
        VerifyOtpAPI verifyOtpAPI = restAdapter.create(VerifyOtpAPI.class);
        verifyOtpAPI.verifyOTP(custId, registeredmobileNumber, enteredOTP, new Callback<GenericResponseModel>() {
            @Override
            public void success(GenericResponseModel genericResponseModel, Response response) {
                Utils.dismissDialog(LoginActivity.this);
                if (genericResponseModel != null) {
                    if (genericResponseModel.getStatus().getErr_msg().equals("successfull login")) {
                        // Clears the number field before leaving the screen.
                        mobileNumber_et.setText("");
                        if (userDetailsList != null && userDetailsList.size() >1) {
                            moveToActivityBeforeMain();
                        } else if (userDetailsList != null && userDetailsList.size() == 1) {
                            moveToMainActivity();
                        }

                    } else {
                        if (genericResponseModel.getStatus().getErr_msg().equals("otp not matches")) {
                            Toast.makeText(LoginActivity.this, "OTP not matching", Toast.LENGTH_SHORT).show();
                        } else {

                            Toast.makeText(LoginActivity.this, "OTP not matching", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures only close the progress dialog; the user sees no message.
                Utils.dismissDialog(LoginActivity.this);
            }
        });
    }


    /**
     * Gathers build and OS fields into one JSON string. If an exception is thrown while building
     * it, the empty string set at the start is returned instead.
     */
    public String deviceDetails() {
        String details = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("securitypatcch", Build.VERSION.SECURITY_PATCH);

            jsonObject.put("previewsdkint", Build.VERSION.PREVIEW_SDK_INT);

            jsonObject.put("codename", Build.VERSION.CODENAME);

            jsonObject.put("sdk", Build.VERSION.SDK);

            jsonObject.put("baseos", Build.VERSION.BASE_OS);

            jsonObject.put("release", Build.VERSION.RELEASE);

            jsonObject.put("incremental", Build.VERSION.INCREMENTAL);

            jsonObject.put("sdkint", Build.VERSION.SDK_INT);

            jsonObject.put("board", Build.BOARD);

            jsonObject.put("bootloader", Build.BOOTLOADER);

            jsonObject.put("brand", Build.BRAND);

            jsonObject.put("cpu_abi", Build.CPU_ABI);

            jsonObject.put("cpu_abi2", Build.CPU_ABI2);

            jsonObject.put("display", Build.DISPLAY);

            jsonObject.put("fingerprint", Build.FINGERPRINT);

            jsonObject.put("hardware", Build.HARDWARE);

            jsonObject.put("host", Build.HOST);

            jsonObject.put("id", Build.ID);

            jsonObject.put("manufacturer", Build.MANUFACTURER);

            jsonObject.put("model", Build.MODEL);

            jsonObject.put("serial", Build.SERIAL);

            jsonObject.put("tags", Build.TAGS);

            jsonObject.put("time", Build.TIME);

            jsonObject.put("type", Build.TYPE);

            jsonObject.put("unknown", "unknown");

            jsonObject.put("user", Build.USER);

            details = jsonObject.toString();

        } catch (Exception exc) {
        }

        return details;
    }
}
