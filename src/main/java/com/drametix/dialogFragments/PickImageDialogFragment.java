/*
 * Shows a two-item list dialog and passes the option the user tapped, as a plain string, to the
 * target fragment through OnImagePickingOptionListener; Cancel only closes the dialog.
 */
package com.drametix.dialogFragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Asks where a photo comes from and tells the target fragment "camera" or "gallery".
 */
public class PickImageDialogFragment extends DialogFragment {

    public interface OnImagePickingOptionListener {
        void onImagePickingOption(String option);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Matched by index to the item labels below: tapping item 0 ("Take Photo") sends "camera"
        // and item 1 sends "gallery", so both arrays must keep the same order.
        final String[] options = {"camera", "gallery"};
        return new AlertDialog.Builder(getActivity())
                .setTitle("Add Photo!")
                .setItems(new CharSequence[]{"Take Photo", "Choose from Library"}, new DialogInterface.OnClickListener() {
                    // The target fragment must implement OnImagePickingOptionListener, or the cast
                    // in onClick throws ClassCastException.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnImagePickingOptionListener) getTargetFragment()).onImagePickingOption(options[which]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
