/*
 * Shows a list of AnnouncementModel items in a RecyclerView, one row per item, reusing the
 * push-notification history row layout. RecyclerView calls onCreateViewHolder to inflate a row and
 * look up its three text views once. It then calls onBindViewHolder to fill those views for a
 * position, and getItemCount bounds the positions by the list size.
 */
package com.drametix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametix.R;
import com.drametix.retrofit.model.AnnouncementModel;

import java.util.List;

public class AnnouncementDetailAdapter extends RecyclerView.Adapter<AnnouncementDetailAdapter.ViewHolder> {

    private Context context;
    /**
     * Kept by reference rather than copied, so changes the caller makes to the list appear only
     * after the caller notifies the adapter.
     */
    private final List<AnnouncementModel> notificationsList;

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

    public AnnouncementDetailAdapter(List<AnnouncementModel> items) {
        notificationsList = items;
    }

    @Override
    public AnnouncementDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent each time a row is created; it serves only to obtain the inflater.
        context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout parameters resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.pushnotification_history_listitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AnnouncementDetailAdapter.ViewHolder holder, final int position) {
        // The subject view receives the description and the message view receives the title, so
        // the view names do not map one to one onto the model's fields.
        holder.notificationSub_tv.setText(notificationsList.get(position).getDescription());
        holder.notificationDate_tv.setText(notificationsList.get(position).getStartdate());
        holder.notificationMessage_tv.setText(notificationsList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return notificationsList.size();
    }
}
