/*
 * Home screen with a rotatable circle of menu items, plus the customer's name, operator id and
 * plan expiration date read from shared preferences. The fragment registers itself as the
 * CircleLayout's listener for item selection, item click, rotation finish and center click.
 * Clicking the item with id raiseTicket_cv replaces the activity's content frame with
 * RaiseNewTicketsFragment. When a rotation ends, the view passed to onRotationFinished spins one
 * full turn in place.
 */
package com.drametix.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametix.R;
import com.drametix.util.GenericSharedPrefsUtil;
import com.szugyi.circlemenu.view.CircleImageView;
import com.szugyi.circlemenu.view.CircleLayout;

public class CircularMenu extends Fragment implements CircleLayout.OnItemSelectedListener, CircleLayout.OnItemClickListener, CircleLayout.OnRotationFinishedListener, CircleLayout.OnCenterClickListener {

    private int dialerHeight, dialerWidth;
    private ImageView dialer;

    protected CircleLayout circleLayout;
    protected TextView selectedTextView;

    private TextView customerName_tv,customerId_tv,expirationDate_tv;


    private static Matrix matrix;
    private static Bitmap imageOriginal, imageScaled;
    private String userId,operatorID,customerName,planExpirationDate;
    private static String TAG = "CircularMenu";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_circular_menu, container, false);

        // CircleLayout
        circleLayout = (CircleLayout) rootView.findViewById(R.id.circle_layout);
        // The fragment implements all four CircleLayout listener interfaces and handles each
        // callback itself.
        circleLayout.setOnItemSelectedListener(this);
        circleLayout.setOnItemClickListener(this);
        circleLayout.setOnRotationFinishedListener(this);
        circleLayout.setOnCenterClickListener(this);

        customerName_tv = (TextView)rootView.findViewById(R.id.custName);
        customerId_tv = (TextView)rootView.findViewById(R.id.custId);
        expirationDate_tv = (TextView)rootView.findViewById(R.id.expirationDate);


        // Missing preferences come back as empty strings, so a label then reads, for example,
        // "Name : " with nothing after it.
        userId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
        operatorID = GenericSharedPrefsUtil.getPreference(getActivity(), "operatorId", "");
        customerName = GenericSharedPrefsUtil.getPreference(getActivity(), "customerName", "");
        planExpirationDate = GenericSharedPrefsUtil.getPreference(getActivity(), "plan_expiration_date", "");

        customerName_tv.setText("Name" + " : " +  customerName);
        customerId_tv.setText("Operator Id" + " : " +  operatorID);
        expirationDate_tv.setText("Plan Expiration Date" + " : " +  planExpirationDate);



        // Selected item
        View v = circleLayout.getSelectedItem();
        if (v instanceof CircleImageView) {
            CircleImageView iv = (CircleImageView) v;
            iv.getName();
        }

        return rootView;
    }

    @Override
    public void onItemSelected(View view) {
    }

    /**
     * Maps the clicked view's id to a screen; only raiseTicket_cv has one, and for any other id
     * fragment stays null and nothing happens.
     */
    @Override
    public void onItemClick(View view) {

        String name = "";

        if (view instanceof CircleImageView) {

            CircleImageView iv = (CircleImageView) view;

            name = iv.getName();
        }


        Fragment fragment = null;

        switch (view.getId()){
            case R.id.raiseTicket_cv:
                fragment = new RaiseNewTicketsFragment();
                break;
        }
        // Insert the fragment by replacing any existing fragment
        if(fragment != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // No addToBackStack here, so pressing Back after this replace does not return to the
            // menu.
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }

    }

    @Override
    public void onCenterClick() {

    }

    /**
     * Spins the view from 0 to 360 degrees around its own center over 250 ms, so it ends where it
     * started; a 100×80 view pivots at (50, 40).
     */
    @Override
    public void onRotationFinished(View view) {

        // Animate the view (rotating)
        Animation animationRot = new RotateAnimation(0, 360, view.getWidth() / 2, view.getHeight() / 2);
        animationRot.setDuration(250);

        view.startAnimation(animationRot);
    }
}
