/*
 * Full-screen dialog that shows an engineer's photo, lets the user rate with stars, and reports
 * the outcome to the fragment that opened it. onCreate reads a status value and an image URL from
 * the arguments and casts the target fragment to OnRateEngineerListener. The caller must therefore
 * set arguments and a target fragment that implements that interface before showing the dialog.
 * onCreateDialog builds the window, loads the photo and updates a caption as the stars change. Yes
 * needs a rating above zero and calls onEngineerRated; No always calls onCancelCallBack. Both pass
 * the rating as text together with the status value.
 */
package com.drametix.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.customViews.CustomFontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class RateEngineerDialog extends DialogFragment {


    /**
     * Taken from getTargetFragment(); a target that does not implement the interface makes the
     * cast throw ClassCastException in onCreate.
     */
    private OnRateEngineerListener mListener;
    /**
     * Returned unchanged to the listener with either outcome, so the caller can tell which item
     * was rated.
     */
    String statusValue;
    private static String TAG = "RAteEngineerDialog";
    String imageUrl;

    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;
    ImageView operatorImgView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the dialog cannot be created without a Bundle
        // holding these two keys.
        statusValue = getArguments().getString("statuskey");
        imageUrl = getArguments().getString("empImgUrl");
         mListener = (OnRateEngineerListener) getTargetFragment();

    }


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before setContentView is called, or Android throws an
        // AndroidRuntimeException, so this step comes first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.MAGENTA));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        dialog.setContentView(R.layout.dialog_rate_engineer);

        // The shared loader is configured with defaults before the first displayImage call,
        // because display requires an initialised loader.
        imageLoader=ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // Images are drawn through a circle displayer, so the photo appears clipped to a circle.
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new CircleBitmapDisplayer(20))
                .build();
        final CustomFontTextView titleText=(CustomFontTextView)dialog.findViewById(R.id.dialog_title_text);
        final CustomFontTextView dialog_message_tv=(CustomFontTextView)dialog.findViewById(R.id.dialog_desc_text);
        operatorImgView=(ImageView)dialog.findViewById(R.id.operator_img);
        final RatingBar engineerRating_RB=(RatingBar)dialog.findViewById(R.id.rating);
        final CustomFontTextView noText=(CustomFontTextView)dialog.findViewById(R.id.no_tv);
        final CustomFontTextView yesText=(CustomFontTextView)dialog.findViewById(R.id.yes_tv);

        // Without an image URL in the arguments, a fixed placeholder picture is loaded into the
        // same view.
        if(imageUrl!=null) {
            imageLoader.displayImage(imageUrl, operatorImgView, displayOptions);
        }else
        {
            imageLoader.displayImage("https://www.cardiff.ac.uk/__data/assets/image/0014/10841/no-profile.jpg", operatorImgView, displayOptions);
        }

        // Only the whole values 1 to 5 change the caption; a value such as 2.5 or 0 leaves the
        // previous text in place.
        engineerRating_RB.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if(rating==1.0){
                    dialog_message_tv.setText("You rated Bad!");
                }else if(rating==2.0){
                    dialog_message_tv.setText("You rated Average!");
                }else if(rating==3.0){
                    dialog_message_tv.setText("You rated Good!");
                }else if(rating==4.0){
                    dialog_message_tv.setText("You rated Excellent!");
                }else if(rating==5.0){
                    dialog_message_tv.setText("You rated Fabulous!");
                }
            }
        });

        yesText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating of zero keeps the dialog open and asks for a rating, so onEngineerRated
                // never receives "0.0".
                if(engineerRating_RB.getRating()>0.0) {
                    dialog.dismiss();
                    // Float.toString gives a decimal form, so four stars are sent as "4.0".
                    String ratedValue = Float.toString(engineerRating_RB.getRating());
                    mListener.onEngineerRated(ratedValue, statusValue);
                }else
                {
                    Toast.makeText(getContext(),"Please rate the engineer.",Toast.LENGTH_SHORT).show();
                }
            }
        });

        noText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismisses whatever the bar shows, so the cancel callback can receive "0.0" or
                // any chosen value.
                dialog.dismiss();
                String ratedValue = Float.toString(engineerRating_RB.getRating());
                mListener.onCancelCallBack(ratedValue, statusValue);
            }
        });
        return dialog;
    }


    /**
     * Implemented by the target fragment; both methods get the rating text and the status value
     * taken from the arguments.
     */
    public interface OnRateEngineerListener {
        void onEngineerRated(String rating, String statusValue);
        void onCancelCallBack(String rating, String statusValue);
    }

    /**
     * A separate contract that carries only the rating text, without a status value.
     */
    public interface OnRatingChangeListener {
        void onEngineerRatingChanged(String rating);
    }
}
