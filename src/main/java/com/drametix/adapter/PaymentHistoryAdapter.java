/*
 * Shows one summary row per payment in a RecyclerView and uses a map from date string to every
 * payment on that date. Each bind looks up the row's date in that map to count the bills that
 * share it. It then fills in the plan, amount, mode and transaction fields, and hides the download
 * controls and paid amount for failed or pending transactions. Taps on the download icon and on
 * the date go out through OnDownloadIconClickedListener, and a date tap carries the row's date
 * string.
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
import java.util.LinkedHashMap;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.ViewHolder> {

    private Context context;
    private final ArrayList<PaymentHistoryDetails> paymentsList;
    private final OnDownloadIconClickedListener mListener;
    /**
     * Keyed by the same strings that getDate returns for entries of paymentsList; binding expects
     * each row's date to be a key that maps to a list.
     */
    private LinkedHashMap<String, ArrayList<PaymentHistoryDetails>> mapDetails;


    public class ViewHolder extends RecyclerView.ViewHolder{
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
            dataPlan_tv = (TextView)view.findViewById(R.id.pay_hist_plan_value);
            paidAmount_ll = (LinearLayout) view.findViewById(R.id.pay_hist_plan_amount_ll);
            planAmount_tv = (TextView)view.findViewById(R.id.pay_hist_plan_amount_value);
            paymentMode_tv = (TextView)view.findViewById(R.id.pay_hist_pay_mode_value);
            paymentDate_tv = (TextView)view.findViewById(R.id.payment_date);
            downloadBill_imgView = (ImageView) view.findViewById(R.id.download_bill_iv);
            allText = (TextView) view.findViewById(R.id.all_text);
            download_text = (TextView) view.findViewById(R.id.download_text);
        }
    }

    public PaymentHistoryAdapter(ArrayList<PaymentHistoryDetails> items, LinkedHashMap<String,ArrayList<PaymentHistoryDetails>>mapDetails,
                                 OnDownloadIconClickedListener listener) {
        paymentsList = items;
        mListener = listener;
        this.mapDetails = mapDetails;
    }

    @Override
    public PaymentHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.payment_history_mainlistitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PaymentHistoryAdapter.ViewHolder holder, final int position) {
        // size counts all payments on this row's date, including the row's own payment.
        ArrayList<PaymentHistoryDetails> details = mapDetails.get(paymentsList.get(position).getDate());
        int size = details.size();
        holder.dataPlan_tv.setText(paymentsList.get(position).getPlanName());
        holder.planAmount_tv.setText(paymentsList.get(position).getAmount());
        holder.paymentMode_tv.setText(paymentsList.get(position).getPaymentmode());
        // With several bills the text counts those besides the one shown, e.g. three bills read
        // "2 more bills on" the date.
        if (size > 1) {
            holder.paymentDate_tv.setText("" + (size - 1) + " more bills " + "on " + paymentsList.get(position).getDate());
        }
        // With exactly one bill the date is shown plainly; neither branch runs for an empty list.
        if (size == 1) {
            holder.paymentDate_tv.setText(paymentsList.get(position).getDate());
        }
        // The same entry read above through paymentsList.get(position), held in a local for the
        // remaining fields.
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

        // The comparison is exact and case-sensitive, so only the lowercase "failed" and "pending"
        // hide the controls. INVISIBLE keeps the icon's and the text's space in the row, while
        // GONE removes the amount block from the layout.
        if (transactionStatus.equals("failed") ||
                transactionStatus.equals("pending")){
            holder.downloadBill_imgView.setVisibility(View.INVISIBLE);
            holder.download_text.setVisibility(View.INVISIBLE);
            holder.paidAmount_ll.setVisibility(View.GONE);
        } else{
            // Both branches set all three visibilities, so a recycled row never keeps the hidden
            // state of an earlier failed payment.
            holder.downloadBill_imgView.setVisibility(View.VISIBLE);
            holder.download_text.setVisibility(View.VISIBLE);
            holder.paidAmount_ll.setVisibility(View.VISIBLE);
        }

        // Sends the index captured at bind time as a string, with an empty second argument.
        holder.downloadBill_imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mListener){
                    mListener.onDownloadIconClicked(String.valueOf(position),"");
                }
            }
        });

        holder.paymentDate_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mListener){
                    // The date is read from the list at click time using the bound index, so it
                    // reflects the list's contents when the tap happens.
                    String date = paymentsList.get(position).getDate();
                    mListener.onClickDate(date);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return paymentsList.size();
    }

    /**
     * Hosts implement both callbacks; onClickDate receives the same date string that serves as a
     * key into the map.
     */
    public interface OnDownloadIconClickedListener{
        void onDownloadIconClicked(String position, String date);
        void onClickDate(String date);
    }
}
