/*
 * Lists PlanDetails in a RecyclerView and reports which plan the user taps. Each bound row shows
 * the plan name and its data amount. The whole row gets a click listener that, when a listener was
 * supplied, passes the row's index as a string and the plan name to OnDataPlanSelectedListener.
 * The list and listener are fixed at construction, and the list is read by reference on every bind
 * and count.
 */
package com.drametix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametix.R;
import com.drametix.retrofit.model.PlanDetails;

import java.util.ArrayList;

public class DataPlansAdapter extends RecyclerView.Adapter<DataPlansAdapter.ViewHolder> {

    private Context context;
    private final ArrayList<PlanDetails> dataPlansList;
    /**
     * May be null; taps are then ignored rather than reported.
     */
    private final OnDataPlanSelectedListener mListener;

    public class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView plan_limited_or_unlimited_tv;
        private final TextView plan_speed_tv;

        public ViewHolder(View view) {
            super(view);
            plan_limited_or_unlimited_tv = (TextView)view.findViewById(R.id.data_plan_data);
            plan_speed_tv = (TextView)view.findViewById(R.id.data_plan);
        }
    }

    public DataPlansAdapter(ArrayList<PlanDetails> items, OnDataPlanSelectedListener listener) {
        dataPlansList = items;
        mListener = listener;
    }

    @Override
    public DataPlansAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout parameters apply.
        View view = LayoutInflater.from(context).inflate(R.layout.data_plans_listitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataPlansAdapter.ViewHolder holder, final int position) {
        holder.plan_speed_tv.setText(dataPlansList.get(position).getPlan());
        holder.plan_limited_or_unlimited_tv.setText(dataPlansList.get(position).getGb());
        // A fresh listener is set on every bind, replacing the one from the row's previous
        // position, so a recycled row reports its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mListener){
                    // position is the value captured at bind time; for example, tapping the third
                    // row sends "2" along with that plan's name.
                    mListener.onDataPlanSelected(String.valueOf(position),dataPlansList.get(position).getPlan());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataPlansList.size();
    }

    /**
     * Implemented by the hosting screen; position arrives as the decimal string of the zero-based
     * row index.
     */
    public interface OnDataPlanSelectedListener{
        void onDataPlanSelected(String position, String planName);
    }
}
