/*
 * Shows the customer connections passed in by the launching screen, lets the user confirm one in a
 * dialog, and then logs in as that connection. A confirmed row is copied into the activity's
 * fields by actionSelectUser, and addressValidate starts an address request. When that request
 * ends, whether it succeeds or fails, moveToMainActivity writes the fields to two preference
 * stores and opens MainActivity. The list field is the single source for both the adapter and the
 * click handler, so a row position always indexes the same entry in both. The back key asks before
 * closing the app.
 */
package com.drametix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.retrofit.API.AddressConfirmationUpdate;
import com.drametix.retrofit.API.UserDetails;
import com.drametix.retrofit.model.AddressConfirmationModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.Utils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityBeforeMain extends Activity {
    private ListView multipleConnection_lv;

    /**
     * Filled once from the "Contact_list" parcelable extra, and read by position in the adapter,
     * the click handler and actionSelectUser.
     */
    private ArrayList<UserDetails> connectionDetailsList;
    private String TAG = "ActivityBeforeMain";
    /**
     * Apart from loginStatus, which starts as "", these stay null until actionSelectUser fills
     * them; moveToMainActivity then persists them.
     */
    private String userId,customerEmail,customerImgUrl,customerName,operator_Address,operatorsMob,operatorId,operator_name,connection_type,userId_,cust_address,str_mobileNumber,loginStatus="";
    private String registeredmobileNumber;
    SharedPreferences sharedpreferences;
    private TextView title_tv;
   /**
    * Set only when the address response has at least one body entry; otherwise it keeps its
    * earlier value, null on first use, and that value is what gets persisted.
    */
   public String addressUpdate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_main);

        multipleConnection_lv = (ListView)findViewById(R.id.activity_main_menu_listview);
        title_tv = (TextView)findViewById(R.id.header_tv);
        title_tv.setText("Your Connection(s)");

        Bundle bundleObj = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras returns null without them and
        // the next line would then throw.
        connectionDetailsList = bundleObj.getParcelableArrayList("Contact_list");
        registeredmobileNumber = bundleObj.getString("registeredmobileNumber");

        // The same file is written in moveToMainActivity, together with the separate store kept by
        // GenericSharedPrefsUtil.
        sharedpreferences = getSharedPreferences("MyPREFERENCES",MODE_PRIVATE);

        // The adapter keeps the same list reference, so the position given to onItemClick is also
        // a valid index into connectionDetailsList.
        MyBaseAdapter myBaseAdapter = new MyBaseAdapter(ActivityBeforeMain.this,connectionDetailsList);
        multipleConnection_lv.setAdapter(myBaseAdapter);

        multipleConnection_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {

                // custom dialog
                LayoutInflater	factory	=	getLayoutInflater();
                // The view is inflated with no parent because the dialog attaches it itself
                // through setView.
                final View dialogView =	factory.inflate(R.layout.activitybeforedialog,	null);

                TextView user_name_tv = (TextView)dialogView.findViewById(R.id.conn_userName_dialog);
                TextView user_name_id = (TextView)dialogView.findViewById(R.id.conn_user_iddialog);
                TextView user_Cancel = (TextView)dialogView.findViewById(R.id.cancel_activitybefore);
                TextView user_Confirm = (TextView)dialogView.findViewById(R.id.confirm_activitybefore);

                // Shows the tapped row's name and id, so the user can check that the right
                // connection is being confirmed.
                user_name_tv.setText(connectionDetailsList.get(pos).getCustname());
                user_name_id.setText(connectionDetailsList.get(pos).getCustid());

                user_name_tv.setText(connectionDetailsList.get(pos).getCustname());
                user_name_id.setText(connectionDetailsList.get(pos).getCustid());

                // Showing a dialog on an activity that is finishing would try to attach a window
                // that is already going away, so the dialog is skipped in that case.
                if(!isFinishing()){
                    AlertDialog.Builder alert = new AlertDialog.Builder(ActivityBeforeMain.this);
                    alert.setView(dialogView);
                    // The dialog is created before the listeners are set, so both button handlers
                    // can capture it and dismiss it.
                    final AlertDialog dialog = alert.create();
                    user_Cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    user_Confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Connectivity is checked first, so an offline user stays on the list
                            // with a toast and no request is sent.
                            if(Utils.isConnectedToInternet(ActivityBeforeMain.this)){
                                dialog.dismiss();
                                actionSelectUser(connectionDetailsList,pos);
                            }else {
                                Toast.makeText(ActivityBeforeMain.this,getResources().getString(R.string.no_internet),Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }



    /**
     * Copies the chosen connection into fields that moveToMainActivity later persists, so it must
     * run before the address call finishes.
     */
    public void actionSelectUser(ArrayList<UserDetails> connectionDetailsList,int pos){

        connection_type = connectionDetailsList.get(pos).getConntype();
        userId_ = connectionDetailsList.get(pos).getCustid();
        str_mobileNumber = registeredmobileNumber;
        cust_address = connectionDetailsList.get(pos).getAddress();
        operatorId = connectionDetailsList.get(pos).getOpid();
        customerImgUrl = connectionDetailsList.get(pos).getCustImg();
        operator_name = connectionDetailsList.get(pos).getOptrname();
        operator_Address = connectionDetailsList.get(pos).getOptraddr();
        operatorsMob = connectionDetailsList.get(pos).getOptrmob();
        customerName = connectionDetailsList.get(pos).getCustname();
        customerEmail = connectionDetailsList.get(pos).getEmail();

        userId = connectionDetailsList.get(pos).getCustid();
        userId_ = userId;

        // Passes an empty address-update value, which makes this call a query rather than an
        // update from this screen.
        addressValidate(userId_, operatorId,"");

    }


    /**
     * Uses commit, which writes synchronously, so the "MyPREFERENCES" values are on disk before
     * MainActivity starts and reads them.
     */
    private void moveToMainActivity() {

        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("userId", userId);
        editor.putBoolean("isLoggedIn", true);
        editor.putString("mobileNumber", str_mobileNumber);
        editor.putString("connection_type", connection_type);
        editor.commit();
        GenericSharedPrefsUtil.storePreference(this, "userId", userId);
        GenericSharedPrefsUtil.storePreference(this, "mobileNumber", str_mobileNumber);
        GenericSharedPrefsUtil.storePreference(this, "connection_type", connection_type);
        GenericSharedPrefsUtil.storePreference(this, "operatorId", operatorId);
        GenericSharedPrefsUtil.storePreference(this, "customer_addr", cust_address);
        GenericSharedPrefsUtil.storePreference(this, "addressUpdate", addressUpdate);
        // The image URL is stored Base64-encoded, so whoever reads it must decode it. For example,
        // "ab" is stored as "YWI=", and a null URL is stored as "".
        GenericSharedPrefsUtil.storePreference(this, "customerImgUrl", convertToBase64(customerImgUrl));
        GenericSharedPrefsUtil.storePreference(this, "operatorName", operator_name);
        GenericSharedPrefsUtil.storePreference(this, "operatorAddr", operator_Address);
        GenericSharedPrefsUtil.storePreference(this, "operatorMob", operatorsMob);
        GenericSharedPrefsUtil.storePreference(this, "customerName", customerName);
        GenericSharedPrefsUtil.storePreference(this, "email", customerEmail);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Tells MainActivity it was opened after a completed login.
        intent.putExtra("isLoggedIn", true);

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        // Finishing removes this screen from the back stack, so Back in MainActivity does not
        // return here.
        finish();
    }


    /**
     * Binds each UserDetails to a recycled row view, using a holder that caches that row's
     * TextViews.
     */
    public class MyBaseAdapter extends BaseAdapter {
        Context context;
        /**
         * The empty list is replaced by the constructor argument, so the adapter shows the
         * caller's list itself and not a copy.
         */
        ArrayList<UserDetails> myList = new ArrayList<>();
        LayoutInflater inflater;
        public MyBaseAdapter(Context context, ArrayList<UserDetails> arrayList) {
            this.myList = arrayList;
            this.context = context;

            inflater = LayoutInflater.from(this.context);

        }



        @Override
        public int getCount() {
            return myList.size();
        }

        @Override
        public UserDetails getItem(int position) {
            return myList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so click handling must rely on the position, as onItemClick
            // does.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final MyViewHolder_ hldr;
            // A fresh row is inflated only when there is no recycled view, and its holder is
            // stored in the tag so later reuses skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.multiple_connection_list_item_enhanced, parent, false);
                hldr = new MyViewHolder_(convertView);
                convertView.setTag(hldr);
            } else {
                hldr = (MyViewHolder_) convertView.getTag();
            }

            UserDetails user = getItem(position);
            hldr.conn_addr.setText("TESTING");
            hldr.conn_uName.setText(user.getCustname());
            hldr.conn_oName.setText(user.getOptrname());
            hldr.conn_addr.setText(user.getAddress());
            hldr.conn_userID.setText(user.getCustid());


            return convertView;
        }

        /**
         * Looks up the four TextViews once per inflated row.
         */
        private class MyViewHolder_ {
            TextView conn_oName, conn_uName, conn_addr,conn_userID;
            public MyViewHolder_(View view) {
                conn_oName = (TextView) view.findViewById(R.id.conn_optrName);
                conn_uName = (TextView) view.findViewById(R.id.conn_userName);
                conn_addr = (TextView) view.findViewById(R.id.connAddress);
                conn_userID = (TextView) view.findViewById(R.id.conn_user_id);
            }
        }
    }





    @Override
    public void onBackPressed() {
        // Confirms before exiting. "Yes" calls finishAffinity, which closes this activity and the
        // ones below it in the same task, while "No" has a null listener and only dismisses the
        // dialog.
        new android.app.AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Exit App")
                .setMessage("Are you sure you want to exit the app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();

                    }

                })
                .setNegativeButton("No", null)
                .show();
    }


    /**
     * Encodes the UTF-8 bytes of addr as Base64. Any exception, including the one thrown for a
     * null addr, is caught and leaves the result as "".
     */
    public String convertToBase64(String addr){
        String encoded="";
        try {
            // NO_WRAP leaves out the line breaks Base64.DEFAULT adds, so the stored text has none.
            encoded = Base64.encodeToString(addr.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {

        }

        return encoded;
    }

    /**
     * Both success and failure go on to moveToMainActivity, so the user always leaves this screen
     * once the request ends.
     */
    public void addressValidate(String userId,String operatorId,String addressupdate) {
        // The progress dialog is dismissed in both callbacks below, so it never outlives the
        // request.
        Utils.showProgressDialog(ActivityBeforeMain.this, "Please wait...");

        // A new adapter is built on each call, pointing at the fixed base endpoint.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/prod/apis/")
                .build();

        AddressConfirmationUpdate api = adapter.create(AddressConfirmationUpdate.class);
        // The request runs asynchronously. Retrofit 1 on Android delivers these callbacks on the
        // main thread, so they can update the UI and start an activity.
        api.addConfirmUpdate(userId, operatorId, addressupdate, new Callback<AddressConfirmationModel>() {
            @Override public void success(AddressConfirmationModel model, Response response) {
                Utils.dismissDialog(ActivityBeforeMain.this);
                // Only the first body entry is used; an empty body leaves addressUpdate unchanged.
                if (model.getBody().size() != 0) {

                    addressUpdate  = model.getBody().get(0).getAddressupdate();
                    // Stores the value through the context held by MainActivity.
                    // moveToMainActivity writes the same key again using this activity.
                    GenericSharedPrefsUtil.storePreference(MainActivity.activtiy, "addressUpdate", addressUpdate);
                }

                model.getStatus();
                moveToMainActivity();

            }
            @Override public void failure(RetrofitError error) {

                Utils.dismissDialog(ActivityBeforeMain.this);
                Toast.makeText(ActivityBeforeMain.this,"Internal Error",Toast.LENGTH_LONG).show();
                // The user moves on even after a failed request, carrying whatever addressUpdate
                // held before.
                moveToMainActivity();

            }
        });
    }
}
