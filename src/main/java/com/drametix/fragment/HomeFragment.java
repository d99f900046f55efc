/*
 * Home screen fragment. When online, it binds six menu tiles, reads the operator and user ids from
 * preferences, asks the server for the operator status and may show an address confirmation
 * dialog; when offline, it shows a blocking popup that closes the activity. In both cases it
 * starts an auto-flipping ViewFlipper, moved by arrows and swipes, and asks the web ads endpoint
 * for images to load into the SliderLayout. Tile clicks set the action bar title and swap the
 * content_frame container through replaceFragment. The addressUpdate preference, written by
 * addressValidate from the server reply, decides whether the address dialog appears again.
 */
package com.drametix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.drametix.R;
import com.drametix.activity.MainActivity;
import com.drametix.activity.mychatactivity.RecyclerChatActivity;
import com.drametix.bean.Imglist;
import com.drametix.bean.SliderModel;
import com.drametix.bean.WebadsSlider;
import com.drametix.retrofit.API.AddressConfirmationUpdate;
import com.drametix.retrofit.API.PaymentUpateAPI;
import com.drametix.retrofit.API.checkOprtrblock;
import com.drametix.retrofit.API.webads;
import com.drametix.retrofit.model.AddressConfirmationModel;
import com.drametix.retrofit.model.GenStatusModel;
import com.drametix.retrofit.model.PaymentUpdateModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.Utils;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.analytics.HitBuilders;

import java.util.LinkedList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeFragment extends Fragment implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    /**
     * Read from preferences in onCreateView and sent with the operator status and address
     * confirmation requests.
     */
    String operatorID;
    /**
     * addressUpdate holds the last value addressValidate got from the server; showAddressDialog
     * reads the preference, not this field.
     */
    String userId, addressUpdate;
    /**
     * Set asynchronously from the operator status reply's error message; it stays null until that
     * reply arrives.
     */
    private String operatorBlock;
    private LinearLayout upload_doc_ll, raiseTicket_ll, checkDataUsage_ll, myConnections_ll, feedback_ll, payment_ll;

    private ViewFlipper mViewFlipper;

    /**
     * Flip interval in milliseconds, so each ViewFlipper child stays on screen for 8 seconds.
     */
    private static final int FLIP_DURATION = 8000;

    ImageView mLeftArrowButton, mRightArrowButton;

    private static String TAG = "HomeFragment";
    SliderLayout sliderLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is always inflated, but the tiles are bound and the network calls are made
        // only when a connection is available.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        if (Utils.isConnectedToInternet(getActivity())) {
            upload_doc_ll = (LinearLayout) view.findViewById(R.id.home_upload_doc);
            raiseTicket_ll = (LinearLayout) view.findViewById(R.id.home_raise_ticket);
            checkDataUsage_ll = (LinearLayout) view.findViewById(R.id.home_check_data_usage);
            myConnections_ll = (LinearLayout) view.findViewById(R.id.home_my_connections);
            feedback_ll = (LinearLayout) view.findViewById(R.id.home_feedback);
            payment_ll = (LinearLayout) view.findViewById(R.id.home_payment);

            ((MainActivity) getActivity()).toolbar.setTitle(getStringFromXml(R.string.home));

            // If MainActivity.activtiy is null, both ids keep their previous values, which are
            // null on a fresh instance, and that null operatorID is what gets sent.
            if (MainActivity.activtiy != null) {
                operatorID = GenericSharedPrefsUtil.getPreference(MainActivity.activtiy, "operatorId", "");
                userId = GenericSharedPrefsUtil.getPreference(MainActivity.activtiy, "userId", "");
            }
            getOperatorStatus(operatorID);


            upload_doc_ll.setOnClickListener(this);
            raiseTicket_ll.setOnClickListener(this);
            checkDataUsage_ll.setOnClickListener(this);
            myConnections_ll.setOnClickListener(this);
            feedback_ll.setOnClickListener(this);
            payment_ll.setOnClickListener(this);

            // Runs after the ids are loaded, because the dialog's confirm button sends userId and
            // operatorID.
            showAddressDialog();

        } else
            showInternetPopup();


        // Runs on both paths, so the flipper and its arrows work even when the popup is showing.
        initViews(view);
        // Passes every touch on the root view to the gesture detector, so a horizontal fling
        // changes the flipper page.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // Must be assigned before webads runs, because the ads callback adds slides to this field.
        sliderLayout = view.findViewById(R.id.slider);

        webads("custapp");


        return view;
    }

    private void initViews(View view) {
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.viewflipper);
        mLeftArrowButton = (ImageView) view.findViewById(R.id.arrow_back);
        mRightArrowButton = (ImageView) view.findViewById(R.id.arrow_next);
        mRightArrowButton.setOnClickListener(this);
        mLeftArrowButton.setOnClickListener(this);
        startSlideshow();
    }

    private void startSlideshow() {
        // The check keeps a repeated call from restarting a flipper that is already running.
        if (!mViewFlipper.isFlipping()) {
            mViewFlipper.setAutoStart(true);
            mViewFlipper.setFlipInterval(FLIP_DURATION);
            mViewFlipper.startFlipping();
        }
    }

    /**
     * Declared before gestureDetector on purpose: field initializers run in textual order, so this
     * listener already exists when the detector is built with it.
     */
    GestureDetector.SimpleOnGestureListener simpleOnGestureListener
            = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Minimum horizontal travel in pixels. A fling from x=300 to x=200 gives 300-200=100,
            // which is more than 50, so showPrevious runs; a 30-pixel move changes nothing.
            float sensitivity = 50;
            if ((e1.getX() - e2.getX()) > sensitivity) {
                mViewFlipper.showPrevious();
            } else if ((e2.getX() - e1.getX()) > sensitivity) {
                mViewFlipper.showNext();
            }

            // Returns true even when the move is below the threshold, which marks every fling as
            // handled.
            return true;
        }

    };

    GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);


    @Override
    public void onClick(View v) {
        // Each tile sets the action bar title and replaces the content; upload, raise ticket and
        // data usage also send an analytics event first. The arrows only move the flipper.
        switch (v.getId()) {
            case R.id.home_upload_doc:
                MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Home upload track")
                        .setAction("Share")
                        .build());
                //open upload document fragment
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Upload Document");
                replaceFragment(new UploadPendingDocsFragment());
                break;
            case R.id.home_raise_ticket:
                MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Home Raise ticket")
                        .setAction("Share")
                        .build());
                //open raise ticket fragment

                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Raise Ticket");
                replaceFragment(new RaiseNewTicketsFragment());
                break;
            case R.id.home_check_data_usage:
                MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Home check data usage")
                        .setAction("Share")
                        .build());
                //open data usage fragment
                CheckDataUsageFragment checkDataUsageFragment = new CheckDataUsageFragment();
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Data Usage Report");
                replaceFragment(checkDataUsageFragment);
                break;
            case R.id.home_my_connections:
                //open my connections fragment
                MyConnectionsFragment myConnectionsFragment = new MyConnectionsFragment();
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("My Connection");
                replaceFragment(myConnectionsFragment);
                break;
            case R.id.home_feedback:
                //open chat
                RecyclerChatActivity recyclerChatActivity = new RecyclerChatActivity();
                // Clears every entry in the ticketIdForChat preferences before the chat screen
                // opens, so it starts without a stored ticket id.
                SharedPreferences clearPref = getActivity().getSharedPreferences("ticketIdForChat", Context.MODE_PRIVATE);
                clearPref.edit().clear().commit();
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Chat");
                replaceFragment(recyclerChatActivity);

                break;
            case R.id.home_payment:
                PaymentDetailsConfirmationFragment paymentFragment = new PaymentDetailsConfirmationFragment();
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Payment");
                replaceFragment(paymentFragment);
                break;
            case R.id.arrow_back:
                mViewFlipper.showPrevious();
                break;
            case R.id.arrow_next:
                mViewFlipper.showNext();
                break;
        }
    }

    /**
     * Fire-and-forget request: the reply only sets operatorBlock and is logged, and a failure is
     * only logged.
     */
    private void getOperatorStatus(String opId) {
        Log.d(TAG, "apiopid" + opId);
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(BASE_URL).build();
        checkOprtrblock instance = restAdapter.create(checkOprtrblock.class);
        instance.getCheckOprtrblock(opId, new Callback<GenStatusModel>() {
            @Override
            public void success(GenStatusModel genStatusModel, Response response) {
                operatorBlock = genStatusModel.getErr_msg();
                Log.i(TAG, "message" + genStatusModel.getErr_msg());
            }

            @Override
            public void failure(RetrofitError error) {
                Log.i(TAG, "error" + error.toString());
            }
        });
    }


    /**
     * Puts the given fragment in content_frame and adds the change to the back stack, named by the
     * fragment's toString, so Back returns to the previous screen.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(fragment.toString());
        // commitAllowingStateLoss avoids the exception a plain commit throws once the activity has
        // saved its state, at the cost of possibly losing this change on restore.
        transaction.commitAllowingStateLoss();
    }

    public String getStringFromXml(int resId) {
        return getResources().getString(resId);
    }

    private static final String BASE_URL = "https://api.provider.example/prod/apis/";

    /**
     * Sends eleven payment fields as given, with no local checks. Both callbacks only dismiss the
     * progress dialog shown at the start.
     */
    public void paymentUpdate(String userId, String operatorId, String optcode, String actid, String payampt, String paytransid, String paymode, String tstamp, String payhash, String paydate, String payres) {

        Utils.showProgressDialog(getActivity(), getActivity().getResources().getString(R.string.fetching_tickets));

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(BASE_URL).build();
        PaymentUpateAPI instance = restAdapter.create(PaymentUpateAPI.class);
        instance.paymentUpdateApi(userId, operatorId, optcode, actid, payampt, paytransid, paymode, tstamp, payhash, paydate, payres, new Callback<PaymentUpdateModel>() {
            @Override
            public void success(PaymentUpdateModel PaymentUpdateModel, Response response) {
                Utils.dismissDialog(getActivity());


            }

            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog(getActivity());

            }
        });
    }

    public void showInternetPopup() {
        // The dialog cannot be cancelled, so pressing OK, which finishes the activity, is the only
        // way to close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle("No Internet");
        builder.setMessage("Please check your internet Connection.");
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    //address confirmation popup
    public void showAddressDialog() {
        // Each value falls back to an empty string when missing, and the branches below treat an
        // empty string as "not available".
        String custAddress = GenericSharedPrefsUtil.getPreference(getActivity(), "customer_addr", "");
        // This local variable shadows the field of the same name, so the check reads the stored
        // preference. It is empty or "false" until addressValidate stores a different value.
        String addressUpdate = GenericSharedPrefsUtil.getPreference(getActivity(), "addressUpdate", "");
        String email = GenericSharedPrefsUtil.getPreference(getActivity(), "email", "");
        if (addressUpdate.isEmpty() || addressUpdate.equals("false"))  {
            final Dialog addressDialog = new Dialog(getActivity());
            View dialogView = getLayoutInflater().inflate(R.layout.address_confirm_dialog,null);
            TextView addresstext = (TextView)dialogView. findViewById(R.id.addresstext);
            TextView emailIdtext = dialogView.findViewById(R.id.emailIdtext);
             TextView confirmText = dialogView.findViewById(R.id.confirmtext);
            addresstext.setText(custAddress);
            emailIdtext.setText(email);
            final TextView confirm = dialogView.findViewById(R.id.confirm);
            final TextView setAlert1 = dialogView.findViewById(R.id.setAlert1);

            // If the address, the email or both are missing, the confirm button is hidden, leaving
            // setAlert1 (open profile update) as the only action wired here.
            if (custAddress.isEmpty() && email.isEmpty()) {
                addresstext.setText("Not Available");
                emailIdtext.setText("Not Available");
                confirmText.setText("Please update your address and mail id");
                confirm.setVisibility(View.GONE);
            } else if(custAddress.isEmpty()) {
                addresstext.setText("Not Available");
                confirmText.setText("Please update your address and mail id");
                confirm.setVisibility(View.GONE);
            }else if(email.isEmpty()){
                emailIdtext.setText("Not Available");
                confirmText.setText("Please update your address and mail id");
                confirm.setVisibility(View.GONE);
            }

            addressDialog.setContentView(dialogView);
            // The dialog cannot be cancelled, so it closes only through the confirm or setAlert1
            // handlers.
            addressDialog.setCancelable(false);
            addressDialog.show();

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offline, the dialog is still dismissed after the toast; because
                    // addressUpdate is unchanged, it will appear again the next time this fragment
                    // builds its view.
                    if (Utils.isConnectedToInternet(getActivity()))
                    {
                        addressValidate(userId, operatorID, "confirm");
                        addressDialog.dismiss();
                    }
                    else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        addressDialog.dismiss();
                    }
                }
            });
            setAlert1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    openProfileUpdate(addressDialog);
                }
            });
        }
    }

    /**
     * Dismisses the dialog first so it does not stay over the profile screen, logs the event,
     * clears the updatelocationkey preferences and then replaces the content.
     */
    public void openProfileUpdate(Dialog dialog){
        dialog.dismiss();

        MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Edit Profile Fragment")
                .setAction("Share")
                .build());

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getStringFromXml(R.string.update_addr));

        SharedPreferences clearPref = getActivity().getApplicationContext().getSharedPreferences("updatelocationkey", Context.MODE_PRIVATE);
        clearPref.edit().clear().commit();
        replaceFragment(new ProfileUpdateFragment());
    }
    /**
     * Sends the confirmation with formdata "confirm" (the only value passed here) and persists the
     * returned flag. For example, if the server returns addressupdate "true", the next
     * showAddressDialog finds a value that is neither empty nor "false" and skips the dialog.
     */
    public void addressValidate(String UserId, String OperatorCode, String formdata) {
        Utils.showProgressDialog(getActivity(), "Please wait...");
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(BASE_URL)
                .build();
        AddressConfirmationUpdate instance = restAdapter.create(AddressConfirmationUpdate.class);
        instance.addConfirmUpdate(UserId, OperatorCode, formdata, new Callback<AddressConfirmationModel>() {
            @Override
            public void success(AddressConfirmationModel addressConfirmationModel, Response response) {
                Utils.dismissDialog(getActivity());

                if (addressConfirmationModel != null) {

                    // Only the first body entry is read; an empty body leaves the stored
                    // preference as it was.
                    if (addressConfirmationModel.getBody().size() != 0) {

                        addressUpdate = addressConfirmationModel.getBody().get(0).getAddressupdate();
                        // Stored through MainActivity.activtiy rather than getActivity(), under
                        // the same key that showAddressDialog reads.
                        GenericSharedPrefsUtil.storePreference(MainActivity.activtiy, "addressUpdate", addressUpdate);
                    }
                    // The server's status message is shown as a toast whenever a status object is
                    // present.
                    if (addressConfirmationModel.getStatus() != null) {
                        Toast.makeText(getActivity(), addressConfirmationModel.getStatus().getErrMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog(getActivity());

                Toast.makeText(getActivity(), "Internal Error", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Builds four hard-coded slides that share one image and have ids 01 to 04. It uses the same
     * slider settings as webads, but on a slider it looks up itself.
     */
    public void initDemoSlider(View v) {
        SliderLayout mdemoSlider = (SliderLayout) v.findViewById(R.id.slider);


        List<SliderModel.SlidelistBean> sliderModelList = new LinkedList<>();

        SliderModel.SlidelistBean slidelistBean = new SliderModel.SlidelistBean("https://www.provider.example/images/icons/window_domain.png", "01", "0", "0");
        sliderModelList.add(slidelistBean);

        slidelistBean = new SliderModel.SlidelistBean("https://www.provider.example/images/icons/window_domain.png", "02", "0", "0");
        sliderModelList.add(slidelistBean);

        slidelistBean = new SliderModel.SlidelistBean("https://www.provider.example/images/icons/window_domain.png", "03", "0", "0");
        sliderModelList.add(slidelistBean);

        slidelistBean = new SliderModel.SlidelistBean("https://www.provider.example/images/icons/window_domain.png", "04", "0", "0");
        sliderModelList.add(slidelistBean);
        // Each entry becomes a DefaultSliderView whose description is the id and whose image is
        // fit to the slider bounds.
        for (SliderModel.SlidelistBean sliderModel : sliderModelList) {
            DefaultSliderView sliderView = new DefaultSliderView(getContext());
            sliderView
                    .description(sliderModel.getImgid())
                    .image(sliderModel.getImgurl())
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            mdemoSlider.addSlider(sliderView);
        }
        mdemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mdemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mdemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Sets the slider's duration to 4000 ms.
        mdemoSlider.setDuration(4000);
    }


    /**
     * Requests the ad list for the given action, which onCreateView passes as "custapp", and adds
     * one slide per image returned.
     */
    public void webads(String action) {

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(BASE_URL).build();
        webads webadsApi = restAdapter.create(webads.class);
        webadsApi.webadMessage(action,
                new Callback<WebadsSlider>() {
                    @Override
                    public void success(WebadsSlider webadsSlider, Response response) {
                        // A count of zero or less leaves the slider empty and unconfigured; the
                        // image list itself is not checked against the count.
                        if (webadsSlider.getCount() > 0) {
                            for (Imglist s : webadsSlider.getImglist()) {

                                DefaultSliderView sliderView = new DefaultSliderView(getContext());
                                // The description comes from the entry's descId and the image from
                                // its content field, fit to the slider bounds.
                                sliderView.description(s.getDescId()).image(s.getContent()).setScaleType(BaseSliderView.ScaleType.Fit);
                                sliderLayout.addSlider(sliderView);
                            }

                            // The transformer, indicator, animation and 4000 ms duration are set
                            // only after the slides are added, and only when at least one ad came
                            // back.
                            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
                            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                            sliderLayout.setCustomAnimation(new DescriptionAnimation());
                            sliderLayout.setDuration(4000);

                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    /**
     * The four listener methods below are required by the implemented interfaces. Each body is
     * empty, so slider clicks and page changes do nothing here.
     */
    @Override
    public void onSliderClick(BaseSliderView baseSliderView) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
