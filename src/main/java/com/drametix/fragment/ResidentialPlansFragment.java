/*
 * Lists residential data plans fetched from the server and opens the new-connection form for the
 * chosen plan. When a connection is present, onCreateView calls getResidentialPlans. That method
 * shows a progress dialog and, on success, copies each plan's name and data amount into plansList
 * before setAdapter builds the adapter over it. Selecting a plan passes its name and the type
 * "Residential" to a new NewConnection fragment, which replaces the content frame.
 */
package com.drametix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.adapter.DataPlansAdapter;
import com.drametix.retrofit.API.GetResidentialPlanAPI;
import com.drametix.retrofit.model.PlanDetails;
import com.drametix.retrofit.model.PlanDetailsModel;
import com.drametix.util.Utils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResidentialPlansFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Replaced on each successful response and read by setAdapter when the adapter is built.
     */
    private ArrayList<PlanDetails> plansList;
    private static String TAG = "ResPlans";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_residential_plans, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.residential_plan_recycler_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        if (Utils.isConnectedToInternet(getActivity())) {
            getResidentialPlans();
        }else
        {
            Toast.makeText(getActivity(),"Please check the internet connection.",Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    private void getResidentialPlans() {

        Utils.showProgressDialog(getActivity(), "Getting plans");
        RestAdapter restAdapter=new RestAdapter.Builder().setEndpoint("https://portal.example/customer-api/").build();
        GetResidentialPlanAPI getResidentialPlanAPI=restAdapter.create(GetResidentialPlanAPI.class);

        getResidentialPlanAPI.getResidentialPlans(new Callback<PlanDetailsModel>() {
            @Override
            public void success(PlanDetailsModel planDetails, Response response) {

                // A new list per reply keeps repeated loads from piling up duplicate plans.
                plansList=new ArrayList<>();
                Utils.dismissDialog(getActivity());
                // A null model leaves the list without an adapter; a non-null model must have a
                // non-null body for the loop.
                if(planDetails!=null)
                {
                    // Copies only the plan name and data amount; for example, a body of 4 plans
                    // gives 4 rows in server order.
                    for(int i=0;i<planDetails.getBody().size();i++)
                    {
                        PlanDetails details=new PlanDetails();
                        details.setPlan(planDetails.getBody().get(i).getPlan());
                        details.setGb(planDetails.getBody().get(i).getGb());

                        plansList.add(details);
                    }

                    setAdapter();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only the progress dialog closes, and the list gets no adapter.
                Utils.dismissDialog(getActivity());
            }
        });
    }

    private void setAdapter() {
        // The listener receives both the plan id and the name, but only the name is put in the
        // Bundle.
        DataPlansAdapter adapter=new DataPlansAdapter(plansList, new DataPlansAdapter.OnDataPlanSelectedListener() {
            @Override
            public void onDataPlanSelected(String planId,String planName) {
                Fragment fragment;
                Bundle bundle=new Bundle();
                bundle.putString("selectedPlanName",planName);

                bundle.putString("planType","Residential");
                fragment = new NewConnection();
                // Pops the top back-stack entry, if there is one, before replacing, and the
                // replacement itself is not added to the back stack.
                if(getFragmentManager().getBackStackEntryCount()>0)
                {
                    getFragmentManager().popBackStack();
                }
                String backStateName =  fragment.getClass().getName();
                // The arguments are set before the commit so that NewConnection can read
                // selectedPlanName and planType once it is created.
                fragment.setArguments(bundle);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.commit();
            }
        });
        recyclerView.setAdapter(adapter);

    }


}
