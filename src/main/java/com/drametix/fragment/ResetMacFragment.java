/*
 * Lets the signed-in user request a MAC reset and reports the server's answer in a dialog.
 * onCreateView reads the user ID from preferences and routes button clicks to onClick. When a
 * connection is present, onClick calls ResetMac, which shows a progress dialog, sends the user ID
 * and maps the reply's err_msg text to a title and message for showFailureDialog. Network errors
 * show a toast instead. Closing the result dialog clears the back stack and puts HomeFragment in
 * content_frame, so the host activity must provide that container.
 */
package com.drametix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.retrofit.API.ResetMacAPI;
import com.drametix.retrofit.model.MacResetResponseModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.Utils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResetMacFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ResetMacFragment";
    /**
     * Read from preferences each time the view is created; the empty string when missing.
     */
    private String userId;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_reset_mac_enhanced, container, false);
        TextView okBtn=(TextView) rootView.findViewById(R.id.ok_mac_reset_btn);
        okBtn.setOnClickListener(this);
        userId= GenericSharedPrefsUtil.getPreference(getActivity(),"userId","");
        return rootView;

    }

    @Override
    public void onClick(View v) {

        // Only the OK button registers this listener; any other id falls through the switch with
        // no effect.
        switch (v.getId())
        {
            case R.id.ok_mac_reset_btn:
                if(Utils.isConnectedToInternet(getActivity())) {
                    ResetMac(userId);
                }else
                {
                    Toast.makeText(getActivity(),"Please check your internet connection",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }



    private void ResetMac(String UserID) {

        // The progress dialog opens before the request, and both callbacks dismiss it first,
        // before the detached-fragment check, so it is closed whatever the outcome.
        Utils.showProgressDialog(getActivity(), "Please wait...");


        RestAdapter restAdapter=new RestAdapter.Builder().setEndpoint("https://portal.example/customer-api/").build();
        ResetMacAPI resetMacAPI=restAdapter.create(ResetMacAPI.class);

        resetMacAPI.resetMac(UserID, new Callback<MacResetResponseModel>() {
            @Override
            public void success(MacResetResponseModel macResetResponseModel, Response response) {
                Utils.dismissDialog(getActivity());
                if (getActivity() == null)
                    return;
                String errMsg;
                if(macResetResponseModel!=null)
                {
                    // getStatus() must be non-null, and err_msg must be non-null for the equals
                    // calls below.
                    errMsg=macResetResponseModel.getStatus().getErr_msg();
                    // Four exact texts are recognised, and the match is case-sensitive; for
                    // example, "success" shows the success text from resources, while any other
                    // text opens no dialog.
                    if(errMsg.equals("success"))
                    {
                        // The success result reuses the failure-dialog layout with its own title,
                        // so it also leads to HomeFragment when closed.
                        showFailureDialog("Mac reset successful",getString(R.string.reset_mac_success_msg));
                    }else if(errMsg.equals("failure"))
                    {
                        showFailureDialog("Sorry!","Failed to reset the mac");
                    }else if(errMsg.equals("please enter user id"))
                    {
                        showFailureDialog("Sorry!","Internal Error");
                    }
                    else if(errMsg.equals("user id not exists"))
                    {
                        showFailureDialog("Sorry!","UserID not found in server");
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
     * Builds an AlertDialog that cannot be cancelled; its OK button only closes it.
     */
    private void showMacResetSuccessDialog(Context context, String title, String text) {

        // Setup the new AlertDialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setCancelable(false);

        builder.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();
    }


    public void showFailureDialog(String title,String description) {
        // Not cancelable, so the no_tv button is the only way out, and that button always
        // navigates home.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_failure);
        final TextView titleText = (TextView) dialog.findViewById(R.id.dialog_title_text);
        final TextView descText = (TextView) dialog.findViewById(R.id.dialog_desc_text);
        final TextView noText = (TextView) dialog.findViewById(R.id.no_tv);
        titleText.setText(title);
        descText.setText(description);
        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The pops are queued before the replace, so the stack is emptied and HomeFragment
                // becomes the only content.
                clearBackStack();
                HomeFragment homeFragment = new HomeFragment();
                replaceFragment(homeFragment);


            }
        });

        dialog.show();
    }

    private void clearBackStack() {

        // popBackStack only queues a pop, so the count stays the same during the loop and one pop
        // is queued per entry; for example, 3 entries queue 3 pops.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {


            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                fragmentManager.popBackStack();

            }
        }
    }

    /**
     * Replaces whatever is in content_frame without adding to the back stack; the commit runs
     * after any pops already queued.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.commit();


    }
}
