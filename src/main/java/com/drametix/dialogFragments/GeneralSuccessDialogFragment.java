/*
 * Builds a titleless dialog from the green success layout, fills its title and description from
 * the "title" and "message" arguments, and closes on OK. FeedBackCongradulationDialogFragment
 * reuses this dialog, then replaces both texts and the OK handler, so it too needs an arguments
 * Bundle because this method dereferences getArguments().
 */
package com.drametix.dialogFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drametix.R;

/**
 * The green-tick dialog with the "title" and "message" arguments; OK closes it.
 */
public class GeneralSuccessDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before setContentView, because Android refuses
        // window features once content has been set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success_with_icon_green);
        ((TextView) dialog.findViewById(R.id.dialog_title_text)).setText(getArguments().getString("title"));
        ((TextView) dialog.findViewById(R.id.dialog_desc_text)).setText(getArguments().getString("message"));
        dialog.findViewById(R.id.no_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
