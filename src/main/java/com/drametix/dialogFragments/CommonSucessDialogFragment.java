/*
 * Shows a full-screen notice or confirmation dialog whose wording and icon depend on the
 * "isFromFragment" argument. onCreate reads that argument and, unless it is ChangeDialInPassword,
 * casts the target fragment to CloseTicketDialogFragment's two-method listener; onCreateDialog
 * fills the shared dialog_enhanced layout and wires the buttons. Unlike CloseTicketDialogFragment,
 * the close prompt here has no re-raise wording: yes always reports "yes" and no only dismisses.
 * The target fragment must implement CloseTicketDialogFragment.OnCloseTicketConfirmListener, not
 * the nested interface declared here, because that is the type the callback field is cast to.
 */
package com.drametix.dialogFragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drametix.R;
import com.drametix.customViews.CustomFontTextView;

public class CommonSucessDialogFragment extends DialogFragment {
    private static String TAG = "closeTicketDialog";
    /**
     * Typed by the other fragment's listener, so callbacks take both an id and a status.
     */
    private CloseTicketDialogFragment.OnCloseTicketConfirmListener callBack;
    private CustomFontTextView dialog_title_tv, dialog_message_tv, dialog_no_tv, dialog_yes_tv;
    private ImageView dialog_info_icon_img_view;
    private LinearLayout dialog_info_icon_ll;
    /**
     * Taken from "isFromFragment" and defaulted to empty when the key is missing. It decides which
     * branch fills the dialog.
     */
    private String fromFragment;


    /**
     * This single-argument interface is separate from the listener type held in callBack, so
     * implementing only this one does not satisfy the cast in onCreate.
     */
    public interface OnCloseTicketConfirmListener {
        void onCloseTicketconfirmed(String ticketId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromFragment = bundle.getString("isFromFragment", "");
        }

        // The password-change variant hides both buttons, so it needs no listener and callBack
        // stays null.
        if (!fromFragment.equals("ChangeDialInPassword")) {
            callBack = (CloseTicketDialogFragment.OnCloseTicketConfirmListener) getTargetFragment();
        }


    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, which is why the window
        // setup comes first.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFF00FF));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT); //Controlling width and height.
        dialog.setContentView(R.layout.dialog_enhanced);
        dialog_title_tv = (CustomFontTextView) dialog.findViewById(R.id.dialog_title_text);
        dialog_message_tv = (CustomFontTextView) dialog.findViewById(R.id.dialog_desc_text);
        dialog_no_tv = (CustomFontTextView) dialog.findViewById(R.id.no_tv);
        dialog_yes_tv = (CustomFontTextView) dialog.findViewById(R.id.yes_tv);
        dialog_info_icon_img_view = (ImageView) dialog.findViewById(R.id.dialog_icon_iv);
        dialog_info_icon_ll = (LinearLayout) dialog.findViewById(R.id.dialog_info_icon);

        // An empty source skips every branch, leaving the layout's own texts and both buttons
        // visible.
        if (!fromFragment.equals("")) {
            if (fromFragment.equals("ChangeDialInPassword")) {
                dialog_no_tv.setVisibility(View.GONE);
                dialog_yes_tv.setVisibility(View.GONE);
                dialog_title_tv.setText("Done!");
                dialog_message_tv.setText("Your password has been changed successfully");
                dialog_info_icon_img_view.setImageResource(R.mipmap.img_tick);
                dialog_info_icon_ll.setBackgroundResource(R.drawable.circle_dialog_icon_bg_green);
            } else if (fromFragment.equals("closeTicket")) {
                dialog_title_tv.setText("Close Your Ticket!");
                dialog_message_tv.setText("Are you sure?\nYou want to close the ticket?");
                dialog_info_icon_img_view.setImageResource(R.mipmap.icn_close_ticket);
                dialog_info_icon_ll.setBackgroundResource(R.drawable.circle_dialog_icon_bg);
            } else if (fromFragment.equals("raiseTicket_ticketClosedSuccessfully")) {
                dialog_no_tv.setVisibility(View.GONE);
                dialog_yes_tv.setVisibility(View.GONE);
                dialog_title_tv.setText("Done!");
                dialog_message_tv.setText("Your ticket is closed successfully");
                dialog_info_icon_img_view.setImageResource(R.mipmap.img_tick);
                dialog_info_icon_ll.setBackgroundResource(R.drawable.circle_dialog_icon_bg_green);

            } else if (fromFragment.equals("AtomPayment")) {
                dialog_no_tv.setVisibility(View.GONE);
                dialog_yes_tv.setVisibility(View.GONE);
                dialog_title_tv.setText("Done!");
                dialog_message_tv.setText("Transaction successful.");
                dialog_info_icon_img_view.setImageResource(R.mipmap.img_tick);
                dialog_info_icon_ll.setBackgroundResource(R.drawable.circle_dialog_icon_bg_green);

            }
        }

        // Yes closes the dialog and then reports the fixed id with the constant status "yes".
        dialog_yes_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callBack.onCloseTicketconfirmed("tkt123456", "yes");

            }
        });

        // No only dismisses; the listener hears nothing, so the target cannot tell a rejection
        // from a plain close.
        dialog_no_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        return dialog;
    }
}
