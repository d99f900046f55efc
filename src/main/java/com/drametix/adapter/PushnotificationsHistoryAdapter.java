/*
 * Lists PushnotificationDetails in a RecyclerView using the push-notification history row layout,
 * with subject, date and message in three text views. RecyclerView creates and binds rows on
 * demand, and each bind also writes the item's date and subject to the info log under TAG. There
 * is no click handling, and the caller's list is kept by reference, so getItemCount follows its
 * current size.
 */
package com.drametix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametix.R;
import com.drametix.retrofit.model.PushnotificationDetails;

import java.util.ArrayList;

public class PushnotificationsHistoryAdapter extends RecyclerView.Adapter<PushnotificationsHistoryAdapter.ViewHolder> {

    private Context context;
    private final ArrayList<PushnotificationDetails> notificationsList;
    /**
     * Log tag for the info messages written in onBindViewHolder.
     */
    private static String TAG="NoificationAdaptr";

    public class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView notificationSub_tv;
        private final TextView notificationDate_tv;
        private final TextView notificationMessage_tv;

        public ViewHolder(View view) {
            super(view);
            notificationSub_tv = (TextView)view.findViewById(R.id.notification_subject);
            notificationDate_tv = (TextView)view.findViewById(R.id.notification_date);
            notificationMessage_tv = (TextView)view.findViewById(R.id.notification_msg);
        }
    }

    public PushnotificationsHistoryAdapter(ArrayList<PushnotificationDetails> items) {
        notificationsList = items;
    }

    @Override
    public PushnotificationsHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Refreshed from the parent on each row creation and used only to get the inflater.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.pushnotification_history_listitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PushnotificationsHistoryAdapter.ViewHolder holder, final int position) {
        holder.notificationSub_tv.setText(notificationsList.get(position).getSubject());
        // Two info lines are logged per bind, so binding ten rows writes twenty log lines.
        Log.i(TAG, "onBindViewHolder: "+notificationsList.get(position).getMdate());
        Log.i(TAG, "onBindViewHolder: sub=="+notificationsList.get(position).getSubject());
        // getMdate is shown exactly as returned, with no date formatting applied here.
        holder.notificationDate_tv.setText(notificationsList.get(position).getMdate());
        holder.notificationMessage_tv.setText(notificationsList.get(position).getMessage());
    }

    @Override
    public int getItemCount() {
        return notificationsList.size();
    }
}
