/*
 * Feeds PlanDetails to an AdapterView and shows each plan's name and data amount in a
 * listitem_plans row. getView reuses the recycled convertView when one is given. It keeps a
 * MyViewHolder in the view's tag, so child views are looked up only when a row is first inflated.
 * The inflater is built once from the constructor's context.
 */
package com.drametix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametix.R;
import com.drametix.retrofit.model.PlanDetails;

import java.util.ArrayList;

public class   ShowPlansAdapter extends BaseAdapter {
    private static final String TAG = "ShowPlansAdapter";
    /**
     * The initial empty list is replaced by the constructor argument, which is kept by reference.
     */
    ArrayList<PlanDetails> myList = new ArrayList<PlanDetails>();
    LayoutInflater inflater;
    Context context;


    public ShowPlansAdapter(Context context, ArrayList<PlanDetails> myList) {
        this.myList = myList;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public PlanDetails getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids do not distinguish rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        // A null convertView means no row is available to reuse, so a row is inflated and its
        // holder is stored as the tag; otherwise the stored holder is read back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_plans, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        PlanDetails currentListData = getItem(position);

        mViewHolder.plan.setText(currentListData.getPlan());
        mViewHolder.gb.setText(currentListData.getGb());
        return convertView;
    }


    /**
     * Holds the child views found in one inflated row so that rebinding skips findViewById.
     */
    private class MyViewHolder {
        TextView plan, ticket_taken_by, gb;


        public MyViewHolder(View item) {

            plan = (TextView) item.findViewById(R.id.plan_tv);
            gb = (TextView) item.findViewById(R.id.gb_tv);
        }
    }
}
