/*
 * Shows a full-screen confirm or notice dialog whose title, message and icon are chosen by the
 * "isFromFragment" argument, and reports the user's yes/no choice to the target fragment. onCreate
 * reads the arguments and, except in the password-change case, casts the target fragment to
 * OnCloseTicketConfirmListener. onCreateDialog then builds the layout, fills it for the chosen
 * case and wires both buttons to that listener. The "statuskey" argument picks between close and
 * re-raise wording and is also passed back unchanged in each callback. A target fragment, if set,
 * must implement the listener or the cast in onCreate throws.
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

public class CloseTicketDialogFragment extends DialogFragment {
    private static String TAG = "closeTicketDialog";
    private OnCloseTicketConfirmListener callBack;
    private CustomFontTextView dialog_title_tv, dialog_message_tv, dialog_no_tv, dialog_yes_tv;
    private ImageView dialog_info_icon_img_view;
    private LinearLayout dialog_info_icon_ll;
    /**
     * Selects the message variant shown. An empty value leaves the layout's default texts and both
     * buttons in place.
     */
    private String fromFragment;
    /**
     * Holds the "statuskey" argument. A value of "no" switches the closeTicket wording to
     * re-raise, and the value is echoed to both callbacks.
     */
    String statusValue;


    /**
     * Implemented by the target fragment. Both methods receive the fixed ticket id string and the
     * status taken from the arguments.
     */
    public interface OnCloseTicketConfirmListener {
        void onCloseTicketconfirmed(String ticketId, String status);

        void onCloseReject(String ticketId, String status);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        statusValue = bundle.getString("statuskey");
        if (bundle != null) {
            fromFragment = bundle.getString("isFromFragment", "");
        }

        // For ChangeDialInPassword the listener stays null. That variant hides both buttons, so
        // neither click handler can run.
        if (!fromFragment.equals("ChangeDialInPassword")) {
            callBack = (OnCloseTicketConfirmListener) getTargetFragment();
        }


    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Building on the superclass dialog keeps DialogFragment's lifecycle handling.
        // FEATURE_NO_TITLE has to be requested before setContentView, or Android throws.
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

        // When the source is empty, no branch runs and the layout keeps its own texts with both
        // buttons visible.
        if (!fromFragment.equals("")) {
            // The success variants hide both yes and no, so the user leaves them without any
            // callback being fired.
            if (fromFragment.equals("ChangeDialInPassword")) {
                dialog_no_tv.setVisibility(View.GONE);
                dialog_yes_tv.setVisibility(View.GONE);
                dialog_title_tv.setText("Done!");
                dialog_message_tv.setText("Your password has been changed successfully");
                dialog_info_icon_img_view.setImageResource(R.mipmap.img_tick);
                dialog_info_icon_ll.setBackgroundResource(R.drawable.circle_dialog_icon_bg_green);
            } else if (fromFragment.equals("closeTicket")) {
                // For example, statuskey "no" gives the re-raise prompt, while any other value,
                // such as "yes", gives the close prompt.
                if (statusValue.equals("no")) {
                    dialog_title_tv.setText("Re- Raise same Ticket!");
                    dialog_message_tv.setText("Are you sure?\nYou want to Re-Raise the same ticket?");
                    dialog_info_icon_img_view.setImageResource(R.mipmap.icn_close_ticket);
                    dialog_info_icon_ll.setBackgroundResource(R.drawable.circle_dialog_icon_bg);

                } else {
                    dialog_title_tv.setText("Close Your Ticket!");
                    dialog_message_tv.setText("Are you sure?\nYou want to close the ticket?");
                    dialog_info_icon_img_view.setImageResource(R.mipmap.icn_close_ticket);
                    dialog_info_icon_ll.setBackgroundResource(R.drawable.circle_dialog_icon_bg);
                }


            }
            else if (fromFragment.equals("raiseTicket_ticketClosedSuccessfully")) {
                dialog_no_tv.setVisibility(View.GONE);
                dialog_yes_tv.setVisibility(View.GONE);
                dialog_title_tv.setText("Done!");
                dialog_message_tv.setText("Your ticket is closed successfully");
                dialog_info_icon_img_view.setImageResource(R.mipmap.img_tick);
                dialog_info_icon_ll.setBackgroundResource(R.drawable.circle_dialog_icon_bg_green);

            }
            else if (fromFragment.equals("AtomPayment")) {
                dialog_no_tv.setVisibility(View.GONE);
                dialog_yes_tv.setVisibility(View.GONE);
                dialog_title_tv.setText("Done!");
                dialog_message_tv.setText("Transaction successful.");
                dialog_info_icon_img_view.setImageResource(R.mipmap.img_tick);
                dialog_info_icon_ll.setBackgroundResource(R.drawable.circle_dialog_icon_bg_green);

            }
        }

        // The dialog is dismissed first and then the listener is told. For example, statuskey "no"
        // produces onCloseTicketconfirmed with the fixed id and "no".
        dialog_yes_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callBack.onCloseTicketconfirmed("tkt123456", statusValue);

            }
        });

        // The reject path reports the same id and status through onCloseReject instead.
        dialog_no_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callBack.onCloseReject("tkt123456", statusValue);
            }
        });

        return dialog;
    }
}
