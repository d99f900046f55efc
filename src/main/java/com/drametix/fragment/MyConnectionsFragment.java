/*
 * Lists the accounts tied to the stored mobile number. It reuses the activity_before_main layout
 * with its two header views hidden, fetches the connections from a separate endpoint, copies each
 * returned entry into a MyConnectionDetails and shows them through an inner BaseAdapter with a
 * view holder. numberOfConnections, set from the reply, decides whether tapping a row shows a
 * prompt to log in with the wanted account.
 */
package com.drametix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.retrofit.API.GetMyConnectionsAPI;
import com.drametix.retrofit.model.MyConnectionDetails;
import com.drametix.retrofit.model.MyConnectionsModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.Utils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyConnectionsFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView connectionsListView;

    private String userId, mobileNumber;
    /**
     * Holds the size of the last non-empty reply; it stays 0 until one arrives, so taps before
     * that show nothing.
     */
    private int numberOfConnections = 0;
    private static String TAG = "MyConnectionsFragment";
    private TextView multiple_conn_title, title_tv;
    /**
     * Built anew on each successful non-empty reply and handed to the adapter, which keeps this
     * same list.
     */
    private ArrayList<MyConnectionDetails> myConnDetailsList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_before_main, container, false);
        connectionsListView = (ListView) view.findViewById(R.id.activity_main_menu_listview);
        multiple_conn_title = (TextView) view.findViewById(R.id.multipleConnection);
        multiple_conn_title.setVisibility(View.GONE);
        title_tv = (TextView) view.findViewById(R.id.header_tv);
        // Both header views come from the shared layout and are hidden on this screen.
        title_tv.setVisibility(View.GONE);

        // userId is read but not sent; the request uses only the mobile number.
        userId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
        mobileNumber = GenericSharedPrefsUtil.getPreference(getActivity(), "mobileNumber", "");

        // Offline, only a toast is shown and the list stays empty, but the item listener is still
        // attached below.
        if(Utils.isConnectedToInternet(getActivity())) {
            GetMyConnections(mobileNumber);
        } else {
            Toast.makeText(getActivity(), "Please check your network", Toast.LENGTH_SHORT).show();
        }

        connectionsListView.setOnItemClickListener(this);




        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View list_item, int pos, long l) {

        // Tapping a row does nothing except when more than one connection exists, in which case it
        // only shows a toast; nothing is switched here.
        if (numberOfConnections > 1) {
            Toast.makeText(getActivity(), "Please logout and login with the required account.", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    private void GetMyConnections(String mobileno) {

        // The request is skipped when the fragment is detached, so the callbacks can rely on an
        // activity being present at send time.
        if(getActivity()!=null && this!=null) {

            Utils.showProgressDialog(getActivity(), "Getting your connections...");

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint("https://api.provider.example/custapi/")
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .build();

            GetMyConnectionsAPI instance = restAdapter.create(GetMyConnectionsAPI.class);
            instance.getMyConnections(mobileno, new Callback<MyConnectionsModel>() {
                @Override
                public void success(MyConnectionsModel connectionsModel, Response response) {

                    Utils.dismissDialog(getActivity());
                    Log.i(TAG, "success: myConn-" + response.getBody());

                    // A null model, a null body or an empty body leaves the adapter unset, so the
                    // list stays blank with no message.
                    if (connectionsModel != null) {
                        if (connectionsModel.getBody() != null && connectionsModel.getBody().size() > 0) {
                            myConnDetailsList = new ArrayList<MyConnectionDetails>();
                            for (int i = 0; i < connectionsModel.getBody().size(); i++) {
                                Log.i(TAG, "success: myConn=" + connectionsModel.getBody().get(i).getCid());

                                // Set inside the loop but always to the same body size; for
                                // example, a reply with 3 entries gives 3.
                                numberOfConnections = connectionsModel.getBody().size();
                                MyConnectionDetails details = new MyConnectionDetails();
                                details.setName(connectionsModel.getBody().get(i).getName());
                                details.setOpid(connectionsModel.getBody().get(i).getOpid());
                                details.setCid(connectionsModel.getBody().get(i).getCid());
                                details.setAddress(connectionsModel.getBody().get(i).getAddress());
                                details.setOptrname(connectionsModel.getBody().get(i).getOptrname());
                                // Only name, opid, cid, address and optrname are copied; other
                                // fields of the reply entries are dropped.
                                myConnDetailsList.add(details);
                            }
                            MyConectionsAdapter myConectionsAdapter = new MyConectionsAdapter(myConnDetailsList);
                            connectionsListView.setAdapter(myConectionsAdapter);

                        }
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure, the dialog is dismissed and nothing else happens; no error is
                    // shown.
                    Utils.dismissDialog(getActivity());
                }
            });
        }
    }

    /**
     * Read-only adapter over the connection list, with one row per entry in its current order.
     */
    private class MyConectionsAdapter extends BaseAdapter {
        ArrayList<MyConnectionDetails> myList = new ArrayList<MyConnectionDetails>();

        LayoutInflater inflater;

        public MyConectionsAdapter(ArrayList<MyConnectionDetails> myList) {

            // Replaces the empty default list with the caller's list itself, without copying, so
            // later changes to that list show up after the adapter is refreshed.
            this.myList = myList;

            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return myList.size();
        }

        @Override
        public MyConnectionDetails getItem(int position) {
            return myList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MyViewHolder_ viewHolder;

            // A recycled row carries its holder in its tag, so findViewById runs only once per
            // inflated row.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.multiple_connection_list_item_enhanced, parent, false);

                viewHolder = new MyViewHolder_(convertView);

                convertView.setTag(viewHolder);

            } else {

                viewHolder = (MyViewHolder_) convertView.getTag();

            }

            MyConnectionDetails myConnectionDetails = getItem(position);

            viewHolder.conn_uName.setText(myConnectionDetails.getName());
            viewHolder.conn_oName.setText(myConnectionDetails.getOptrname());
            viewHolder.conn_addr.setText(myConnectionDetails.getAddress());
            // The cid goes in the user id field; the row's arrow is hidden because tapping a row
            // opens nothing.
            viewHolder.conn_userID.setText(myConnectionDetails.getCid());
            viewHolder.go_img_view.setVisibility(View.GONE);


            return convertView;
        }

        /**
         * Caches the five views of one row layout.
         */
        private class MyViewHolder_{

            TextView conn_oName, conn_uName, conn_addr, conn_userID;
            private final ImageView go_img_view;

            public MyViewHolder_(View convertView) {

                conn_oName = (TextView) convertView.findViewById(R.id.conn_optrName);
                conn_uName = (TextView) convertView.findViewById(R.id.conn_userName);
                conn_addr = (TextView) convertView.findViewById(R.id.connAddress);
                conn_userID = (TextView)convertView.findViewById(R.id.conn_user_id);
                go_img_view = (ImageView) convertView.findViewById(R.id.arrow);

            }
        }
    }
}
