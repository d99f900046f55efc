/*
 * Supplies a static profile screen by inflating the fragment_myprofile layout, with no data
 * loading or listeners.
 */
package com.drametix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drametix.R;

public class MyProfileFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false lets the fragment framework attach the view to container itself.
        return inflater.inflate(R.layout.fragment_myprofile,container,false);
    }
}
