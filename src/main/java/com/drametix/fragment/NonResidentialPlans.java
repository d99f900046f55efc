/*
 * Lists non-residential data plans fetched from a REST service and opens a new-connection screen
 * for the chosen plan. onCreateView sets up the RecyclerView and, when online, starts the
 * asynchronous fetch. The success callback copies each plan into plansList and only then calls
 * setAdapter, so the list stays empty until a response arrives. Selecting a plan pops one back
 * stack entry and replaces content_frame with NewConnection, passing the plan name and type as
 * arguments.
 */
package com.drametix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.adapter.DataPlansAdapter;
import com.drametix.retrofit.API.GetNonResidentialPlansAPI;
import com.drametix.retrofit.model.PlanDetails;
import com.drametix.retrofit.model.PlanDetailsModel;
import com.drametix.util.Utils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NonResidentialPlans extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Filled only by the success callback; setAdapter reads it, so it must run after that fill.
     */
    private ArrayList<PlanDetails> plansList;
    private static String TAG ="NonResPlan";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_residential_plans, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.residential_plan_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Without a connection no request is made, so only the toast appears and the list stays
        // empty.
        if(Utils.isConnectedToInternet(getActivity())) {
            getNonResidentialPlans();
        }else{
            Toast.makeText(getActivity(),"Please check the internet connection.",Toast.LENGTH_SHORT).show();
        }
        return view;
    }
    private void setAdapter() {
        DataPlansAdapter dataPlansAdapter = new DataPlansAdapter(plansList, new DataPlansAdapter.OnDataPlanSelectedListener() {
            @Override
            public void onDataPlanSelected(String planId, String planName) {
                Fragment newConnectionFrag = new NewConnection();
                Bundle args = new Bundle();
                // The plan name and a fixed type string travel to NewConnection as arguments under
                // these keys.
                args.putString("selectedPlanName",planName);
                args.putString("planType","Non_Residential");
                //pop the top back stack entry before opening the new connection page.
                if(getFragmentManager().getBackStackEntryCount() > 0){
                    getFragmentManager().popBackStack();
                }
                String tag = newConnectionFrag.getClass().getName();
                newConnectionFrag.setArguments(args);
                FragmentManager fragManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragTrans = fragManager.beginTransaction();
                // No addToBackStack call is made, so this transaction adds no back stack entry of
                // its own.
                fragTrans.replace(R.id.content_frame, newConnectionFrag);
                fragTrans.commit();

            }
        });
        recyclerView.setAdapter(dataPlansAdapter);
    }
    private void getNonResidentialPlans(){
        // Retrofit 1 runs a call that takes a Callback asynchronously and delivers the result on
        // the main thread, so setAdapter can touch views.
        RestAdapter restAdapter =new RestAdapter.Builder().setEndpoint("https://netmon.example/custapi/").build();
        GetNonResidentialPlansAPI getNonResidentialPlansAPI = restAdapter.create(GetNonResidentialPlansAPI.class);
        getNonResidentialPlansAPI.getNonResidentialPlans(new Callback<PlanDetailsModel>() {
            @Override
            public void success(PlanDetailsModel plans, Response response) {
                // A fresh list per response, so a repeated success replaces the rows rather than
                // appending to them.
                plansList = new ArrayList<>();
                // Only plan and gb are copied into new PlanDetails objects; a body of three
                // entries gives three rows in the same order.
                for(int i=0;i<plans.getBody().size();i++){
                    PlanDetails planDetails = new PlanDetails();
                    planDetails.setPlan(plans.getBody().get(i).getPlan());
                    planDetails.setGb(plans.getBody().get(i).getGb());
                    plansList.add(planDetails);
                }
                setAdapter();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
