/*
 * Shows the signed-in customer's notification history as a vertical list. onCreateView inflates
 * the layout and reads the user, operator and mobile values from shared preferences. Only when a
 * connection is present does it start an asynchronous request with the operator and customer IDs.
 * The success callback copies each returned entry into a fresh notificationHistoryList and then
 * calls setAdapter, so the list must be filled before the adapter is built. An empty body hides
 * the list and shows the empty-state text instead.
 */
package com.drametix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.adapter.PushnotificationsHistoryAdapter;
import com.drametix.retrofit.API.GetPushNotificationHistoryAPI;
import com.drametix.retrofit.model.PushNotificationModel;
import com.drametix.retrofit.model.PushnotificationDetails;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.Utils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PushNotificationsHistoryFragment extends Fragment {
    private static final String TAG ="Notification_hist" ;
    /**
     * Replaced with a new list on each non-empty response and read by setAdapter to build the
     * adapter.
     */
    ArrayList<PushnotificationDetails> notificationHistoryList;
    private RecyclerView recyclerView;
    /**
     * Each value comes from shared preferences and is the empty string when its key is missing.
     */
    private String customerId,operatorID,customer_mobile_number;
    private TextView emptyView;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the payment-history layout, which must contain both the recycler_view and
        // empty_view ids looked up below.
        View rootView=inflater.inflate(R.layout.fragment_payment_history, container, false);
        recyclerView=(RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);

        // A RecyclerView lays out no rows until it has a layout manager, so this is set before any
        // adapter arrives.
        final LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        customerId=GenericSharedPrefsUtil.getPreference(getActivity(),"userId","");
        operatorID=GenericSharedPrefsUtil.getPreference(getActivity(),"operatorId","");
        customer_mobile_number=GenericSharedPrefsUtil.getPreference(getActivity(),"mobileNumber","");

        // With no connection no request is made, and the list keeps no adapter until the view is
        // created again.
        if(Utils.isConnectedToInternet(getActivity())) {
            getPushNotificationHistory(operatorID,customerId);
        }else
        {
            Toast.makeText(getActivity(),"Please check the internet connection",Toast.LENGTH_SHORT).show();
        }


            return rootView;
    }


    /**
     * Wraps the current notificationHistoryList in a new adapter on each call, replacing any
     * adapter set before.
     */
    private void setAdapter()
    {
        PushnotificationsHistoryAdapter adapter = new PushnotificationsHistoryAdapter(notificationHistoryList);
        recyclerView.setAdapter(adapter);

    }


    /**
     * The parameters are operator first, but the API call below passes customerId first, so the
     * order of the two calls differs.
     */
    private void getPushNotificationHistory(String operatorId,String customerId)
    {
        RestAdapter restAdapter=new RestAdapter.Builder().setEndpoint("https://portal.example/prod/apis/").build();
        GetPushNotificationHistoryAPI notificationHistoryAPI=restAdapter.create(GetPushNotificationHistoryAPI.class);

        // Retrofit 1 on Android runs these callbacks on the main thread, so the views can be
        // changed directly inside them.
        notificationHistoryAPI.getPushNotificationHistoryQuery(customerId,operatorId, new Callback<PushNotificationModel>() {
            @Override
            public void success(PushNotificationModel pushNotificationModel, Response response) {
                // The reply can arrive after the fragment has been detached; returning here avoids
                // a Toast or view change without an activity.
                if (getActivity() == null)
                    return;

                // A null model or a null body leaves both views in whatever state they already
                // had.
                if (pushNotificationModel != null && pushNotificationModel.getBody() != null)
                {

                    if(pushNotificationModel.getBody().size() > 0)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // A new list per response keeps repeated loads from piling up duplicate
                        // rows.
                        notificationHistoryList =new ArrayList<>();
                        // Copies only subject, date and message from each entry; for example, a
                        // body of 3 entries yields 3 rows in the same order.
                        for(int i=0;i<pushNotificationModel.getBody().size();i++) {
                            PushnotificationDetails pushnotificationDetails = new PushnotificationDetails();
                            pushnotificationDetails.setSubject(pushNotificationModel.getBody().get(i).getSubject());
                            pushnotificationDetails.setMdate(pushNotificationModel.getBody().get(i).getMdate());
                            pushnotificationDetails.setMessage(pushNotificationModel.getBody().get(i).getMessage());
                            notificationHistoryList.add(pushnotificationDetails);
                        }
                        setAdapter();
                    }else{
                        // A body of size zero is the empty case: the toast appears, the list is
                        // hidden and the empty view is shown.
                        Toast.makeText(getActivity(), "No Data Found....", Toast.LENGTH_SHORT).show();
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

}
