package com.drametix.activity.mychatactivity;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * Shows a simple AlertDialog and reports which button was pressed to an AlertDialogListener,
 * together with the "from" code the caller gave, so one listener can tell its dialogs apart
 * (RecyclerChatActivity: 1 = delete the selected messages, 2 = leave the multi-select mode).
 */
public class AlertDialogHelper {

    public interface AlertDialogListener {
        void onPositiveClick(int from);

        void onNegativeClick(int from);

        void onNeutralClick(int from);
    }

    private final Context context;
    private final AlertDialogListener callBackListener;
    private AlertDialog alertDialog;

    public AlertDialogHelper(Context context, AlertDialogListener listener) {
        this.context = context;
        this.callBackListener = listener;
    }

    public void showAlertDialog(String title, String message, String positive, String negative,
                                int from, boolean isCancelable) {
        showAlertDialog(title, message, positive, negative, null, from, isCancelable);
    }

    /**
     * Buttons whose text is null or empty are left out.
     */
    public void showAlertDialog(String title, String message, String positive, String negative,
                                String neutral, final int from, boolean isCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (callBackListener != null) {
                        callBackListener.onPositiveClick(from);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (callBackListener != null) {
                        callBackListener.onNegativeClick(from);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(neutral)) {
            builder.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (callBackListener != null) {
                        callBackListener.onNeutralClick(from);
                    }
                }
            });
        }
        builder.setCancelable(isCancelable);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = builder.create();
        alertDialog.show();
    }
}
