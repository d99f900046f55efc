/*
 * Fetches the customer's payment records with the operatorId and userId from shared preferences,
 * groups them by date and lists one row per date. Tapping a row or its download icon opens
 * PaymentHistoryDetailFragment with all records of that date. Both collections are rebuilt
 * together on each successful answer and read by the adapter and showBillsOf, so they must stay in
 * step.
 */
package com.drametix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametix.R;
import com.drametix.adapter.PaymentHistoryAdapter;
import com.drametix.retrofit.API.GetPaymentHistoryAPI;
import com.drametix.retrofit.model.PaymentHistoryDetails;
import com.drametix.retrofit.model.PaymentHistoryModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The customer's payments, one row a payment date; a date opens PaymentHistoryDetailFragment with
 * that day's bills, where each receipt can be downloaded.
 */
public class PaymentHistoryFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * The first record seen for each date, in arrival order; this is the list the adapter shows,
     * one row per date.
     */
    private final ArrayList<PaymentHistoryDetails> firstOfEachDate = new ArrayList<>();
    /**
     * Maps each date to all of its records; LinkedHashMap keeps dates in first-seen order,
     * matching firstOfEachDate.
     */
    private final LinkedHashMap<String, ArrayList<PaymentHistoryDetails>> billsByDate = new LinkedHashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_history, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Payment History");
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // If a preference is missing, an empty string is sent as that id.
        getPaymentHistory(GenericSharedPrefsUtil.getPreference(getActivity(), "operatorId", ""),
                GenericSharedPrefsUtil.getPreference(getActivity(), "userId", ""));
        return view;
    }

    private void getPaymentHistory(String operatorId, String customerId) {
        Utils.showProgressDialog(getActivity(), getString(R.string.please_wait));
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://netmon.example/prod/apis/").build();
        restAdapter.create(GetPaymentHistoryAPI.class).getPaymentHistory(operatorId, customerId, new Callback<PaymentHistoryModel>() {
            @Override
            public void success(PaymentHistoryModel model, Response response) {
                Utils.dismissDialog(getActivity());
                // Cleared first so that a repeated load does not append duplicates to the previous
                // rows.
                firstOfEachDate.clear();
                billsByDate.clear();
                if (model.getBody() != null) {
                    // Example: records dated A, B, A give billsByDate {A: [r1, r3], B: [r2]} and
                    // firstOfEachDate [r1, r2], so two rows show and A's detail lists two records.
                    for (PaymentHistoryDetails bill : model.getBody()) {
                        if (!billsByDate.containsKey(bill.getDate())) {
                            billsByDate.put(bill.getDate(), new ArrayList<PaymentHistoryDetails>());
                            firstOfEachDate.add(bill);
                        }
                        billsByDate.get(bill.getDate()).add(bill);
                    }
                }
                // A null or empty body leaves both collections empty, so the empty view shows over
                // an empty list.
                emptyView.setVisibility(firstOfEachDate.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setAdapter(new PaymentHistoryAdapter(firstOfEachDate, billsByDate,
                        new PaymentHistoryAdapter.OnDownloadIconClickedListener() {
                            @Override
                            public void onDownloadIconClicked(String position, String date) {
                                // The position arrives as a string and is parsed as an index into
                                // firstOfEachDate, so the download icon opens the same date detail
                                // as tapping the row.
                                onClickDate(firstOfEachDate.get(Integer.parseInt(position)).getDate());
                            }

                            @Override
                            public void onClickDate(String date) {
                                showBillsOf(date);
                            }
                        }));
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog(getActivity());
                // On failure any earlier adapter stays in place; only the empty view is made
                // visible.
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showBillsOf(String date) {
        Bundle bundle = new Bundle();
        // The date must be a key of billsByDate, which holds for dates taken from firstOfEachDate;
        // the records travel as a Parcelable list.
        bundle.putParcelableArrayList("paymentdatehistorylist", billsByDate.get(date));
        PaymentHistoryDetailFragment fragment = new PaymentHistoryDetailFragment();
        fragment.setArguments(bundle);
        // Added to the back stack so Back returns to this list.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }
}
