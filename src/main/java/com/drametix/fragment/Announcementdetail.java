/*
 * Lists announcements for the operator saved in shared preferences. When online, the view fetches
 * them with family "customer" and empty operator and customer fields. A non-empty result fills the
 * RecyclerView through an AnnouncementDetailAdapter, and an empty one hides the list and shows the
 * empty-view text. It inflates the payment history layout for its recycler_view and empty_view.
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
import com.drametix.adapter.AnnouncementDetailAdapter;
import com.drametix.retrofit.API.AnnouncementApi;
import com.drametix.retrofit.model.AnnouncementResponseModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.Utils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Announcementdetail extends Fragment {


    AnnouncementDetailAdapter recyclerAdapter;
    RecyclerView recyclerView;
    TextView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_history, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        String customerId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
        String operatorId = GenericSharedPrefsUtil.getPreference(getActivity(), "operatorId", "");
        String mobileNumber = GenericSharedPrefsUtil.getPreference(getActivity(), "mobileNumber", "");

        if (Utils.isConnectedToInternet(getActivity())) {
            // Only the operator id is sent; the operator and customer fields are passed as empty
            // strings.
            runRestAdapter(operatorId,"customer","","");
        } else
            Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT).show();


        return view;
    }

    /**
     * The four arguments are passed in this order to fetchAnnouncement; the progress dialog shown
     * first is closed in both callbacks.
     */
    public void runRestAdapter(String operatorID,String familyLob, String operatorLob,String customerIdLob) {
        Utils.showProgressDialog(getActivity(), "Fetching Announcement");

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://netmon.provider.example/prod/apis/")
                .build();
        AnnouncementApi announcementApi = adapter.create(AnnouncementApi.class);
        announcementApi.fetchAnnouncement(operatorID,familyLob,operatorLob,customerIdLob, new Callback<AnnouncementResponseModel>() {
            @Override
            public void success(AnnouncementResponseModel model, Response response) {
                Utils.dismissDialog(getActivity());
                // Skips the view updates if the fragment was detached before the response arrived.
                if (getActivity() == null)
                    return;

                // An empty body hides the list and shows emptyView instead; a non-empty one gets a
                // new adapter on each fetch.
                if (model.getBody().size() != 0) {
                    recyclerAdapter = new AnnouncementDetailAdapter(model.getBody());
                    recyclerView.setAdapter(recyclerAdapter);
                } else {
                    Toast.makeText(getActivity(), "No Announcement Found....", Toast.LENGTH_SHORT).show();
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network or HTTP error only the progress dialog is closed, so the list stays
                // as it was and no message is shown.
                Utils.dismissDialog(getActivity());
            }
        });

    }
}
