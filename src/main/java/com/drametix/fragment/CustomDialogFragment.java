/*
 * Shows one image URL in a dialog: newInstance keeps the URL in the arguments, which survive
 * re-creation, and onCreateDialog loads it asynchronously into an ImageView with a single OK
 * button that only closes.
 */
package com.drametix.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the field engineer's photo large.
 */
public class CustomDialogFragment extends DialogFragment {

    public static CustomDialogFragment newInstance(String imageUrl) {
        CustomDialogFragment fragment = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putString("image", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView photo = new ImageView(getActivity());
        // Lets the view take the loaded bitmap's aspect ratio, so the photo is not padded inside
        // the dialog.
        photo.setAdjustViewBounds(true);
        ImageLoader.getInstance().displayImage(getArguments().getString("image"), photo);
        return new AlertDialog.Builder(getActivity())
                .setView(photo)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
