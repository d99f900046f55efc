/*
 * Runs a sign-in screen that uses a phone number and a one-time password (OTP). The user types a
 * ten-digit number, and a Retrofit call asks the server for an OTP and for the customer
 * connections tied to that number. A second call then checks the typed OTP and opens the next
 * screen. The OTP request callback fills shared fields such as OTP_from_server, userDetailsList,
 * userId and the customer and operator details; the verify callback and moveToMainActivity read
 * them later, so verifying only moves on after a request has filled userDetailsList. A broadcast
 * receiver compares an OTP carried in a "broadCastName" intent with the server's OTP and enables
 * the approve button when they match. A header ViewPager advances on a timer, an image slider
 * shows captioned slides, and a call button dials a customer-care number fetched at startup.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.adapter.SlidingImage_Adapter;
import com.drametix.receiver.BroadcastObserver;
import com.drametix.retrofit.API.GetCallCenterNumberAPI;
import com.drametix.retrofit.API.LoginAPI;
import com.drametix.retrofit.API.NewLogInAPI;
import com.drametix.retrofit.API.UserDetails;
import com.drametix.retrofit.API.VerifyOtpAPI;
import com.drametix.retrofit.model.CustCareNumModel;
import com.drametix.retrofit.model.GenericResponseModel;
import com.drametix.retrofit.model.LoginDetailsModel;
import com.drametix.retrofit.model.RequestOTPModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.JSONParser;
import com.drametix.util.PermissionManager;
import com.drametix.util.Utils;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own click listener, slider click listener and page-change listener, so every
 * registered view and slider event arrives in the methods of this class.
 */
public class LoginActivityLatestUI extends Activity implements View.OnClickListener,  Observer, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    // this request code is for SMS permission
    public static final int REQUEST_CODE_FOR_SMS = 1;

    // this request code is for phone call permission
    public static final int REQUEST_CODE_FOR_CALL = 2;

    // this request code is for coarse location permission
    public static final int REQUEST_CODE_FOR_ACCESS_COARSE_LOCATION = 3;


    /**
     * Input for the ten-digit number, read on each proceed click and cleared once a
     * single-connection response arrives.
     */
    EditText mobileNumber;
    private TextView authenticationWait_txt_tv;
    private EditText otp_et;
    private Button approveOtp_button;
    private RelativeLayout call_img_rel_layout;

    private Context context;

    private boolean isConnectedToInternet;

    /**
     * Last four-character OTP cut out of a received broadcast; enableApproveOTPBtn shows it under
     * the button label.
     */
    private String otp_msg;
    /**
     * Holds one UserDetails per connection returned for the number; it is replaced on every OTP
     * request, and its size later decides which screen verifyOTP_to_login opens.
     */
    private ArrayList<UserDetails> userDetailsList;
    /**
     * Number that produced the current userDetailsList, passed on to ActivityBeforeMain with the
     * list.
     */
    private String registeredmobileNumber_global;

    Button proceed_btn;
    private View loginButton;
    /**
     * Static, so the auto-advance Runnable created in init always drives the pager of the most
     * recently created instance.
     */
    private static ViewPager mPager;

    String str_userName = "abc";
    /**
     * Number written to preferences as "mobileNumber" at login; set only after a request response
     * names a connection.
     */
    String str_mobileNumber = "";
    private String enteredMobileNumber;
    private String connection_type;
    private String cust_address;
    private String customerName;
    private String emailId;
    private String operatorAddress;
    private String numberOfConnection;
    boolean isRegisteredUser = false;
    /**
     * Endpoint posted to by ReqestOTP_async.
     */
    String url = "http://portal.example/q/androidvalidate.php";
    private SharedPreferences.Editor editor;

    SharedPreferences sharedpreferences;
    private String userId;
    private String operatorId;
    private String customerImgUrl;
    private String operatorMob;

    /**
     * Public and static, so its value outlives this activity instance; it stays null until a
     * request response sets it, which the receiver checks before matching.
     */
    public static String OTP_from_server;
    String TAG = "LOGIN ACTIVITY";
    private String custCareNumber;

    private TextView newConnection_tv;
    private SliderLayout sliderLayout;
    private HashMap<String,String> Hash_file_maps ;
    private ProgressDialog progressDialog;
    /**
     * Customer id sent with the OTP check; copied from userId_ at the moment login is tapped.
     */
    private String custId;
    private String mobile_prefs;
    /**
     * Customer id from the latest request response; requestOTP_forLogin sets it only when the
     * response yields exactly one connection on the first loop pass.
     */
    private String userId_;

    // header image
    private static final Integer[] IMAGES = {R.mipmap.img_bg};
    /**
     * Parallel to IMAGES: each index supplies one page of the header adapter.
     */
    private static final Integer[] Text1 = {R.string.e1};
    private static final Integer[] Text2 = {R.string.b1};
    private ArrayList<Integer> ImagesArray = new ArrayList<Integer>();
    private ArrayList<Integer> Text1Array = new ArrayList<Integer>();
    private ArrayList<Integer> Text2Array = new ArrayList<Integer>();

    //background image
    private static final Integer[] IMAGES1 = {R.mipmap.img_bg};
    private ArrayList<Integer> ImagesArray1 = new ArrayList<Integer>();

    /**
     * Static position for the auto-advance Runnable; it wraps to 0 once it reaches NUM_PAGES.
     */
    private static int currentPage = 0;
    /**
     * Page count used for wrapping; init overwrites it several times and keeps the last value.
     */
    private static int NUM_PAGES = 0;
    /**
     * Records that broadcastReceiver was registered, so onDestroy does not unregister a receiver
     * that was never registered.
     */
    private boolean isRegistered = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below; otherwise every lookup
        // returns null.
        setContentView(R.layout.activity_login_enhanced);
        context = this;
        mobileNumber = (EditText) findViewById(R.id.et_mobile_number);
        proceed_btn = (Button) findViewById(R.id.proceed);
        // Only proceed_btn is touched here, so calling this before the other views are looked up
        // works.
        enableRequestOTPBtn();
        otp_et = (EditText) findViewById(R.id.et_enter_otp);
        loginButton = findViewById(R.id.login_btn);
        approveOtp_button = (Button) findViewById(R.id.approve_otp_btn);
        authenticationWait_txt_tv = (TextView) findViewById(R.id.authentication_wait_tv);
        newConnection_tv = (TextView) findViewById(R.id.newconn_tv);
        call_img_rel_layout = (RelativeLayout) findViewById(R.id.call_img_rl);
        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        proceed_btn.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        newConnection_tv.setOnClickListener(this);
        call_img_rel_layout.setOnClickListener(this);
        // Needs the layout in place because it looks up the pager and starts its timer.
        init();

        // Same preferences file that moveToMainActivity writes the login session into.
        sharedpreferences = getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);

        // Registers this activity as an observer of a new BroadcastObserver; the local reference
        // is not kept afterwards.
        BroadcastObserver observable = new BroadcastObserver();
        observable.addObserver(this);

        // Assigned before registerBroadCast below, which registers this exact field.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final Bundle bundle = intent.getExtras();
                String message = bundle.getString("message");

                // The OTP is taken as the four characters that start five positions after the
                // first "code". For "Your code 4821 is valid", "code" is at index 5, so start =
                // 10, end = 14, and the result is "4821".
                int start = message.indexOf("code") + 5;
                int end = start + 4;

                String otp = message.substring(start, end);  // taking OTP from SMS message

                otp_msg = otp;

                // contains rather than equals is used, so a server value that merely includes
                // these four characters also counts as a match.
                if (OTP_from_server != null && OTP_from_server.contains(otp)){
                    // Re-enables proceed so the user can request again, and shows and enables the
                    // approve button labelled with the received code.
                    enableRequestOTPBtn();
                    approveOtp_button.setVisibility(View.VISIBLE);
                    enableApproveOTPBtn();

                }

            }
        };

        registerBroadCast();

        // The customer-care number is fetched only if the device is online at creation; otherwise
        // custCareNumber stays null and the call button does nothing.
        if(Utils.isConnectedToInternet(LoginActivityLatestUI.this)){
            getCallCenterNumber();
        }else{
            Toast.makeText(LoginActivityLatestUI.this, "Please check the internet connection", Toast.LENGTH_SHORT).show();
        }


        // A HashMap iterates in hash order, so the slides are not shown in the order the entries
        // are put here.
        Hash_file_maps = new HashMap<String, String>();
        Hash_file_maps.put("Android CupCake","http://androidb//Log.e(sy.es/images/cupcake-1.png");
        Hash_file_maps.put("Android Donut","http://androidb//Log.e(sy.es/images/donut-2.png");
        Hash_file_maps.put("Android Eclair","http://androidb//Log.e(sy.es/images/eclair-3.png");
        Hash_file_maps.put("Android Froyo","http://androidb//Log.e(sy.es/images/froyo-4.png");
        Hash_file_maps.put("Android GingerBread","http://androidb//Log.e(sy.es/images/gingerbread-5.png");

        // Each map entry becomes one slide: the key is its caption and the value is the image
        // location.
        for(String name : Hash_file_maps.keySet()){

            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description(name)
                    .image(Hash_file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // The key is stored again as "extra" so that onSliderClick can read it back from the
            // clicked slide.
            textSliderView.getBundle()
                    .putString("extra",name);

            sliderLayout.addSlider(textSliderView);
        }
        // Accordion transition, centred bottom indicator, animated captions and a 3000 ms
        // auto-cycle interval.
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setDuration(3000);
        sliderLayout.addOnPageChangeListener(this);


    }

    private String getSimSerialNumber(){
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyMgr.getSimSerialNumber();
    }


    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Exit Skyline")
                .setMessage("Are you sure you want to exit the app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finishAffinity();
                    }

                })
                .setNegativeButton("No", null)
                .show();
    }



    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permissions exist only from API 23, so older devices skip the check; any
            // answer comes back through onRequestPermissionsResult with REQUEST_CODE_FOR_SMS.
            PermissionManager.check(LoginActivityLatestUI.this, Manifest.permission.RECEIVE_SMS, REQUEST_CODE_FOR_SMS);
        }
    }

    @Override
    protected void onStop() {
        // Stops the slider's auto-cycling while the screen is not visible.
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Dispatches on the request code passed to PermissionManager.check; each case acts only
        // when the first result is a grant.
        switch (requestCode) {
            case REQUEST_CODE_FOR_SMS:
                if(requestCode == REQUEST_CODE_FOR_SMS && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Registers the receiver again after the SMS permission is granted.
                    registerBroadCast();
                }
                break;
            case REQUEST_CODE_FOR_CALL:
                if((grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Places the call that onClick gave up on because CALL_PHONE was not yet
                    // granted.
                    makeCall();
                }
                break;
            case REQUEST_CODE_FOR_ACCESS_COARSE_LOCATION:
                if((grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created in onCreate; it must be non-null before registerBroadCast or unRegisterBroadcast
     * runs.
     */
    BroadcastReceiver broadcastReceiver;

    private void registerBroadCast(){

        // Set before registering, so onDestroy knows to unregister.
        isRegistered = true;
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
        // Unregisters the receiver registered in onCreate, so it does not outlive the activity.
        unRegisterBroadcast();

    }

    private void unRegisterBroadcast()
    {
        if(isRegistered)
            unregisterReceiver(broadcastReceiver);
    }

    public void onClick(View v) {

        switch (v.getId())
        {

            // Asks for CALL_PHONE; if it is not granted yet the method returns and
            // onRequestPermissionsResult places the call after a grant. With a null custCareNumber
            // nothing happens.
            case R.id.call_img_rl:
                PermissionManager.check(LoginActivityLatestUI.this, Manifest.permission.CALL_PHONE, REQUEST_CODE_FOR_CALL);
                Intent intent = new Intent(Intent.ACTION_CALL);

                if (custCareNumber != null) {
                    intent.setData(Uri.parse("tel:" + custCareNumber));
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    makeCall();
                }
                break;

            case R.id.newconn_tv:
                startActivity(new Intent(LoginActivityLatestUI.this, UnregisteredUserLoginActivity.class));
                break;

            // Validation order: an empty field gets a toast; a field that is not exactly ten
            // characters or contains any non-digit gets a dialog (for example "98765 43210" fails
            // because of the space); only a valid number that is online triggers the request.
            case R.id.proceed:
                Utils.hideKeyboard(LoginActivityLatestUI.this);
                enteredMobileNumber = mobileNumber.getText().toString();
                boolean valid_mobNumber = TextUtils.isDigitsOnly(enteredMobileNumber);
                if (!enteredMobileNumber.equals("")) {
                    if (enteredMobileNumber.length() == 10 && valid_mobNumber) {
                        if (isConnectedToInternet()) {
                            // Sends the number together with the stored "fcm_token" preference, or
                            // the default when none is stored.
                            requestOTP_forLogin(enteredMobileNumber, GenericSharedPrefsUtil.getPreference(LoginActivityLatestUI.this, "fcm_token", ""));
                        }
                        else {
                            Toast.makeText(LoginActivityLatestUI.this, "Please check your internet connection!!", Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        showMessageDialog("Sorry!", "Please enter a valid number");
                    }
                } else {
                    Toast.makeText(LoginActivityLatestUI.this, "Mobile number is missing", Toast.LENGTH_SHORT).show();
                }
                break;

            // Verifies the typed OTP against the number from the last proceed click; custId is
            // whatever userId_ holds at this moment.
            case R.id.login_btn:
                String otp = otp_et.getText().toString();
                custId = userId_;
                mobile_prefs = GenericSharedPrefsUtil.getPreference(LoginActivityLatestUI.this, "mobileNumber", "");
                if (Utils.isConnectedToInternet(LoginActivityLatestUI.this)) {
                    verifyOTP_to_login(custId, enteredMobileNumber, otp);
                } else {
                    Toast.makeText(LoginActivityLatestUI.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
                break;



        }
    }

    /**
     * Reached from the call button and from the permission callback; it rechecks CALL_PHONE
     * because ACTION_CALL needs it at the moment of startActivity.
     */
    private void makeCall() {
        if (custCareNumber != null) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + custCareNumber));
            // NEW_TASK starts the dialer activity in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Toast.makeText(this,slider.getBundle().get("extra") + "",Toast.LENGTH_SHORT).show();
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

    @Override
    public void update(Observable observable, Object data) {


    }


    /**
     * Cuts the OTP out the same way as the receiver, then opens the main screen on a match. If
     * "code" is absent, indexOf returns -1, so start = 4 and characters 4 to 7 are taken.
     * Exceptions, such as a message shorter than end or a null OTP_from_server, are caught and
     * ignored.
     */
    public void receivedSms(String message) {
        try {
            int start = message.indexOf("code") + 5;
            int end = start + 4;

            String otp = message.substring(start, end);  // taking OTP from SMS message

            if (OTP_from_server.contains(otp)) {
                moveToMainActivity();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Saves the session from the single-connection fields set in requestOTP_forLogin: a boolean
     * flag and basic ids go into "MyPREFERENCES", and the full customer and operator details go
     * through GenericSharedPrefsUtil under string keys.
     */
    private void moveToMainActivity() {
        numberOfConnection = "2";
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("userId", userId);
        editor.putBoolean("isLoggedIn", true);
        editor.putString("mobileNumber", str_mobileNumber);
        editor.putString("connection_type", connection_type);
        // commit writes synchronously, so the values are stored before MainActivity starts.
        editor.commit();

        GenericSharedPrefsUtil.storePreference(LoginActivityLatestUI.this, "isLoggedIn", userId);
        GenericSharedPrefsUtil.storePreference(LoginActivityLatestUI.this, "userId", userId);
        GenericSharedPrefsUtil.storePreference(LoginActivityLatestUI.this, "mobileNumber", str_mobileNumber);
        GenericSharedPrefsUtil.storePreference(LoginActivityLatestUI.this, "connection_type", connection_type);
        GenericSharedPrefsUtil.storePreference(LoginActivityLatestUI.this, "customer_addr", cust_address);
        GenericSharedPrefsUtil.storePreference(LoginActivityLatestUI.this, "operatorId", operatorId);
        GenericSharedPrefsUtil.storePreference(LoginActivityLatestUI.this, "customerImgUrl", customerImgUrl);
        GenericSharedPrefsUtil.storePreference(LoginActivityLatestUI.this, "operatorAddr", operatorAddress);
        GenericSharedPrefsUtil.storePreference(LoginActivityLatestUI.this, "operatorMob", operatorMob);
        GenericSharedPrefsUtil.storePreference(LoginActivityLatestUI.this, "customerName", customerName);
        GenericSharedPrefsUtil.storePreference(LoginActivityLatestUI.this, "email", emailId);

        Utils.dismissDialog(LoginActivityLatestUI.this);
        Intent i = new Intent(getApplicationContext(), MainActivity.class);

        i.putExtra("isLoggedIn", true);

        startActivity(i);
        // Finishing removes the login screen from the back stack, so Back from MainActivity does
        // not return here.
        finish();
    }


    private void showMessageDialog(String title, String message) {
        AlertDialog.Builder builder
                = new AlertDialog.Builder(
                this, R.style.MyDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        // The OK button only closes the dialog.
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Activity-owned progress dialog used by ReqestOTP_async, separate from the one shown through
     * Utils.showProgressDialog.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(LoginActivityLatestUI.this);
        progressDialog.setTitle("Please wait..");
        progressDialog.setMessage("Requesting OTP...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    // requests an OTP for the entered mobile number
    private void requestOTP(final String registeredmobileNumber) {
        Utils.showProgressDialog(LoginActivityLatestUI.this, "Verifying the mobile number...");
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://portal.example/custapi/")
                .build();

        LoginAPI loginAPI = restAdapter.create(LoginAPI.class);

        // Asynchronous call; Retrofit delivers success or failure later, so the fields below are
        // filled only after the response arrives.
        loginAPI.requestOTP(registeredmobileNumber, new Callback<RequestOTPModel>() {
            @Override
            public void success(RequestOTPModel model, Response response) {

                if (model.getMessage().contains("invalid phonenumber")) {
                    Utils.dismissDialog(LoginActivityLatestUI.this);
                    showMessageDialog("Sorry!", "Please login with a registered mobile number");
                }
                mobileNumber.setText("");
                connection_type = model.getConnection_type();
                OTP_from_server = model.getMessage1();

                // The response's message field doubles as the customer id here.
                userId_ = model.getMessage();

                str_mobileNumber = registeredmobileNumber;
                cust_address = model.getAddress();

                operatorId = model.getOpid();

                userId = userId_;
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog(LoginActivityLatestUI.this);
            }
        });

    }

    /**
     * Caches the customer-care number in memory for makeCall and in preferences as
     * "call_center_number"; on failure or a null value custCareNumber keeps its old value.
     */
    private void getCallCenterNumber() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://portal.example/custapi/")
                .build();

        GetCallCenterNumberAPI getCallCenterNumberAPI = restAdapter.create(GetCallCenterNumberAPI.class);

        getCallCenterNumberAPI.getCallCenterNumber(new Callback<CustCareNumModel>() {
            @Override
            public void success(CustCareNumModel model, Response response) {


                if (model != null && model.getCustcare() != null) {

                    custCareNumber = model.getCustcare();
                    GenericSharedPrefsUtil.storePreference(LoginActivityLatestUI.this, "call_center_number", custCareNumber);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    /**
     * Reports connectivity as true if the active network is connected or connecting, or if the
     * Wi-Fi or mobile network is connected. For example, an active network that is still
     * connecting gives true even while neither typed network is connected yet.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        boolean isConnected = false;

        // falls back to the active network state unless Wi-Fi or mobile data is connected
        if (ni != null)
            isConnected = ni.isConnectedOrConnecting();

        NetworkInfo networkInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWiFi = networkInfoWifi != null && networkInfoWifi.isConnected();

        NetworkInfo networkInfoGPRS = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isGPRS = networkInfoGPRS != null && networkInfoGPRS.isConnected();

        if (isGPRS || isWiFi)
            isConnected = true;

        return isConnected;

    }

    // requests a login OTP for a registered mobile number
    private void requestOTP_forLogin(final String registeredmobileNumber, String fcmToken) {
        userDetailsList = new ArrayList<>();
        Utils.showProgressDialog(LoginActivityLatestUI.this, "Verifying the mobile number...");

        disableRequestOTPBtn();
        disableApproveOTPBtn();
        // Clears any OTP typed for an earlier request.
        otp_et.setText("");

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://portal.example/custapi/")
                .build();

       NewLogInAPI newLogInAPI = restAdapter.create(NewLogInAPI.class);

        // Retrofit runs this asynchronously and calls back on the main thread, so the callbacks
        // can update views directly.
        newLogInAPI.newLogin_requestOTP(registeredmobileNumber, fcmToken, new Callback<LoginDetailsModel>() {
            @Override
            public void success(LoginDetailsModel model, Response response) {

                enableRequestOTPBtn();

                Utils.dismissDialog(LoginActivityLatestUI.this);
                if (model != null) {
                    // Branches on the exact text of the status message; any text not matched below
                    // leaves the screen as it is, apart from re-enabling proceed and dismissing
                    // the dialog.
                    if ((model.getStatus().getErr_msg().equals("login successful"))) {

                        approveOtp_button.setVisibility(View.VISIBLE);
                        otp_et.setVisibility(View.VISIBLE);
                        loginButton.setVisibility(View.VISIBLE);
                        loginButton.setEnabled(true);

                        // Builds one UserDetails for each connection in the response body, keeping
                        // the field order the constructor expects.
                        for (int i = 0; i < model.getBody().size(); i++) {
                            UserDetails contact = new UserDetails(model.getBody().get(i).getOpid(), model.getBody().get(i).getCustid(),
                                    model.getBody().get(i).getCustname(), model.getBody().get(i).getAddress(), model.getBody().get(i).getMobile(), model.getBody().get(i).getEmail(),
                                    model.getBody().get(i).getPlan(), model.getBody().get(i).getUpto(), model.getBody().get(i).getPlanrate(), model.getBody().get(i).getConntype(),
                                    model.getBody().get(i).getCustImg(), model.getBody().get(i).getOptrname(), model.getBody().get(i).getOptraddr(), model.getBody().get(i).getOptrmob());

                            userDetailsList.add(contact);
                            registeredmobileNumber_global = registeredmobileNumber;


                            // a single connection on this number
                            if (userDetailsList.size() == 1) {
                                mobileNumber.setText("");
                                connection_type = userDetailsList.get(0).getConntype();
                                // OTP_from_server is set only here, so an empty body leaves the
                                // previous OTP in place.
                                OTP_from_server = model.getOtp();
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

                    } else if (model.getStatus().getErr_msg().equals("invalid phonenumber")) {
                        Utils.dismissDialog(LoginActivityLatestUI.this);
                        showMessageDialog("Sorry!", "Please login with a registered mobile number.");
                        authenticationWait_txt_tv.setVisibility(View.GONE);

                    } else if (model.getStatus().getErr_msg().equals("Error while inserting/updating in table")) {
                        showMessageDialog("Sorry!", "You are trying to login from a different mobile.");
                        authenticationWait_txt_tv.setVisibility(View.GONE);
                    } else if (model.getStatus().getErr_msg().equals("Already Active")) {
                        authenticationWait_txt_tv.setVisibility(View.GONE);
                        showMessageDialog("Sorry!", "You are already loggedin in another device.");
                    }
                }


            }

            // Network or parsing failure: dialog closed, proceed re-enabled and the waiting text
            // hidden.
            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog(LoginActivityLatestUI.this);
                enableRequestOTPBtn();
                authenticationWait_txt_tv.setVisibility(View.GONE);
                Toast.makeText(LoginActivityLatestUI.this, "Internal Error!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * setPadding follows setBackground because a new background drawable can replace the view's
     * padding.
     */
    private void disableRequestOTPBtn() {
        proceed_btn.setEnabled(false);
        proceed_btn.setBackground(getResources().getDrawable(R.drawable.button_style_login_disabled));
        proceed_btn.setPadding(10, 10, 10, 10);
        authenticationWait_txt_tv.setVisibility(View.VISIBLE);
    }

    private void enableRequestOTPBtn() {
        proceed_btn.setEnabled(true);
        proceed_btn.setBackground(getResources().getDrawable(R.drawable.button_style_login));
        proceed_btn.setPadding(10, 10, 10, 10);
    }

    /**
     * Shows the code taken from the broadcast under the "Approve" label and hides the waiting
     * text.
     */
    private void enableApproveOTPBtn() {
        approveOtp_button.setEnabled(true);
        approveOtp_button.setBackground(getResources().getDrawable(R.drawable.style_approve_btn));
        approveOtp_button.setPadding(10, 0, 10, 0);
        approveOtp_button.setText("Approve\n"+otp_msg);
        authenticationWait_txt_tv.setVisibility(View.GONE);
    }

    /**
     * Resets the label to plain "Approve" and shows the waiting text until a matching code
     * arrives.
     */
    private void disableApproveOTPBtn() {
        approveOtp_button.setEnabled(false);
        approveOtp_button.setBackground(getResources().getDrawable(R.drawable.style_approve_disabled_btn));
        approveOtp_button.setPadding(10, 0, 10, 0);
        approveOtp_button.setText("Approve");
        authenticationWait_txt_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the multi-connection list to ActivityBeforeMain. An ArrayList resolves to the
     * Serializable putExtra overload, so every element must serialize, and this screen is then
     * finished.
     */
    private void moveToActivityBeforeMain() {
        Intent intent =
                new Intent(LoginActivityLatestUI.this, ActivityBeforeMain.class);
        intent.putExtra("Contact_list", userDetailsList);
        intent.putExtra("registeredmobileNumber", registeredmobileNumber_global);
        startActivity(intent);
        finish();
    }

    /**
     * After the server accepts the OTP, it routes on userDetailsList: more than one entry opens
     * the connection chooser, exactly one logs straight into MainActivity, and a null or empty
     * list leaves the user here. "otp not matches" gives a toast; any other status does nothing
     * beyond dismissing the dialog.
     */
    private void verifyOTP_to_login(String custId, String mobileNumber_, String otp) {
        Utils.showProgressDialog(LoginActivityLatestUI.this, "Verifying OTP...");

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://portal.example/custapi/")
                .build();

        VerifyOtpAPI verifyOtpAPI= restAdapter.create(VerifyOtpAPI.class);

        verifyOtpAPI.verifyOTP(custId,mobileNumber_,otp, new Callback<GenericResponseModel>() {
            @Override
            public void success(GenericResponseModel model, Response response) {
                Utils.dismissDialog(LoginActivityLatestUI.this);
                if (model != null) {
                    if (model.getStatus().getErr_msg().equals("successfull login")) {
                        if (userDetailsList != null && userDetailsList.size() > 1)
                            moveToActivityBeforeMain();
                        else if (userDetailsList != null && userDetailsList.size() == 1) {
                            moveToMainActivity();
                        }
                    } else if(model.getStatus().getErr_msg().equals("otp not matches")){
                        Toast.makeText(LoginActivityLatestUI.this, "OTP not matching", Toast.LENGTH_SHORT).show();
                    }

                }
            }


            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog(LoginActivityLatestUI.this);
            }
        });
    }

    private void disableViews() {

    }

    /**
     * Copies the static resource arrays into the lists the pager adapter takes, then starts
     * auto-advance.
     */
    private void init() {

        for (int i = 0; i < IMAGES.length; i++)
            ImagesArray.add(IMAGES[i]);

        for (int i = 0; i < Text1.length; i++)
            Text1Array.add(Text1[i]);

        for (int i = 0; i < Text2.length; i++)
            Text2Array.add(Text2[i]);

        for (int i = 0; i < IMAGES1.length; i++)
            ImagesArray1.add(IMAGES1[i]);

        mPager = (ViewPager) findViewById(R.id.pager);

        mPager.setAdapter(new SlidingImage_Adapter(LoginActivityLatestUI.this, ImagesArray, Text1Array, Text2Array, ImagesArray1));


        // Only the last assignment counts, so NUM_PAGES ends up as IMAGES1.length.
        NUM_PAGES =IMAGES.length;
        NUM_PAGES =Text1.length;
        NUM_PAGES =Text2.length;
        NUM_PAGES =IMAGES1.length;
        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // With NUM_PAGES = 1, each tick shows page 0 and bumps currentPage to 1, and the
                // next tick wraps it back to 0.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        // The Timer runs on its own thread, so it only posts Update to the handler; the first tick
        // comes after 3000 ms and then every 3000 ms.
        Timer swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

    }

    /**
     * Posts the number to url, stores the returned OTP and customer id in the activity's shared
     * fields, and shows the activity's progress dialog when it starts.
     */
    public class ReqestOTP_async extends AsyncTask<String, String, String> {

        /**
         * Field initializer, so the number is read when the task object is constructed, not when
         * it runs.
         */
        String temp_mobileNumber = mobileNumber.getText().toString();
        private String otp_message;
        private String success_msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... f_url) {

            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("mobile", temp_mobileNumber));

            JSONObject json = null;

            // Runs off the main thread; a failure that returns null makes the getString calls
            // throw, and that exception is caught below.
            json = jsonParser.makeHttpRequest(url, "POST", params);

            try {
                otp_message = json.getString("message1");
                userId_ = json.getString("message");
                success_msg = json.getString("success");
                connection_type = json.getString("connection_type");

            } catch (Exception e) {

            }
            // Returns "success" whether or not parsing worked; onPostExecute never reads this
            // value.
            return "success";
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            // Runs on the main thread and publishes the parsed values; if parsing failed early,
            // these may be null.
            OTP_from_server = otp_message;
            userId = userId_;

            // Records the number only when a customer id came back.
            if (userId != null) {

                str_mobileNumber = temp_mobileNumber;

            }
        }
    }

}
