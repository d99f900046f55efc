/*
 * Displays the static plans layout with no data loading or listeners; onCreateView only inflates
 * dialog_plans without attaching it, and the fragment manager adds it to the container.
 */
package com.drametix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drametix.R;

public class ViewPlansFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_plans,container,false);
    }






}
