/*
 * Shows every payment as its own row in a flat RecyclerView list, with no grouping or counting by
 * date. Each row shows the plan, amount, mode, date and transaction fields, bound the same way as
 * PaymentHistoryAdapter's rows, but it uses the payment_history_listitem layout and always shows
 * the plain date. Failed or pending payments hide the download controls and the paid amount.
 * Download-icon taps go to OnDownloadIconClickedListener with the row's index, and this interface
 * has only that one callback.
 */
package com.drametix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametix.R;
import com.drametix.retrofit.model.PaymentHistoryDetails;

import java.util.ArrayList;

public class PaymentHistoryDetailAdapter extends RecyclerView.Adapter<PaymentHistoryDetailAdapter.ViewHolder> {

    private Context context;
    private final ArrayList<PaymentHistoryDetails> paymentsList;
    /**
     * Optional; when null, taps on the download icon do nothing.
     */
    private final PaymentHistoryDetailAdapter.OnDownloadIconClickedListener mListener;


    /**
     * Looks up each child view once per inflated row, so later binds only set text and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView dataPlan_tv;
        private final LinearLayout paidAmount_ll;
        private final TextView planAmount_tv;
        private final TextView paymentMode_tv;
        private final TextView paymentDate_tv;
        private final ImageView downloadBill_imgView;
        private final TextView allText, transId, transStatus, renewStatus, billNum, download_text;

        public ViewHolder(View view) {
            super(view);
            transId = (TextView) view.findViewById(R.id.tran_id_value);
            transStatus = (TextView) view.findViewById(R.id.transStatus_id_value);
            renewStatus = (TextView) view.findViewById(R.id.renewStatus_id_value);
            billNum = (TextView) view.findViewById(R.id.bill_number_value);
            dataPlan_tv = (TextView) view.findViewById(R.id.pay_hist_plan_value);
            paidAmount_ll = (LinearLayout) view.findViewById(R.id.pay_hist_plan_amount_ll);
            planAmount_tv = (TextView) view.findViewById(R.id.pay_hist_plan_amount_value);
            paymentMode_tv = (TextView) view.findViewById(R.id.pay_hist_pay_mode_value);
            paymentDate_tv = (TextView) view.findViewById(R.id.payment_date);
            downloadBill_imgView = (ImageView) view.findViewById(R.id.download_bill_iv);
            allText = (TextView) view.findViewById(R.id.all_text);
            download_text = (TextView) view.findViewById(R.id.download_text);
        }
    }

    public PaymentHistoryDetailAdapter(ArrayList<PaymentHistoryDetails> items,
                                 PaymentHistoryDetailAdapter.OnDownloadIconClickedListener listener) {
        paymentsList = items;
        mListener = listener;
    }

    @Override
    public PaymentHistoryDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(context).inflate(R.layout.payment_history_listitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PaymentHistoryDetailAdapter.ViewHolder holder, final int position) {
            holder.dataPlan_tv.setText(paymentsList.get(position).getPlanName());
            holder.planAmount_tv.setText(paymentsList.get(position).getAmount());
            holder.paymentMode_tv.setText(paymentsList.get(position).getPaymentmode());
            // The date is set directly here, with no count of other bills on the same day.
            holder.paymentDate_tv.setText(paymentsList.get(position).getDate());
            // The same element as the get(position) calls above, held in a local for the
            // transaction fields.
            PaymentHistoryDetails paymentHistoryDetails = paymentsList.get(position);
            String transactionId = paymentHistoryDetails.getTransId();
            String transactionStatus = paymentHistoryDetails.getTransStatus();
            String renewalStatus = paymentHistoryDetails.getRenewStatus();
            String exdate = paymentHistoryDetails.getExpiryDate();
            String redate = paymentHistoryDetails.getRenewDate();
            String billNumber = paymentHistoryDetails.getBillNum();

            holder.transId.setText(transactionId);
            holder.transStatus.setText(transactionStatus);
            holder.renewStatus.setText(renewalStatus);
            holder.billNum.setText(billNumber);

            // Failed and pending payments hide the bill download and the amount paid; equals is
            // case-sensitive, so only these exact lowercase values hide them.
            if (transactionStatus.equals("failed") ||
                    transactionStatus.equals("pending")){
                holder.downloadBill_imgView.setVisibility(View.INVISIBLE);
                holder.download_text.setVisibility(View.INVISIBLE);
                holder.paidAmount_ll.setVisibility(View.GONE);
            } else{
                // Every bind resets visibility because a recycled row may have hidden these views
                // for an earlier item.
                holder.downloadBill_imgView.setVisibility(View.VISIBLE);
                holder.download_text.setVisibility(View.VISIBLE);
                holder.paidAmount_ll.setVisibility(View.VISIBLE);
            }

        // The position is the index captured at bind time, and the second argument is passed
        // empty.
        holder.downloadBill_imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mListener){
                    mListener.onDownloadIconClicked(String.valueOf(position),"");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return paymentsList.size();
    }

    /**
     * position is sent as the decimal string of the zero-based index, for example "0" for the
     * first row.
     */
    public interface OnDownloadIconClickedListener{
        void onDownloadIconClicked(String position, String date);
    }
}
