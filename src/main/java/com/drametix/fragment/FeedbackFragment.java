/*
 * Shows a feedback form with a text field and a star rating, and asks the server first whether
 * this mobile number may still send feedback. When the view is created and the device is online,
 * the count check enables or disables the form from the server's message, and "limit exceeded"
 * opens a dialog that leads to HomeFragment. Tapping send checks the text and rating, then posts
 * them with the stored user id and mobile number. A "Thanks" reply opens a congratulation dialog
 * fragment, and its RESULT_OK reply through onActivityResult clears the back stack and shows
 * HomeFragment.
 */
package com.drametix.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.customViews.CustomFontTextView;
import com.drametix.dialogFragments.FeedBackCongradulationDialogFragment;
import com.drametix.retrofit.API.CheckFeedbackCountAPI;
import com.drametix.retrofit.API.FeedbackAPI;
import com.drametix.retrofit.model.FeedbackModel;
import com.drametix.retrofit.model.GenericResponseModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.Utils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedbackFragment extends Fragment implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Request code given to the congratulation dialog through setTargetFragment and matched again
     * in onActivityResult, so that only that dialog's result triggers navigation.
     */
    private static final int DIALOG_FRAGMENT = 1;
    private static final String TAG = "FeedbackFragment";
    private CustomFontTextView sendFeedbackBtn;
    private EditText feedback_et;
    private RatingBar ratingBar;
    /**
     * Overwritten before each submission with the RatingBar value as text, e.g. 3.5 stars becomes
     * "3.5".
     */
    private String rating = "0.0";
    private String feedback_str;
    private String mobileNumber;
    /**
     * Both values are read through GenericSharedPrefsUtil, and they are what the submit call
     * sends; mobileNumber_ also goes to the count check.
     */
    private String userId, mobileNumber_;
    private Dialog rankDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_feedback_enhanced, container, false);
        sendFeedbackBtn = (CustomFontTextView) view.findViewById(R.id.send_feedback_btn);
        feedback_et = (EditText) view.findViewById(R.id.et_feedback);
        ratingBar = (RatingBar) view.findViewById(R.id.dialog_ratingbar);
        sendFeedbackBtn.setOnClickListener(this);
        SharedPreferences preferences = getActivity().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        mobileNumber = preferences.getString("mobileNumber", "");

        userId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");

        mobileNumber_ = GenericSharedPrefsUtil.getPreference(getActivity(), "mobileNumber", "");
        // With no connection only a toast is shown and no count check runs, so the fields keep
        // whatever state the layout gives them.
        if(Utils.isConnectedToInternet(getActivity())){
            //check whether the user may still send feedback
            checkFeedbackCount(mobileNumber_);
        } else{
            Toast.makeText(getActivity(), getStringNamefromXml(R.string.internet_validation), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    //submit user feedback and rating to server
    private void submitFeedback_And_Rating(String userId, String mobileNumber, String feedbacktoSend, String ratingToSend) {
        if(getActivity() == null)
            return;
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://api.feedback.example/custapi/")
                .build();
        // Retrofit 1 runs the request off the main thread and delivers success or failure on it,
        // so the view calls inside run on the UI thread.
        adapter.create(FeedbackAPI.class).feedBack(userId, mobileNumber, feedbacktoSend, ratingToSend, new Callback<FeedbackModel>() {
            @Override
            public void success(FeedbackModel feedbackModel, Response response) {
                // The answer can arrive after the fragment is detached; getActivity() is then null
                // and the Toast and resource lookups below would fail.
                if(getActivity() == null)
                    return;
                // The text is cleared on every answer, accepted or not, so the user has to type it
                // again after a rejected attempt; a failed request keeps it.
                feedback_et.setText("");
                // With a null body only the text is cleared and nothing is shown.
                if (feedbackModel != null) {
                    //show dialog indicating successful submission of feedback and rating
                    if (feedbackModel.getMessage().equals("Thanks")) {
                        // The button and field are disabled after an accepted submission, so this
                        // view cannot start a second one.
                        showfeedbackSuccessDialog();
                        sendFeedbackBtn.setEnabled(false);
                        feedback_et.setEnabled(false);
                    } else {
                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.failed_feedback), Toast.LENGTH_SHORT).show();
                        // The OK button acts only on "feedback_exceeded", so for "feedback_failed"
                        // the dialog just closes and the form stays usable.
                        showFeedbackStatusDialog(getStringNamefromXml(R.string.req_failed_feedback), "feedback_failed");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(getActivity() == null)
                    return;
                // The text is kept and the fields stay as they were, so the user can tap send
                // again.
                Toast.makeText(getActivity(), getStringNamefromXml(R.string.failed_feedback), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The dialog is not cancelable, so back or an outside tap cannot close it; only no_tv closes
     * it, and that also leaves for HomeFragment.
     */
    public void showFailureDialog(String title, String desc) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_failure);
        TextView txt_title = (TextView) dialog.findViewById(R.id.dialog_title_text);
        TextView desc_msg = (TextView) dialog.findViewById(R.id.dialog_desc_text);
        TextView no_tv = (TextView) dialog.findViewById(R.id.no_tv);
        txt_title.setText(title);
        desc_msg.setText(desc);
        no_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // This is the same sequence used in onActivityResult and in the exceeded branch of
                // showFeedbackStatusDialog: pop the back stack, then replace content_frame with a
                // new HomeFragment.
                clearBackStack();//clear all fragments from the backstack
                HomeFragment homeFragment = new HomeFragment();
                replaceFragment(homeFragment);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_feedback_btn:
                feedback_str = feedback_et.getText().toString();
                // The text must not be empty before the rating is looked at. For example, "ok"
                // with 0 stars gives the give_rating toast. The comparison is exact, so text of
                // only spaces passes.
                if (!feedback_str.equals("")) {
                    if (ratingBar.getRating() == 0) {
                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.give_rating), Toast.LENGTH_SHORT).show();
                    } else {
                        rating = String.valueOf(ratingBar.getRating());
                        // Connectivity is checked again at tap time, because it may have changed
                        // since the view was created.
                        if (Utils.isConnectedToInternet(getActivity())) {
                            submitFeedback_And_Rating(userId, mobileNumber_, feedback_str, rating);//submit the details to server
                        } else {
                            Toast.makeText(getActivity(), getStringNamefromXml(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getStringNamefromXml(R.string.please_give_feedback), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The progress dialog is shown before the request, and both callbacks dismiss it.
     */
    private void checkFeedbackCount(String mobile) {
        //show the progress dialog while the server is queried
        Utils.showProgressDialog(getActivity(), getStringNamefromXml(R.string.please_wait));
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://api.feedback.example/custapi/")
                .build();//create an adapter for retrofit with base url
        adapter.create(CheckFeedbackCountAPI.class).checkFeedbackCount(mobile, new Callback<GenericResponseModel>() {//connect to the feed back api send request
            @Override
            public void success(GenericResponseModel genericResponseModel, Response response) {
                //success() is called only if a response is received, // and in case of 4xx and 5xx HTTP codes the failure()
                //Response object which has a status code of 200
                //Dismiss the dialog once the result is obtained from server
                Utils.dismissDialog(getActivity());
                if(getActivity() == null)
                    return;
                if (genericResponseModel != null) {
                    // The server's verdict is carried in the status err_msg and compared exactly.
                    // Any message other than the two below leaves the fields unchanged.
                    String ResponseMessage = genericResponseModel.getStatus().getErr_msg();
                    if (ResponseMessage.equals("limit exceeded")) {
                        showFailureDialog(getStringNamefromXml(R.string.sorry),
                                getStringNamefromXml(R.string.limit_exceeded));
                        // Disabling here keeps the form unusable behind the failure dialog even if
                        // that dialog is closed later.
                        sendFeedbackBtn.setEnabled(false);
                        feedback_et.setEnabled(false);
                    } else if (ResponseMessage.equals("feedback")) {
                        sendFeedbackBtn.setEnabled(true);
                        feedback_et.setEnabled(true);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                //Failure, meaning the request was not successful
                //or a response was received with an HTTP error status code
                //dismiss the progress dialog if there is a failure
                Utils.dismissDialog(getActivity());
            }
        });//retrofit

    }

    /**
     * msg_type selects what OK does. Only "feedback_exceeded" navigates home; any other type just
     * lets the dialog close.
     */
    private void showFeedbackStatusDialog(String message, final String msg_type) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder
                (getActivity(), R.style.MyDialogTheme);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(getStringNamefromXml(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        if (msg_type.equals("feedback_exceeded")) {
                            dialog.dismiss();
                            clearBackStack();//clear all fragments from the backstack
                            HomeFragment homeFragment = new HomeFragment();
                            replaceFragment(homeFragment);
                        }
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void clearBackStack() {
        if(getActivity() == null)
            return;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Asks for one pop per entry counted. FragmentManager.popBackStack is asynchronous, so the
        // pops are carried out after this method returns.
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
    }

    /**
     * userId goes into the dialog's arguments. Setting this fragment as target with
     * DIALOG_FRAGMENT lets the dialog report back through onActivityResult.
     */
    private void showfeedbackSuccessDialog() {
        // Called only from the submit callback after its getActivity() check, so an activity is
        // present here.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        FeedBackCongradulationDialogFragment dialog = new FeedBackCongradulationDialogFragment();
        dialog.setArguments(args);
        dialog.setTargetFragment(FeedbackFragment.this, DIALOG_FRAGMENT);
        dialog.show(fm, "fragment_alert");
    }

    public void replaceFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // The transaction is not added to the back stack, so pressing back after this does not
        // return to the feedback screen.
        ft.replace(R.id.content_frame, fragment);
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //requestcode-marks the request which is being used for onActivityResult
        //resultcode-returned by the subactivity through its setResult() method.
        //intent-id passed by the subactivity by means of setResult()
        if (DIALOG_FRAGMENT == requestCode && resultCode == Activity.RESULT_OK) {
            clearBackStack();//clear all fragments from the backstack
            HomeFragment homeFragment = new HomeFragment();
            replaceFragment(homeFragment);
        }
    }//onActivityResult

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    public String getStringNamefromXml(int resourceID) {
        // Needs an attached fragment, which is why the network callbacks check getActivity()
        // before calling it.
        return getActivity().getResources().getString(resourceID);
    }
} //fragment feedback
