/*
 * Offers one password-reset button per network name: one button for connection type "1", three for
 * "2", none for any other value. onCreateView reads userId, mobileNumber and connection_type from
 * the "MyPREFERENCES" preferences and builds the buttons, giving each an id equal to its index in
 * SSID_list. The shared btnClick listener turns that index into a mode string, stores it in
 * CHANGE_PASSWORD_OPTION and, when a network is present, calls changePassword. changePassword
 * sends the mode and the mobile number through Retrofit while a progress dialog is shown. A
 * separate AsyncTask posts the same two values through JSONParser and reports only a success.
 */
package com.drametix.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.retrofit.API.ChangePasswordAPI;
import com.drametix.retrofit.model.ChangePasswordModel;
import com.drametix.util.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = ChangePasswordFragment.class.getSimpleName();
    Button btn_changemain;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Read from preferences with empty-string defaults. connection_type decides how many buttons
     * are built, and mobileNumber is sent with each request.
     */
    private String userId,mobileNumber,connection_type ;
    private LinearLayout btns_linearLayout;
    private Button btn_changeChild;
    private Button btn_changeGuest;
    /**
     * The order matters: index 0 is CHILD, 1 is MAIN and 2 is GUEST, and the same index becomes
     * both the button id and the mode that is sent. Type "1" therefore builds only CHILD.
     */
    private ArrayList<String> SSID_list;
    /**
     * btnClick writes this before each request, and the AsyncTask reads it when building its form
     * fields.
     */
    private String CHANGE_PASSWORD_OPTION = "";

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, 
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pw, container, false);
        TextView heading2 = (TextView) view.findViewById(R.id.header_tv);
        btns_linearLayout = (LinearLayout) view.findViewById(R.id.btns_ll);

        // Displaying the Header 2 text
        heading2.setText("Change router password");
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("MyPREFERENCES",
                Context.MODE_PRIVATE);

        userId = sharedpreferences.getString("userId","");
        mobileNumber = sharedpreferences.getString("mobileNumber","");
        connection_type = sharedpreferences.getString("connection_type","");
        SSID_list = new ArrayList<String>();
        SSID_list.add("CHILD");
        SSID_list.add("MAIN");
        SSID_list.add("GUEST");

        // Any other value, including the empty default, leaves the button container empty.
        if (connection_type.equals("1")){
            createLayoutDynamically(1, view);
        }else if (connection_type.equals("2")) {
            createLayoutDynamically(SSID_list.size(), view);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        Reqest_PW_change_async requestPwChange = new Reqest_PW_change_async();
        v.getId();
    }

    private void Button(int i) {
    }

    /**
     * Shows the progress dialog, then sends the mode and mobile number; both callbacks close that
     * dialog before doing anything else.
     */
    private void changePassword(String changePassOption, String mobileNo){

        showProgressDialog();

        RestAdapter retroAdapter = new RestAdapter.Builder()
                .setEndpoint("https://netmon.example/custapi/")
                .build();

        ChangePasswordAPI api = retroAdapter.create(ChangePasswordAPI.class);
        api.changePassword(changePassOption, mobileNo, new Callback<ChangePasswordModel>() {
            @Override
            public void success(ChangePasswordModel model, Response response) {
                // The dialog is dismissed before the detach check, so it closes whether or not the
                // fragment is still attached.
                progressDialog.dismiss();
                if (getActivity() == null)
                    return;
                if (model != null) {
                    // Only an exact, case-sensitive "success" counts as a reset; any other message
                    // shows the failure toast. A null model shows no toast at all.
                    if(model.getMessage().equals("success")) {
                        Toast.makeText(getActivity(), "Your password is successfully reset.", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(), "Sorry!!! Password reset failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity(), "Sorry!!! Password reset failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * doInBackground posts the mode and mobileno form fields to a fixed URL and keeps the message
     * field of the JSON reply. onPostExecute runs on the main thread and shows a toast only when
     * that message equals "success". Its string argument is always "success", so the argument
     * plays no part in that decision.
     */
    public class Reqest_PW_change_async extends AsyncTask<String, String, String> {

        private String url = "https://netmon.example/q/androidresetgenie.php";
        private String reset_password_message;

        @Override
        protected String doInBackground(String... args) {
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> pair = new ArrayList<NameValuePair>();
            pair.add(new BasicNameValuePair("mode", CHANGE_PASSWORD_OPTION));
            pair.add(new BasicNameValuePair("mobileno", mobileNumber));
            JSONObject object = jsonParser.makeHttpRequest(url, "POST", pair);
            // A null or malformed reply throws here and the catch ignores it.
            // reset_password_message stays null, and onPostExecute treats that as no success.
            try {
                reset_password_message = object.getString("message");
            }catch (Exception e){

            }

            return "success";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(reset_password_message != null && reset_password_message.equals("success")){
                Toast.makeText(getActivity(),"Password reset is successful", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds one button for each index from 0 to size-1, so size must not exceed the three entries
     * in SSID_list. For example, size 3 gives CHILD, MAIN and GUEST with ids 0, 1 and 2.
     */
    private void createLayoutDynamically(int size, View view) {
        for (int i = 0; i < size; i++) {

            // One button per SSID, its id being the SSID's index
            Button btn =  new Button(getActivity());
            btn.setText(SSID_list.get(i));
            // btnClick switches on this id, so it has to equal the network name's index in
            // SSID_list.
            btn.setId(i);
            btn.setPadding(40, 10, 30, 10);
            btn.setTextColor(Color.parseColor("#ffffff"));


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Padding and margins are raw pixel values, not density-independent units.
            layoutParams.setMargins(20, 0, 20, 10);
            btn.setLayoutParams(layoutParams);

            btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style_login));
            btn.getId();
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.btns_ll);
            ll.addView(btn);

            btn.setOnClickListener(btnClick);
        }
    }

    /**
     * Every case does the same thing with a different mode, which is the button id as text: MAIN
     * (id 1) sends "1". An id outside 0 to 2 does nothing.
     */
    View.OnClickListener btnClick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Reqest_PW_change_async requestPwChange = new Reqest_PW_change_async();
            switch (view.getId()) {
                case 0:
                    CHANGE_PASSWORD_OPTION = "0";
                    if (isConnectedToInternet()) {
                        changePassword(CHANGE_PASSWORD_OPTION, mobileNumber);
                    } else {
                        Toast.makeText(getActivity(), "Please check your internet connection!!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    CHANGE_PASSWORD_OPTION = "1";
                    if (isConnectedToInternet()) {
                        changePassword(CHANGE_PASSWORD_OPTION, mobileNumber);
                    } else {
                        Toast.makeText(getActivity(), "Please check your internet connection!!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    CHANGE_PASSWORD_OPTION = "2";
                    if (isConnectedToInternet()) {
                        changePassword(CHANGE_PASSWORD_OPTION, mobileNumber);
                    } else {
                        Toast.makeText(getActivity(), "Please check your internet connection!!", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    };

    private void showProgressDialog(){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please wait..");
        progressDialog.setMessage("Resetting the password...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Starts from the active network's connected-or-connecting state, so it already reports true
     * while a connection is still being set up. It also returns true if either the Wi-Fi or the
     * mobile network reports connected, and returns false only when all three checks fail.
     */
    public boolean isConnectedToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager)(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        NetworkInfo wifiNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isConnected = info != null && info.isConnectedOrConnecting();
        // Either lookup is null on a device without that network type, such as a Wi-Fi-only tablet.
        boolean isWifi = wifiNetwork != null && wifiNetwork.isConnected();
        boolean isMobile = mobileNetwork != null && mobileNetwork.isConnected();

        if (isMobile || isWifi) {
            isConnected = true;
        }

        return isConnected;
    }
}
