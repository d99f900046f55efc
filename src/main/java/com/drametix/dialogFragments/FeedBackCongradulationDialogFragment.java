package com.drametix.dialogFragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.drametix.R;

/**
 * The green-tick dialog that thanks the customer (argument "userId") for the feedback just sent;
 * OK closes it and answers RESULT_OK to the target fragment under its request code.
 */
public class FeedBackCongradulationDialogFragment extends GeneralSuccessDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parent reads getArguments(), so an arguments bundle must be set even though its
        // title and message are replaced below.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back and outside taps cannot close it, so the target fragment always hears RESULT_OK
        // when it closes.
        setCancelable(false);
        ((TextView) dialog.findViewById(R.id.dialog_title_text)).setText(R.string.feedback_thanks_title);
        ((TextView) dialog.findViewById(R.id.dialog_desc_text)).setText(R.string.feedback_thanks);
        // Replaces the parent's listener, which only dismissed, with one that also reports to the
        // target fragment.
        dialog.findViewById(R.id.no_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // A target fragment must be set with setTargetFragment; otherwise
                // getTargetFragment() returns null and this call throws.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
            }
        });
        return dialog;
    }
}
