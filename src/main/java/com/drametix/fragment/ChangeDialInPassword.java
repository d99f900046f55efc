/*
 * Lets the user replace a password in one of two ways: the server generates one, or the user types
 * one and confirms it. onCreateView binds the views, adds two text watchers that unlock the
 * confirmation field and toggle the match icon, and reads userId and mobileNumber from stored
 * preferences. onClick checks the input and starts one of two Retrofit calls. Each call shows a
 * progress dialog, and its callback dismisses it and turns the server's err_msg text into a dialog
 * or a toast. Accepting the result dialog clears the back stack and puts a HomeFragment into
 * content_frame.
 */
package com.drametix.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.customViews.CustomFontTextView;
import com.drametix.dialogFragments.CloseTicketDialogFragment;
import com.drametix.retrofit.API.ChangeWifiPwAutoAPI;
import com.drametix.retrofit.API.ChangeWifiPwManuallyAPI;
import com.drametix.retrofit.model.ChangeDialInPwAutoModel;
import com.drametix.retrofit.model.ChangeDialInPwManuallyModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.Utils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangeDialInPassword extends Fragment implements View.OnClickListener{

    private static final String TAG = ChangeDialInPassword.class.getSimpleName();
    private CustomFontTextView autogeneratePw_btn,confirm_pw_btn;
    private EditText entered_pw_et,re_entered_password_et;
    private ImageView password_matching_img_view;
    /**
     * Loaded in onCreateView from stored preferences, with an empty string when a key is absent;
     * userId is the value both requests send.
     */
    private String mobileNumber,userId;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_dialin_password_enhanced, container, false);
        // This connectivity check only warns the user; the view is still built, and onClick checks
        // connectivity again before each request.
        if (!Utils.isConnectedToInternet(getActivity())){
            Toast.makeText(getActivity(),"Please check the internet connection",Toast.LENGTH_SHORT).show();
        }

        autogeneratePw_btn = (CustomFontTextView)view.findViewById(R.id.generate_pw_auto);
        confirm_pw_btn = (CustomFontTextView)view.findViewById(R.id.confirm_pw_btn);
        entered_pw_et = (EditText)view.findViewById(R.id.entered_pw_et);
        re_entered_password_et = (EditText)view.findViewById(R.id.reentered_password_et);
        password_matching_img_view = (ImageView)view.findViewById(R.id.password_matching_icon);

        // The field starts disabled, so nothing can be typed into it until the first field passes
        // the length check below.
        re_entered_password_et.setEnabled(false);

        autogeneratePw_btn.setOnClickListener(this);
        confirm_pw_btn.setOnClickListener(this);

        entered_pw_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // More than five characters, so at least six, enables the second field, and
                // deleting back to five disables it again while keeping its text. For example,
                // "abc123" (6) enables it and "abc12" (5) disables it.
                if (entered_pw_et.getText().toString().length()>5){

                    re_entered_password_et.setEnabled(true);

                }else {
                    re_entered_password_et.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        re_entered_password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The match icon shows whether both fields agree. Edits to the first field alone
                // do not refresh it, so onClick compares the strings itself.
                if (entered_pw_et.getText().toString().equals(re_entered_password_et.getText().toString())){
                    password_matching_img_view.setVisibility(View.VISIBLE);
                }else{
                    password_matching_img_view.setVisibility(View.GONE);
                }
            }
        });

        // Both values fall back to an empty string, so a missing userId is still sent as an empty
        // value.
        userId = GenericSharedPrefsUtil.getPreference(getActivity(),"userId","");
        mobileNumber = GenericSharedPrefsUtil.getPreference(getActivity(),"mobileNumber","");

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Asks the server to generate a new password for userId. Both callbacks dismiss the progress
     * dialog as their first step, before the getActivity() check, and after that check nothing
     * more runs once the fragment has detached.
     */
    private void change_DialInPassword_automatically(String userId){
        Utils.showProgressDialog(getActivity(),"Please wait...");

        // A new adapter and service proxy are built on every call; nothing is cached between
        // clicks.
        RestAdapter retroAdapter = new RestAdapter.Builder()
                .setEndpoint("https://netmon.example/custapi/")
                .build();

        ChangeWifiPwAutoAPI api = retroAdapter.create(ChangeWifiPwAutoAPI.class);

        api.changeWifiPassAuto(userId, new Callback<ChangeDialInPwAutoModel>() {
            @Override
            public void success(ChangeDialInPwAutoModel changeDialInPwAutoModel, Response response) {
                Utils.dismissDialog(getActivity());
                // Retrofit 1 delivers callbacks on the main thread. Once the fragment has
                // detached, getActivity() is null and the toasts or dialog below would have no
                // context, so the callback returns early.
                if (getActivity() == null)
                    return;
                // The outcome depends on substring tests of err_msg, so the server's exact wording
                // matters. "Generated Successfully" shows the generated password in a dialog,
                // "User id Not Exists" shows a not-found toast, and any other text shows a generic
                // error. A null body shows nothing once the progress dialog closes.
                if (changeDialInPwAutoModel != null){
                    if (changeDialInPwAutoModel.getResult() != null){
                        if (changeDialInPwAutoModel.getResult().getErr_msg().contains("Generated Successfully")){
                            // The generated password from the response appears in the dialog text,
                            // and accepting that dialog leaves this screen.
                            final String msg="Your password has been changed successfully: "+changeDialInPwAutoModel.getPassword();
                            showFailureDialog("Done!",msg);
                        }else if(changeDialInPwAutoModel.getResult().getErr_msg().contains("User id Not Exists")) {
                            Toast.makeText(getActivity(), "User not found in server", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getActivity(), "Internal Error", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getActivity(), "Internal Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog(getActivity());
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity(), "Internal Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Follows the same flow as the automatic call but sends the typed password; onClick has
     * already checked its length, the match and connectivity.
     */
    private void change_DialInPassword_manually(String userId, String password){
        Utils.showProgressDialog(getActivity(),"Please wait...");

        RestAdapter retroAdapter = new RestAdapter.Builder()
                .setEndpoint("https://netmon.example/custapi/")
                .build();

        ChangeWifiPwManuallyAPI api = retroAdapter.create(ChangeWifiPwManuallyAPI.class);

        api.changeWifiPassManually(userId, password, new Callback<ChangeDialInPwManuallyModel>() {
            @Override
            public void success(ChangeDialInPwManuallyModel model, Response response) {
                Utils.dismissDialog(getActivity());
                if (getActivity() == null)
                    return;
                if (model != null){
                    if (model.getResult() != null){
                        // The manual endpoint uses different wording, "Password Updates
                        // Successfully" and "User id Does Not Exists", and each must appear as an
                        // exact substring.
                        if (model.getResult().getErr_msg().contains("Password Updates Successfully")){
                            // Clearing the first field also disables the second field through the
                            // first watcher.
                            entered_pw_et.setText("");
                            re_entered_password_et.setText("");
                            // Clearing the second field makes the afterTextChanged watcher compare
                            // two empty strings and show the icon, so the icon has to be hidden
                            // again after both setText calls.
                            password_matching_img_view.setVisibility(View.GONE);
                            final String msg="Your password has been changed successfully";
                            showFailureDialog("Done!", msg);
                        }else if(model.getResult().getErr_msg().contains("User id Does Not Exists")){
                            Toast.makeText(getActivity(), "User not found in server", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getActivity(), "Internal Error", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getActivity(), "Internal Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog(getActivity());
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity(), "Internal Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both buttons share this listener, which dispatches on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.generate_pw_auto:
                if (Utils.isConnectedToInternet(getActivity())){
                    change_DialInPassword_automatically(userId);
                }else{
                    Toast.makeText(getActivity(),"Please check the internet connection",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.confirm_pw_btn:
                // The checks run in order: empty, length, match, then connectivity, and only the
                // first failure gets a toast. For example, "abc" gets the six-character toast even
                // when the second field differs, and "abcdef" against "abcdeg" gets the mismatch
                // toast.
                final String pw = entered_pw_et.getText().toString();
                if (pw.length()!=0){
                    if (pw.length()>5){
                        // Exact, case-sensitive String comparison of the two fields as they are at
                        // the moment of the click.
                        if (pw.equals(re_entered_password_et.getText().toString())) {

                            if (Utils.isConnectedToInternet(getActivity())) {
                                change_DialInPassword_manually(userId, pw);
                            } else {
                                Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(getActivity(),"Passwords not matching",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getActivity(),"Minimum characters should be 6",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getActivity(),"Empty Field",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Shows a CloseTicketDialogFragment with the user id and this fragment's name as arguments. It
     * sets this fragment as the target with request code 0, so the dialog can send a result back.
     */
    private void showSuccessDialog(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("isFromFragment","ChangeDialInPassword");
        CloseTicketDialogFragment closeTicketDialog = new CloseTicketDialogFragment();
        closeTicketDialog.setArguments(bundle);
        closeTicketDialog.setTargetFragment(ChangeDialInPassword.this,0);
        closeTicketDialog.show(fm, "fragment_alert");
    }

    /**
     * Builds a non-cancelable dialog, so neither the back button nor a tap outside closes it. The
     * OK text view is its only exit: it dismisses the dialog and goes home. Both request methods
     * use it for their success message.
     */
    public void showFailureDialog(String title, final String desc) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_failure);

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title_text);
        TextView dialogDesc = (TextView) dialog.findViewById(R.id.dialog_desc_text);
        TextView ok_text_view = (TextView) dialog.findViewById(R.id.no_tv );

        dialogTitle.setText(title);
        dialogDesc.setText(desc);

        ok_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The back stack is emptied before the home fragment is swapped in, so pressing
                // back from home does not return to this screen or any earlier one.
                clearBackStack();
                Fragment homeFragObj = new HomeFragment();
                replaceFragment(homeFragObj);
            }
        });


        dialog.show();
    }

    private void clearBackStack() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        int backStackCount = manager.getBackStackEntryCount();
        // popBackStack only queues a pop and does not run it at once. The count is therefore read
        // once beforehand and one pop is queued per entry, because re-reading it inside the loop
        // would not show it shrinking.
        for (int i = 0; i < backStackCount; i++) {
            manager.popBackStack();
        }
    }

    /**
     * Replaces whatever is in content_frame without adding to the back stack. The commit is
     * scheduled rather than immediate, and it is queued after the pops from clearBackStack.
     */
    public void replaceFragment(Fragment newFragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, newFragment);

        transaction.commit();
    }
}
