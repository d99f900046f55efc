/*
 * Static helpers that the screens share. The progress dialog lives in one static field, so showing
 * a new one first closes any earlier one and at most one is on screen; callers pair each show with
 * dismissDialog. Every result dialog is built by showResultDialog, which wires the close button
 * and shows the dialog.
 */
package com.drametix.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametix.R;

/**
 * Helpers the screens share: the connectivity check, the one progress dialog on screen, the
 * keyboard, the result dialogs and the geocoding address.
 */
public class Utils {

    /**
     * Shared by every screen; it keeps the Context it was built with until dismissDialog clears
     * it.
     */
    private static ProgressDialog progressDialog;

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service and a null active network both count as offline, as does a network that
        // exists but is not connected.
        NetworkInfo activeNetwork = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void showProgressDialog(Context context, String message) {
        // Closing the previous dialog first keeps an older, unreachable dialog from staying on
        // screen.
        dismissDialog(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Back cannot close it, so only dismissDialog removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissDialog(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when nothing was showing, so a second dismiss does nothing and the old
        // Context is released.
        progressDialog = null;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** A result dialog with the green tick; OK closes it. */
    public static void showSuccessDialogWithTickIcon(String title, String message, Context context) {
        showResultDialog(title, message, context, R.layout.dialog_success_with_icon_green);
    }

    /** A result dialog without an icon; OK closes it. */
    public static void showFailureDialog(String title, String message, Context context) {
        showResultDialog(title, message, context, R.layout.dialog_failure);
    }

    /**
     * A result dialog whose icon tells success from failure by the type ("failure_msg" or any
     * other); the tag names the screen that shows it.
     */
    public static void successDialog(Context context, String title, String message, String type, String tag) {
        Dialog dialog = showResultDialog(title, message, context, R.layout.dialog_enhanced);
        // Only the exact string failure_msg counts as failure; null or any other type shows the
        // tick icon and green circle.
        boolean failed = "failure_msg".equals(type);
        ((ImageView) dialog.findViewById(R.id.dialog_icon_iv)).setImageResource(failed ? R.mipmap.icn_close_ticket : R.mipmap.img_tick);
        dialog.findViewById(R.id.dialog_info_icon).setBackgroundResource(failed ? R.drawable.circle_dialog_icon_bg : R.drawable.circle_dialog_icon_bg_green);
        // Only one button is used: yes_tv is hidden, and no_tv, which already closes the dialog,
        // is relabelled OK.
        dialog.findViewById(R.id.yes_tv).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.no_tv)).setText(android.R.string.ok);
    }

    private static Dialog showResultDialog(String title, String message, Context context, int layout) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Each layout passed in must contain dialog_title_text, dialog_desc_text and no_tv, or the
        // lookups below throw NullPointerException.
        dialog.setContentView(layout);
        ((TextView) dialog.findViewById(R.id.dialog_title_text)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_desc_text)).setText(message);
        dialog.findViewById(R.id.no_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /** Google's geocoding request for an address (spaces already escaped). */
    public static String getGoogleAddressToLatLngUrl(String address) {
        // The address is appended as given, with nothing encoded or added.
        return "https://maps.googleapis.com/maps/api/geocode/json?address=" + address;
    }
}
