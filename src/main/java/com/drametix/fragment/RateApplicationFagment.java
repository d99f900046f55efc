/*
 * Collects an app rating and optional feedback text and posts them to a feedback service. The
 * submit button needs a rating above zero, stores it as text in rating, and asks whether the user
 * will add feedback. OK opens a feedback box whose own submit sends the typed text, while Cancel
 * sends the rating with empty feedback. Both paths end in submitFeedback_And_Rating, which closes
 * the feedback box if one was opened and toasts the result. The rating and mobileNumber fields are
 * set before either dialog appears and are read later by its callbacks.
 */
package com.drametix.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.retrofit.API.FeedbackAPI;
import com.drametix.retrofit.model.FeedbackModel;
import com.drametix.util.GenericSharedPrefsUtil;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RateApplicationFagment extends Fragment {


	private static final String TAG = "RateApplicationFagment";
	private Button button,cancel_btn;
	RatingBar ratingbar;
    View rootView ;
    /**
     * rating holds the RatingBar value as text, for example "4.0" for four stars; mobileNumber is
     * read once when the listeners are wired.
     */
    private String rating,mobileNumber;
    /**
     * Stays null until the feedback box is first shown, which is why the success callback checks
     * it before dismissing.
     */
    private Dialog feedbackDialog;
    private EditText feedback_et;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


       // rootView must be assigned before addListenerOnButtonClick runs, because that method finds
       // its views through it.
       rootView = inflater.inflate(R.layout.rate_application,container,false);
       addListenerOnButtonClick();

        return  rootView;
    }

  public void addListenerOnButtonClick(){

		ratingbar=(RatingBar)rootView.findViewById(R.id.ratingBar1);

		button=(Button)rootView.findViewById(R.id.button1);
        cancel_btn=(Button)rootView.findViewById(R.id.btn_cancel);
        // Reads the number straight from the "MyPREFERENCES" file in private mode and gets the
        // empty string when no number is stored.
        mobileNumber=getActivity().getSharedPreferences("MyPREFERENCES", getActivity().MODE_PRIVATE).getString("mobileNumber","");
        button.setOnClickListener(new View.OnClickListener() {

                                      @Override
                                      public void onClick(View v) {

                                          // String.valueOf on a float always has a decimal part,
                                          // so three stars become "3.0"; this text is shown in the
                                          // prompt and sent to the server.
                                          rating=String.valueOf(ratingbar.getRating());
                                          // A rating of zero means no star was chosen, so no
                                          // dialog opens and only the toast appears.
                                          if (ratingbar.getRating() > 0.0) {
                                              show_feedback_form_permission_Dialog();
                                          }else
                                          {
                                              Toast.makeText(getActivity(), "No rating is given!", Toast.LENGTH_SHORT).show();
                                          }

                                          if (rating.equals("1")) {
                                          }
                                      }


                                  }
        );

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the bar to zero sends nothing to the server.
                ratingbar.setRating(0);
            }
        });
	}




    /**
     * Creates a new dialog on each call and overwrites feedbackDialog, so the success callback
     * closes the most recently shown box.
     */
    public void showFeedback_box_dialog()
    {

        feedbackDialog=new Dialog(getActivity(),R.style.FullHeightDialog);
        feedbackDialog.setContentView(R.layout.feedback);
        feedbackDialog.setCancelable(true);

        Button submit=(Button)feedbackDialog.findViewById(R.id.send_feedback_btn);
        feedback_et=(EditText)feedbackDialog.findViewById(R.id.et_feedback);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an exactly empty text is refused; whitespace-only text still passes and is
                // sent.
                if(!feedback_et.getText().toString().equals("")) {
                    submitFeedback_And_Rating(mobileNumber, feedback_et.getText().toString(),rating);
                }
                else
                {
                    Toast.makeText(getActivity(),"Please give your feedback.",Toast.LENGTH_SHORT).show();
                }
            }
        });



        feedbackDialog.show();

    }

    private void  show_feedback_form_permission_Dialog()
    {
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(getActivity(),R.style.MyDialogTheme);
        // With four stars, for example, the prompt reads "rating us with 4.0 stars".
        alertDialogBuilder.setMessage("Thank You for rating us with "+rating+" stars. Can you please help us do better with your feedback");

        alertDialogBuilder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showFeedback_box_dialog();

            }
        });
        alertDialogBuilder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //submit the rating without feedback text
                submitFeedback_And_Rating(mobileNumber,"",rating);
            }
        });

        alertDialogBuilder.create().show();
    }

    private void submitFeedback_And_Rating(String mobileNumber,String feedback,String rating)
    {
        // userId comes from shared preferences and is the empty string when it is not stored.
        String userId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
        // Builds a new RestAdapter and service for each submission and passes the user, number,
        // feedback and rating in that order.
        new RestAdapter.Builder().setEndpoint("https://api.feedback.example/custapi/").build().create(FeedbackAPI.class)
                .feedBack(userId, mobileNumber, feedback, rating, new Callback<FeedbackModel>() {
                    @Override
                    public void success(FeedbackModel feedbackModel, Response response) {
                        // On the Cancel path the feedback box was never created, so feedbackDialog
                        // can still be null here.
                        if (feedbackDialog != null) {
                            feedbackDialog.dismiss();
                        }
                        // Only the exact message "Thanks" counts as success; any other message,
                        // including a differently cased one, shows the failure text.
                        Toast.makeText(getActivity(), "Thanks".equals(feedbackModel.getMessage()) ? "Thank you for rating us!"
                                : "Sorry! Your rating could not be sent.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getActivity(), "Sorry! Your rating could not be sent.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
