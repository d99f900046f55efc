/*
 * Shows the details of an existing ticket, taken from the fragment arguments, in a full-screen
 * dialog and lets the user act on it through the target fragment. A status of "jobdone" shows a
 * close/raise-back pair that reports "yes" or "no" through OnCloseTicketListener; any other status
 * shows a single close button that reports "yes". The close icon reports through
 * OnCloseDialogListener instead. Both listener fields are the same target fragment, set in
 * onCreate before onCreateDialog uses them. showRatingBarDialog opens a separate, non-cancelable
 * rating dialog whose OK button also reports "yes" when the device is online.
 */
package com.drametix.dialogFragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.customViews.CustomFontTextView;
import com.drametix.util.Utils;

public class ComplaintExistsDialogFragment extends DialogFragment {
    private static String TAG = "complaintDialogFrag";
    /**
     * Filled in onCreate from the argument keys ticketId, status, subject, assignedTo, raisedTime
     * and userId.
     */
    private String ticketId_value, status_value, subject_value, assignedTo_value, raisedTime_value, userId;
    private OnCloseTicketListener callBack;
    private OnCloseDialogListener closeDialogCallBack;
    /**
     * Kept in a field so that the rating dialog's button handlers can dismiss it.
     */
    private Dialog rankDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the superclass view; the visible content is built in onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created. A missing key leaves its field
        // null, and status in particular must be present because onCreateDialog compares it.
        ticketId_value = getArguments().getString("ticketId");

        status_value = getArguments().getString("status");
        subject_value = getArguments().getString("subject");
        assignedTo_value = getArguments().getString("assignedTo");
        raisedTime_value = getArguments().getString("raisedTime");
        userId = getArguments().getString("userId");

        // Both casts apply to one target fragment, so it must implement both interfaces or
        // onCreate throws.
        callBack = (OnCloseTicketListener) getTargetFragment();
        closeDialogCallBack = (OnCloseDialogListener) getTargetFragment();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The no-title request comes before the content is set, as Android requires.
        dialog.setContentView(R.layout.tiket_exists_dialog_fragment);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CustomFontTextView subject, errorMsg,
                ticketId, status, assignedTo, raisedTime;
        subject = (CustomFontTextView) dialog.findViewById(R.id.dlg_subj);
        errorMsg = (CustomFontTextView) dialog.findViewById(R.id.error_msg_tv);
        ticketId = (CustomFontTextView) dialog.findViewById(R.id.dlg_id);
        status = (CustomFontTextView) dialog.findViewById(R.id.dlg_status);
        assignedTo = (CustomFontTextView) dialog.findViewById(R.id.dlg_assigned_to);
        raisedTime = (CustomFontTextView) dialog.findViewById(R.id.dlg_raised_time);
        LinearLayout closeTicketBtn = (LinearLayout) dialog.findViewById(R.id.dlg_close_ticket_btn);
        LinearLayout jobDonePop =(LinearLayout) dialog.findViewById(R.id.jobdone_pop);
        // For example, status "jobdone" hides the single close button and shows the pair: the
        // close button sends onCloseTicket(id, "yes") and the raise-back button sends
        // onCloseTicket(id, "no").
        if(status_value.equals("jobdone")){
            errorMsg.setText(getStringXml(R.string.ticket_reraise_close_jobdone));
            LinearLayout closeTicketJd = (LinearLayout) dialog.findViewById(R.id.close_ticketjd);
            LinearLayout raiseBackJd = (LinearLayout) dialog.findViewById(R.id.raiseback_jd);
            closeTicketBtn.setVisibility(View.GONE);
            jobDonePop.setVisibility(View.VISIBLE);
            closeTicketJd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    callBack.onCloseTicket(ticketId_value, "yes");
                }
            });
            raiseBackJd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    callBack.onCloseTicket(ticketId_value, "no");
                }
            });
        }else {
            // For any other status, the already-exists message and the single close button are
            // shown and the job-done pair is hidden.
            errorMsg.setText(getStringXml(R.string.complaint_already_exists_msg));
            closeTicketBtn.setVisibility(View.VISIBLE);
            jobDonePop.setVisibility(View.GONE);
        }

        ImageView closeDialogImg = (ImageView) dialog.findViewById(R.id.close_dialog_iv);

        // The close icon dismisses and calls onCloseDialog, leaving the ticket's status untouched.
        closeDialogImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                closeDialogCallBack.onCloseDialog();
            }
        });

        // This handler is attached in both cases but can only be clicked when the button is
        // visible, that is, when the status is not "jobdone".
        closeTicketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callBack.onCloseTicket(ticketId_value, "yes");
            }
        });
        // The values are shown as received; the status view displays the raw argument, such as
        // "jobdone".
        subject.setText(subject_value);
        ticketId.setText(ticketId_value);
        status.setText(status_value);
        assignedTo.setText(assignedTo_value);
        raisedTime.setText(raisedTime_value);


        return dialog;
    }


    public interface OnCloseTicketListener {
        void onCloseTicket(String ticketId, String status);
    }

    public interface OnCloseDialogListener{
        void onCloseDialog();
    }
    /**
     * Builds a new rating dialog on the host activity, so the fragment must be attached. It is not
     * cancelable, which means only its two buttons close it.
     */
    public void showRatingBarDialog(final String ticketID) {

        rankDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        rankDialog.setContentView(R.layout.rating_engineer_dialog);
        rankDialog.setCancelable(false);
        final RatingBar ratingBar = (RatingBar) rankDialog.findViewById(R.id.dialog_ratingbar);
        Button cancelBtn = (Button) rankDialog.findViewById(R.id.rating_dlg_cancel_btn);
        Button okBtn = (Button) rankDialog.findViewById(R.id.rating_dlg_ok_btn);
        // Cancel closes the rating dialog without notifying the listener.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankDialog.dismiss();
                String rateValue = String.valueOf(ratingBar.getRating());
            }
        });
        // OK closes the rating dialog. If Utils.isConnectedToInternet reports a connection, it
        // calls onCloseTicket with the given id and "yes"; otherwise it shows a toast and no
        // callback is made.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankDialog.dismiss();
                String rateValue = String.valueOf(ratingBar.getRating());
                if (Utils.isConnectedToInternet(getActivity())){
                    callBack.onCloseTicket(ticketID,"yes");
                } else {
                    Toast.makeText(getActivity(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
                }

            }
        });
        rankDialog.show();
    }

    /**
     * Resolves a string resource through the host activity, so it is only valid while the fragment
     * is attached.
     */
    public String getStringXml(int id){
        return getActivity().getResources().getString(id);
    }
}
