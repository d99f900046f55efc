/*
 * Runs the screen where a customer raises a support ticket, and chains asynchronous server calls
 * before the form can be used. On creation it checks connectivity, then the operator's maintenance
 * status, then whether the user already has pending tickets. Only when none are pending are
 * subjects fetched into the autocomplete field and the inputs left enabled. Submitting needs a
 * subject picked from the suggestions and a non-empty comment, and a successful raise navigates to
 * the ticket list. When tickets are pending, one dialog per ticket is shown, and the close flow
 * runs back through the listener callbacks, which share selected_ticketID, ticketDetailsList and
 * empImgUrl.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.customViews.CustomFontTextView;
import com.drametix.dialogFragments.CloseTicketDialogFragment;
import com.drametix.dialogFragments.ComplaintExistsDialogFragment;
import com.drametix.retrofit.API.CheckPendingTicketStatus;
import com.drametix.retrofit.API.CloseTicketAPI;
import com.drametix.retrofit.API.GetMaintananceStatusAPI;
import com.drametix.retrofit.API.GetSpecificTicketStatus;
import com.drametix.retrofit.API.GetTicketSubjects;
import com.drametix.retrofit.API.RaiseNewTicketAPI;
import com.drametix.retrofit.model.CheckForPendingTicketsModel;
import com.drametix.retrofit.model.GenericResponseModel;
import com.drametix.retrofit.model.GetMaintananceStatusModel;
import com.drametix.retrofit.model.GetParticularTicketStatusModel;
import com.drametix.retrofit.model.RaiseNewTicketModel;
import com.drametix.retrofit.model.SubjectResponseModel;
import com.drametix.retrofit.model.TicketDetailsModel;
import com.drametix.splitwiseSample.Person;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.Utils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the target fragment for the dialog fragments it opens, which report back through the
 * listener interfaces it implements; it also receives subject picks from the autocomplete list.
 */
public class RaiseNewTicketsFragment extends Fragment implements View.OnClickListener, ComplaintExistsDialogFragment.OnCloseTicketListener, ComplaintExistsDialogFragment.OnCloseDialogListener, CloseTicketDialogFragment.OnCloseTicketConfirmListener, RateEngineerDialog.OnRateEngineerListener, AdapterView.OnItemClickListener, TextWatcher {

    private static final String TAG = "RaiseNewTicketsFragment";
    private View rootView;

    private EditText comments_edittext;

    /**
     * Pending tickets from the latest pending check. It is replaced by a new empty list at the
     * start of every successful reply, so it is empty when none are pending, and null until the
     * first such reply arrives.
     */
    private ArrayList<TicketDetailsModel> ticketDetailsList;
    private CustomFontTextView clear_tv, submit_button;

    /**
     * Set next to each enable or disable of the submit button, so it mirrors that button's state.
     */
    private boolean isSubmitBtnEnabled = true;

    private ArrayAdapter<Person> adapter_;
    private ArrayList<Person> people_;
    private MultiAutoCompleteTextView MultipleValuesholdt;

    /**
     * Subject strings in server order, backing the autocomplete adapter; stays null until a
     * subjects reply arrives, which is what the first submit check tests.
     */
    private ArrayList<String> subsListOnly;
    /**
     * Id and subject pairs built in the same order as subsListOnly, so index i in both lists
     * refers to one subject.
     */
    private ArrayList<Person> subjectsList;
    /**
     * selected_ticketID is the ticket that the confirm, rate and close steps act on.
     * selectedTicket_isAssigned holds the assignee of the last ticket dialog shown, or the status
     * body from getTicketStatus.
     */
    private String selected_ticketID, selectedTicket_isAssigned, userId, mobileNumber;

    private CheckBox[] cba;
    private CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7;

    AlertDialog.Builder builder;
    AlertDialog dialog;
    /**
     * An empty operatorID skips the startup maintenance and pending checks; empImgUrl is handed to
     * the rating dialog.
     */
    private String operatorID, empImgUrl = null;
    private Dialog rankDialog;

    /**
     * Holds at most one entry, the subject last picked from the suggestions; null until the first
     * pick.
     */
    private ArrayList<String> selectedSubsList;
    ArrayAdapter<String> adapter_autoComplete;

    private Person[] people;
    AutoCompleteTextView completionView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_raise_ticket_enhanced, container, false);

        clear_tv = (CustomFontTextView) rootView.findViewById(R.id.clear_cust_tv);
        completionView = (AutoCompleteTextView) rootView.findViewById(R.id.searchView);
        comments_edittext = (EditText) rootView.findViewById(R.id.comment_et);
        submit_button = (CustomFontTextView) rootView.findViewById(R.id.submit_ll);
        submit_button.setOnClickListener(this);
        clear_tv.setOnClickListener(this);

        completionView.setOnItemClickListener(this);
        // A threshold of 1 shows suggestions as soon as one character is typed.
        completionView.setThreshold(1);

        // Read with an empty default. An empty operatorId skips the checks below, which leaves the
        // form without subjects.
        userId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
        mobileNumber = GenericSharedPrefsUtil.getPreference(getActivity(), "mobileNumber", "");
        operatorID = GenericSharedPrefsUtil.getPreference(getActivity(), "operatorId", "");

        // Connectivity is checked before any call; when offline, the retry dialog can run this
        // same startup step again.
        if (Utils.isConnectedToInternet(getActivity())) {

            if (!operatorID.equals("")) {
                CheckMaintananceStatus(operatorID);
            }
        } else {
            noInternetDialog(getStringNamefromXml(R.string.no_internet), getStringNamefromXml(R.string.internet_validation));
        }

        completionView.addTextChangedListener(this);


        return rootView;
    }

    /**
     * Returns strings.xml file localized strings
     *
     * @param id string resource id
     * @return the localized string
     */

    public String getStringNamefromXml(int id) {

        // Resolves through the attached activity, so it must only run while the fragment is
        // attached; the network callbacks check getActivity() for null before calling it.
        return getActivity().getResources().getString(id);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the new ticket and reacts by matching substrings of the returned error message. A
     * progress dialog is shown here and dismissed first in either callback. A message that matches
     * none of the three checks shows nothing.
     */
    private void RaiseNewTicket(final String userId, String customerName, String subject, final String mobileNumber, final String comment, final String address, final String operatorId) {

        //put network call for raising tickets.
        Utils.showProgressDialog(getActivity(), getStringNamefromXml(R.string.please_wait));

        // A new RestAdapter is built for each call. Passing a Callback makes the request
        // asynchronous, with the result delivered back on the main thread.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://api.example/prod/Apis/").build();
        RaiseNewTicketAPI request = restAdapter.create(RaiseNewTicketAPI.class);
        request.getRaiseTicket(userId, customerName, subject, mobileNumber, comment, address, operatorId, new Callback<RaiseNewTicketModel>() {
            @Override
            public void success(RaiseNewTicketModel raiseNewTicketModel, Response response) {

                Utils.dismissDialog(getActivity());
                // The reply may arrive after the fragment has been detached; returning here keeps
                // the resource lookups and view updates below from running without an activity.
                if (getActivity() == null)
                    return;

                if (raiseNewTicketModel != null) {

                    if (raiseNewTicketModel.getStatus() != null) {

                        // Checked in order, so a message containing both "Tickets Are Pending" and
                        // "Successfully Raised" is treated as pending.
                        if (raiseNewTicketModel.getStatus().getErrMsg().contains("Tickets Are Pending")) {
                            Toast.makeText(getActivity(), getStringNamefromXml(R.string.couldnt_process_ticket), Toast.LENGTH_SHORT).show();

                        } else if (raiseNewTicketModel.getStatus().getErrMsg().contains("invalid")) {
                            Toast.makeText(getActivity(), getStringNamefromXml(R.string.couldnt_process_ticket), Toast.LENGTH_SHORT).show();

                        } else if (raiseNewTicketModel.getStatus().getErrMsg().contains("Successfully Raised")) {
                            Toast.makeText(getActivity(), getStringNamefromXml(R.string.complaint_raised_sucessfully), Toast.LENGTH_SHORT).show();

                            //on successful callback of raise ticket, navigate to ticket listings page.
                            Fragment fragment = new TicketsStatusFragment();
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                            // The pop and the commit are both queued on the fragment manager in
                            // call order. The current top back-stack entry is popped before the
                            // replace runs, and the list screen gets its own back-stack entry.
                            fragmentTransaction.replace(R.id.content_frame, fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentManager.popBackStack();
                            fragmentTransaction.commit();

                            //prevent the resubmitting of the ticket
                            submit_button.setEnabled(false);
                            completionView.setEnabled(false);
                            comments_edittext.setEnabled(false);
                            isSubmitBtnEnabled = false;

                        }

                    } else {
                        // A reply without a status object counts as an error; a null reply body
                        // shows nothing.
                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.error_occur), Toast.LENGTH_SHORT).show();
                    }
                }


            }

            @Override
            public void failure(RetrofitError error) {

                Utils.dismissDialog(getActivity());
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Fetches the subject list. It is called only from the pending check, once no pending tickets
     * are reported, and shows its own progress dialog, which is dismissed in either callback.
     */
    private void GetSubjects(String userId) {

        // Returns when detached, since the progress dialog and string lookups need an activity.
        if (getActivity() == null || this == null) {
            return;
        }

        Utils.showProgressDialog(getActivity(), getStringNamefromXml(R.string.fetching_ticket_sub));

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://api.example/custapi/").build();
        GetTicketSubjects request = restAdapter.create(GetTicketSubjects.class);
        request.getTicketSubjects(userId, new Callback<SubjectResponseModel>() {


            @Override
            public void success(SubjectResponseModel subjectResponseModel, Response response) {

                Utils.dismissDialog(getActivity());
                if (getActivity() == null)
                    return;
                // Both lists are replaced before the null check. Even a null reply leaves
                // subsListOnly non-null and empty, which passes the first submit check but offers
                // no suggestions.
                subjectsList = new ArrayList<Person>();
                subsListOnly = new ArrayList<>();

                String id, subject;

                if (subjectResponseModel != null) {

                    // Each body entry adds one Person to subjectsList and its subject text to
                    // subsListOnly at the same index; for example, entries (7, A) and (9, B) give
                    // subsListOnly [A, B].
                    for (int i = 0; i < subjectResponseModel.getBody().size(); i++) {
                        id = subjectResponseModel.getBody().get(i).getId();
                        subject = subjectResponseModel.getBody().get(i).getSubject();


                        Person person = new Person(id, subject);
                        subjectsList.add(person);

                        subsListOnly.add(subject);
                    }

                    //populating the autocompletetextview
                    adapter_autoComplete = new ArrayAdapter<String>(getActivity(), R.layout.autocomplete_textview_item, subsListOnly);
                    // The adapter holds the subject strings only; the ids stay in subjectsList.
                    completionView.setAdapter(adapter_autoComplete);
                }

            }

            @Override
            public void failure(RetrofitError error) {

                Utils.dismissDialog(getActivity());
                if (getActivity() == null)
                    return;

                Toast.makeText(getActivity(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Decides whether the form may be used. It shows no progress dialog of its own but dismisses
     * the one already showing, which at startup is the one from CheckMaintananceStatus. fromWhere
     * selects what happens when tickets are pending; both calls in this class pass an empty
     * string.
     */
    private void CheckForAnyPendingTicket(final String userId, String fromWhere) {

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://api.example/custapi/").build();
        CheckPendingTicketStatus request = restAdapter.create(CheckPendingTicketStatus.class);
        request.checkForPendingTickets(userId, new Callback<CheckForPendingTicketsModel>() {

            @Override
            public void success(CheckForPendingTicketsModel checkForPendingTicketsModel, Response response) {

                Utils.dismissDialog(getContext());
                if (getActivity() == null)
                    return;

                // Reset on every successful reply, before any checks, so tickets from an earlier
                // check never carry over.
                ticketDetailsList = new ArrayList<>();

                if (checkForPendingTicketsModel != null) {

                    // The reply also reports the link to the operator. Any ping message other than
                    // success is handled as a network outage, and the form is locked whatever the
                    // ticket status says.
                    if (checkForPendingTicketsModel.getPingingstatus().getErr_msg().contains("Pinging Successfully")) {

                        if (checkForPendingTicketsModel.getTicketstatus().getErr_msg() != null) {


                            // Only this branch re-enables the inputs and loads subjects; an
                            // unrecognised ticket message leaves the inputs as they were.
                            if (checkForPendingTicketsModel.getTicketstatus().getErr_msg().contains("Pending Tickets Unavailable")) {
                                //allow to raise a new ticket
                                submit_button.setEnabled(true);
                                completionView.setEnabled(true);
                                comments_edittext.setEnabled(true);
                                isSubmitBtnEnabled = true;
                                GetSubjects(RaiseNewTicketsFragment.this.userId);


                            } else if (checkForPendingTicketsModel.getTicketstatus().getErr_msg().contains("Pending Tickets Available")) {

                                // Clearing the field drops any typed subject, so it cannot be
                                // submitted while tickets are pending.
                                completionView.setText("");
                                completionView.setEnabled(false);
                                submit_button.setEnabled(false);

                                String ticket_ID, status, subject, assignedTo, raisedTime;
                                TicketDetailsModel ticketDetailsModel;

                                // Rebuilds the pending list from the response. The close-dialog
                                // callbacks look the ticket up in ticketDetailsList, so they need
                                // this list to be non-empty when they run.
                                for (int i = 0; i < checkForPendingTicketsModel.getBody().size(); i++) {

                                    ticketDetailsModel = new TicketDetailsModel();
                                    ticketDetailsModel.setTid(checkForPendingTicketsModel.getBody().get(i).getTid());
                                    ticketDetailsModel.setStatus(checkForPendingTicketsModel.getBody().get(i).getStatus());
                                    ticketDetailsModel.setSubject(checkForPendingTicketsModel.getBody().get(i).getSubject());
                                    ticketDetailsModel.setAssigned(checkForPendingTicketsModel.getBody().get(i).getAssigned());
                                    ticketDetailsModel.setRisedtime(checkForPendingTicketsModel.getBody().get(i).getRisedtime());
                                    ticketDetailsModel.setSolvedtime(checkForPendingTicketsModel.getBody().get(i).getSolvedtime());
                                    ticketDetailsModel.setEmpimg(checkForPendingTicketsModel.getBody().get(i).getEmpimg());
                                    // Overwritten on each pass like the ticket id. Confirming a
                                    // close takes the image of the ticket being closed.
                                    empImgUrl = checkForPendingTicketsModel.getBody().get(i).getEmpimg();

                                    ticketDetailsList.add(ticketDetailsModel);

                                    // Assigned on every pass, so after the loop this holds the id
                                    // of the last ticket in the body, until a ticket's dialog picks
                                    // its own id in onCloseTicket. The close and rate callbacks
                                    // later send this id to the server.
                                    selected_ticketID = checkForPendingTicketsModel.getBody().get(i).getTid();

                                }

                                // Uses contains, so any value carrying that marker picks the
                                // raised dialog instead of the per-ticket dialogs.
                                if (fromWhere.contains("fromRaiseTicket")) {

                                    showTicketRaisedSuccessfullyDialog();

                                } else {

                                    if (ticketDetailsList.size() > 0) {

                                        // One ComplaintExistsDialogFragment is added per pending
                                        // ticket, so two pending tickets give two dialogs on
                                        // screen; selectedTicket_isAssigned ends up as the last
                                        // ticket's assignee.
                                        for (int i = 0; i < ticketDetailsList.size(); i++) {

                                            ticket_ID = ticketDetailsList.get(i).getTid();
                                            status = ticketDetailsList.get(i).getStatus();
                                            subject = ticketDetailsList.get(i).getSubject();
                                            assignedTo = ticketDetailsList.get(i).getAssigned();
                                            raisedTime = ticketDetailsList.get(i).getRisedtime();
                                            selectedTicket_isAssigned = assignedTo;

                                            showAlertDialog(ticket_ID, status, subject, assignedTo, raisedTime, RaiseNewTicketsFragment.this.userId);

                                        }
                                    }

                                }

                                // Locks the form after either branch, including when the raised
                                // dialog was shown.
                                submit_button.setEnabled(false);
                                completionView.setEnabled(false);
                                comments_edittext.setEnabled(false);
                                isSubmitBtnEnabled = false;


                            }
                        }


                    } else {

                        //network is down
                        showNetworkDownDialog(getStringNamefromXml(R.string.network_down_ticket));

                        submit_button.setEnabled(false);
                        completionView.setEnabled(false);
                        comments_edittext.setEnabled(false);
                        isSubmitBtnEnabled = false;


                    }

                }

            }

            @Override
            public void failure(RetrofitError error) {

                // Failure only shows a toast; the inputs keep whatever state the maintenance check
                // left, which after a successful ping is enabled.
                Utils.dismissDialog(getContext());
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Both buttons have empty handlers, so either tap just dismisses the dialog.
     */
    private void showTicketRaisedSuccessfullyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setMessage(getStringNamefromXml(R.string.complaint_raised_sucessfully));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }

        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id, because the fragment is the click listener for both the clear and
        // the submit controls.
        switch (v.getId()) {
            case R.id.clear_cust_tv:
                // Clears only the comment; the chosen subject stays.
                comments_edittext.setText("");
                break;
            case R.id.submit_ll:

                // Validation runs from the outside in: subjects loaded, a subject picked, and the
                // field still showing that exact pick. For example, picking "Slow speed" and then
                // typing one more character fails the equals check and shows the no_complaint
                // message.
                if (subsListOnly != null) {

                    if (selectedSubsList != null) {

                        if (selectedSubsList.size() > 0) {

                            if (selectedSubsList.get(0) != null
                                    && selectedSubsList.get(0).equals(completionView.getText().toString())) {

                                String _comment = comments_edittext.getText().toString();
                                // Stored details are read again here, so a change made since
                                // creation is picked up; the user id sent is the one read at
                                // creation.
                                String mNumber = GenericSharedPrefsUtil.getPreference(getActivity(), "mobileNumber", "");
                                String uid = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
                                String address = GenericSharedPrefsUtil.getPreference(getActivity(), "customer_addr", "");
                                String _operatorID = GenericSharedPrefsUtil.getPreference(getActivity(), "operatorId", "");

                                String customer_name = GenericSharedPrefsUtil.getPreference(getActivity(), "customerName", "");

                                if (Utils.isConnectedToInternet(getActivity())) {


                                    // equalsIgnoreCase against an empty string is only an
                                    // emptiness test, so a comment made only of spaces passes.
                                    if (_comment.equalsIgnoreCase("")) {
                                        //Toast message for empty comments
                                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.comment_issue), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // mSubject is the picked suggestion, which the check above
                                        // has shown to equal the field text.
                                        RaiseNewTicket(userId, customer_name, mSubject, mNumber, _comment, address, _operatorID);
                                    }

                                } else {
                                    Toast.makeText(getActivity(), getStringNamefromXml(R.string.internet_validation), Toast.LENGTH_SHORT).show();
                                }


                            } else {
                                Toast.makeText(getActivity(), getStringNamefromXml(R.string.no_complaint), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getActivity(), getStringNamefromXml(R.string.predefined_complaint), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.predefined_complaint), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(getActivity(), getStringNamefromXml(R.string.invalid_complaint), Toast.LENGTH_SHORT).show();
                }


                break;
        }

    }

    /**
     * Shows one non-cancelable ComplaintExistsDialogFragment describing a pending ticket, with
     * this fragment as target, so the dialog's choices reach onCloseTicket and onCloseDialog here.
     */
    private void showAlertDialog(final String ticketId, final String status, final String subject, final String assignedTo, final String raisedTime, final String sendUserId) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putString("ticketId", ticketId);
        args.putString("status", status);
        args.putString("subject", subject);
        args.putString("assignedTo", assignedTo);
        args.putString("raisedTime", raisedTime);
        // The bundle carries the fragment's userId field.
        args.putString("userId", userId);
        ComplaintExistsDialogFragment alertDialogFragment = new ComplaintExistsDialogFragment();
        alertDialogFragment.setArguments(args);
        alertDialogFragment.setTargetFragment(RaiseNewTicketsFragment.this, 0);
        alertDialogFragment.setCancelable(false);
        // commitAllowingStateLoss lets the add go through when it runs from a network callback
        // after the activity has saved its state, where commit would throw.
        fm.beginTransaction().add(alertDialogFragment, "fragment_alert").commitAllowingStateLoss();
    }

    /**
     * Builds a non-cancelable dialog for the first ticket in the list only; its close button
     * targets that ticket and opens the confirm step.
     */
    private void showPendingTicketDialog(ArrayList<TicketDetailsModel> ticketDetailsList) {

        builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setCancelable(false);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_pending_ticket_details, null);
        builder.setView(dialogView);

        TextView subject = (TextView) dialogView.findViewById(R.id.dlg_subj);
        TextView ticketId = (TextView) dialogView.findViewById(R.id.dlg_id);
        TextView status = (TextView) dialogView.findViewById(R.id.dlg_status);
        TextView assignedTo = (TextView) dialogView.findViewById(R.id.dlg_assigned_to);
        TextView raisedTime = (TextView) dialogView.findViewById(R.id.dlg_raised_time);

        Button close_ticket_btn = (Button) dialogView.findViewById(R.id.dlg_close_ticket_btn);
        close_ticket_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //We will close the ticket now.
                selected_ticketID = ticketDetailsList.get(0).getTid();
                // "yes" is the status key handed to the confirm dialog.
                dialogConfirmCloseTicket("yes");
            }
        });


        subject.setText("Subject: " + ticketDetailsList.get(0).getSubject());
        ticketId.setText("Ticket ID : " + ticketDetailsList.get(0).getTid());
        status.setText("Status : " + ticketDetailsList.get(0).getStatus());
        assignedTo.setText("Assigned to : " + ticketDetailsList.get(0).getAssigned());
        raisedTime.setText("Raised time : " + ticketDetailsList.get(0).getRisedtime());

        String positiveText = getString(android.R.string.ok);
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        dialog = builder.create();
        dialog.show();

    }

    /**
     * Opens the close confirmation with this fragment as target. The answer arrives in
     * onCloseTicketconfirmed, which needs selected_ticketID to be set first, as onCloseTicket
     * does.
     */
    private void dialogConfirmCloseTicket(final String statusKey) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putString("isFromFragment", "closeTicket");

        CloseTicketDialogFragment closeTicketDialogFragment = new CloseTicketDialogFragment();
        args.putString("statuskey", statusKey);
        closeTicketDialogFragment.setArguments(args);
        closeTicketDialogFragment.setTargetFragment(RaiseNewTicketsFragment.this, 0);
        closeTicketDialogFragment.show(fm, "fragment_alert");
    }

    /**
     * Collects a star rating in a plain dialog and, on OK, closes the given ticket with status
     * "yes" and that rating.
     */
    public void showRatingBarDialog(final String ticketID) {

        rankDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        rankDialog.setContentView(R.layout.rating_engineer_dialog);
        rankDialog.setCancelable(false);
        RatingBar ratingBar = (RatingBar) rankDialog.findViewById(R.id.dialog_ratingbar);

        Button cancelButton = (Button) rankDialog.findViewById(R.id.rating_dlg_cancel_btn);
        Button okButton = (Button) rankDialog.findViewById(R.id.rating_dlg_ok_btn);

        //Cancel Button click
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankDialog.dismiss();
                String ticketRating = String.valueOf(ratingBar.getRating());
            }
        });

        //Ok Button click
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankDialog.dismiss();
                // The float rating becomes text such as "3.5" or "4.0".
                String ticketRating = String.valueOf(ratingBar.getRating());

                if (Utils.isConnectedToInternet(getActivity())) {
                    // Sends the ticketID argument, not selected_ticketID.
                    closeTicket(userId, ticketID, ticketRating, "yes");
                } else {
                    Toast.makeText(getActivity(), getStringNamefromXml(R.string.internet_validation), Toast.LENGTH_SHORT).show();
                }

            }
        });

        rankDialog.show();
    }

    /**
     * Sends the close request. Status "no" shows the job-done progress text, and any other value
     * shows the closing text. The reply is matched by substring: a closed ticket shows a success
     * dialog and runs the pending check again, while a ticket made pending again shows the dialog
     * that leads to the ticket list.
     */
    private void closeTicket(String usr_id, String tkt_id, String tkt_rating, String status) {

        if (status.equals("no")) {
            Utils.showProgressDialog(getActivity(), getStringNamefromXml(R.string.jobdone_progress));
        } else {
            Utils.showProgressDialog(getActivity(), getStringNamefromXml(R.string.closing_ticket));
        }


        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://api.example/prod/Apis/").build();
        CloseTicketAPI request = restAdapter.create(CloseTicketAPI.class);
        request.closeTicketKV(usr_id, tkt_id, tkt_rating, status, new Callback<GenericResponseModel>() {
            @Override
            public void success(GenericResponseModel genericResponseModel, Response response) {

                Utils.dismissDialog(getActivity());
                if (getActivity() == null)
                    return;

                if (genericResponseModel != null) {

                    // A reply with none of the three messages only dismisses the progress dialog.
                    if (genericResponseModel.getStatus().getErr_msg().contains("Error while closing the ticket")) {

                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.error_closing_ticket), Toast.LENGTH_SHORT).show();

                    } else if (genericResponseModel.getStatus().getErr_msg().contains("Ticket Closed Successfully")) {

                        //custom dialog with green tick icon.
                        Utils.showSuccessDialogWithTickIcon("Done!", getStringNamefromXml(R.string.ticket_closed_sucessfully), getActivity());

                        // Checking again refreshes ticketDetailsList; if nothing is pending any
                        // more, the form is enabled and subjects are loaded.
                        CheckForAnyPendingTicket(userId, "");


                    } else if (genericResponseModel.getStatus().getErr_msg().contains("Ticket become pending Successfully")) {
                        // Uses this fragment's own success dialog, whose button also navigates to
                        // the ticket list, rather than the Utils dialog used for a closed ticket.
                        showSuccessDialogWithTickIcon("Done!", getStringNamefromXml(R.string.tickets_reraised), getActivity());
                    }


                }


            }

            @Override
            public void failure(RetrofitError error) {

                Utils.dismissDialog(getActivity());
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();

            }
        });

    }


    /**
     * Non-cancelable, with an OK button that only dismisses it.
     */
    private void showNetworkDownDialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle(getString(R.string.network_down));
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }

        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    /**
     * Shows an expanded DialogPlus sheet with a top margin of 150.
     */
    private void dialog() {

        DialogPlus dialog = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.bottom_dialog_content))
                .setMargin(0, 150, 0, 0)
                .setExpanded(true)  // This will enable the expand feature
                .create();

        dialog.show();
    }

    /**
     * First server step at startup. The progress dialog shown here stays open on success so that
     * CheckForAnyPendingTicket can dismiss it. It is dismissed here only for the two error
     * messages or on failure.
     */
    private void CheckMaintananceStatus(String operatorID) {

        Utils.showProgressDialog(getActivity(), getStringNamefromXml(R.string.please_wait));

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://api.example/custapi/").build();
        GetMaintananceStatusAPI request = restAdapter.create(GetMaintananceStatusAPI.class);
        request.getMaintenanceStatus(operatorID, new Callback<GetMaintananceStatusModel>() {
            @Override
            public void success(GetMaintananceStatusModel getMaintananceStatusModel, Response response) {

                if (getActivity() == null)
                    return;

                // contains also matches longer messages, such as one ending in "Successfully".
                if (getMaintananceStatusModel.getStatus().getErr_msg().contains("Pinging Successfull")) {

                    // The pending check starts before the inputs are enabled, but its reply
                    // arrives later and may lock them again if tickets are pending, so the
                    // enabling here is provisional.
                    CheckForAnyPendingTicket(userId, "");
                    //allow the ticket raising
                    submit_button.setEnabled(true);
                    completionView.setEnabled(true);
                    comments_edittext.setEnabled(true);
                    isSubmitBtnEnabled = true;

                } else if (getMaintananceStatusModel.getStatus().getErr_msg().contains("Error Pinging")) {

                    //restrict the ticket raising
                    submit_button.setEnabled(false);
                    completionView.setEnabled(false);
                    comments_edittext.setEnabled(false);
                    isSubmitBtnEnabled = false;

                    showNetworkDownDialog(getMaintananceStatusModel.getStatus().getErr_msg());

                    Utils.dismissDialog(getActivity());
                } else if (getMaintananceStatusModel.getStatus().getErr_msg().contains("No IP Address to ping")) {

                    //restrict the ticket raising
                    submit_button.setEnabled(false);
                    completionView.setEnabled(false);
                    comments_edittext.setEnabled(false);
                    isSubmitBtnEnabled = false;

                    // Shows a fixed message instead of the server's text.
                    showNetworkDownDialog("Something went wrong,sorry for the inconvience");

                    Utils.dismissDialog(getActivity());
                }

            }

            @Override
            public void failure(RetrofitError error) {

                // Failure shows no message and starts no further check.
                Utils.dismissDialog(getActivity());

            }
        });

    }


    @Override
    public void onCloseTicket(String ticketId, String statusKey) {
        // Stores the chosen id before opening the confirm dialog, because onCloseTicketconfirmed
        // and onEngineerRated read it from the field rather than from arguments.
        selected_ticketID = ticketId;
        dialogConfirmCloseTicket(statusKey);
    }


    @Override
    public void onCloseReject(String dialogType, String statusKey) {

        // Shows one ticket dialog again for each pending ticket; with an empty list nothing is
        // shown. It needs ticketDetailsList to have been assigned by a pending check.
        if (ticketDetailsList.size() > 0) {
            String ticket_ID, status, subject, assignedTo, raisedTime;
            for (int i = 0; i < ticketDetailsList.size(); i++) {

                ticket_ID = ticketDetailsList.get(i).getTid();
                status = ticketDetailsList.get(i).getStatus();
                subject = ticketDetailsList.get(i).getSubject();
                assignedTo = ticketDetailsList.get(i).getAssigned();
                raisedTime = ticketDetailsList.get(i).getRisedtime();
                selectedTicket_isAssigned = assignedTo;


                showAlertDialog(ticket_ID, status, subject, assignedTo, raisedTime, userId);

            }
        }

    }

    @Override
    public void onCloseTicketconfirmed(String dialog, String confirmValue) {

        // Reads the pending ticket being closed, and its engineer's image for the rating dialog.
        // If ticketDetailsList is empty, get(0) throws.
        TicketDetailsModel ticketDetailsModel = ticketDetailsList.get(0);
        for (int i = 0; i < ticketDetailsList.size(); i++) {
            // A later match overwrites an earlier one. If no id matches, the model stays the first
            // ticket and empImgUrl keeps its previous value.
            if (ticketDetailsList.get(i).getTid().equals(selected_ticketID)) {
                ticketDetailsModel = ticketDetailsList.get(i);
                empImgUrl = ticketDetailsModel.getEmpimg();
            }
        }

        // Three outcomes, for example with selected ticket T2 whose status is "pending": "no"
        // sends status "no" with rating "0"; "yes" with status "available" closes at once with
        // rating "1"; "yes" with T2's "pending" status opens the rating dialog, whose result comes
        // back through onEngineerRated.
        if (confirmValue.equals("no")) {

            closeTicket(userId, selected_ticketID, "0", confirmValue);

        } else if (confirmValue.equals("yes") && ticketDetailsModel.getStatus().equals("available")) {

            //close the ticket as well with rating as 1.
            closeTicket(userId, selected_ticketID, "1", confirmValue);


        } else {
            dialogRateEngineer(confirmValue);
        }

    }

    /**
     * Asks the server for one ticket's status and stores it in selectedTicket_isAssigned.
     * "pending" or "transfered" leads to the rating dialog, and any other value closes
     * selected_ticketID with an empty rating. A null body does nothing.
     */
    private void getTicketStatus(String ticketID, final String statuskey) {

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://api.example/custapi/").build();
        GetSpecificTicketStatus request = restAdapter.create(GetSpecificTicketStatus.class);
        request.getSpecificTicketStatus(ticketID, new Callback<GetParticularTicketStatusModel>() {
            @Override
            public void success(GetParticularTicketStatusModel getParticularTicketStatusModel, Response response) {

                if (getActivity() == null)
                    return;

                if (getParticularTicketStatusModel.getBody() != null) {

                    selectedTicket_isAssigned = getParticularTicketStatusModel.getBody();

                    if (selectedTicket_isAssigned.equals("pending") || selectedTicket_isAssigned.equals("transfered")) {

                        //rate the engineer
                        dialogRateEngineer(statuskey);

                    } else {
                        closeTicket(userId, selected_ticketID, "", statuskey);
                    }
                }


            }

            @Override
            public void failure(RetrofitError error) {

                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onEngineerRated(String ticketRating, String statusKey) {

        // The rating and status key come from the rating dialog; the ticket is the one stored in
        // selected_ticketID.
        closeTicket(userId, selected_ticketID, ticketRating, statusKey);

    }

    /**
     * The engineer image comes from the ticket being closed, else from the last pending ticket
     * parsed. It is null if none has been parsed.
     */
    private void dialogRateEngineer(String key) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putString("empImgUrl", empImgUrl);
        args.putString("userId", userId);

        RateEngineerDialog rateEngineerDialog = new RateEngineerDialog();
        args.putString("statuskey", key);
        rateEngineerDialog.setArguments(args);
        rateEngineerDialog.setTargetFragment(RaiseNewTicketsFragment.this, 0);
        // The rating result arrives in onEngineerRated.
        rateEngineerDialog.show(fm, "fragment_alert");


    }

    String mSubject;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A fresh list on each pick keeps exactly one entry, the latest subject, at index 0 for
        // the submit check.
        selectedSubsList = new ArrayList<>();
        mSubject = parent.getItemAtPosition(position).toString();

        selectedSubsList.add(mSubject);

    }

    @Override
    public void onCloseDialog() {
        // Pops all back-stack entries, then swaps in HomeFragment without adding a new back-stack
        // entry.
        clearBackStack();
        HomeFragment fragment = new HomeFragment();
        replaceFragment(fragment);
    }


    private void clearBackStack() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // popBackStack is asynchronous, so the entry count does not drop during the loop; the loop
        // queues one pop per entry, so three entries give three pops.
        for (int i = 0; i < manager.getBackStackEntryCount(); ++i) {
            manager.popBackStack();
        }
    }

    /**
     * Not added to the back stack, so back does not return to the replaced fragment.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, someFragment);
        fragmentTransaction.commit();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Custom dialog to display the error message when Internet is not available, allowing to user refresh the connection
     *
     * @param msg1, msg2
     */

    private void noInternetDialog(String msg1, String msg2) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setMessage(msg1);
        //Refresh button, once clicked it rechecks the connectivitiy of Internet and starts suspended Process
        builder.setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                //prevent dialog from showing again n again
                dialog.dismiss();

                // Refresh repeats the startup check. If the device is still offline, a new dialog
                // of the same kind is shown, so the user can keep retrying until online or cancel.
                if (Utils.isConnectedToInternet(getActivity())) {

                    if (!operatorID.equals("")) {
                        CheckMaintananceStatus(operatorID);
                    }
                } else {
                    noInternetDialog(getStringNamefromXml(R.string.no_internet), getStringNamefromXml(R.string.internet_validation));
                }

            }

        });

        builder.setNegativeButton(getStringNamefromXml(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Cancel Dialog
                dialog.dismiss();
                // Cancel leaves this screen for home, using the same steps as onCloseDialog.
                clearBackStack();
                HomeFragment fragment = new HomeFragment();
                replaceFragment(fragment);
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onCancelCallBack(String dialogType, String statusKey) {

        // Behaves like onCloseReject: the dialog type and key are ignored, and each pending
        // ticket's dialog is shown again.
        if (ticketDetailsList.size() > 0) {

            String ticket_ID, status, subject, assignedTo, raisedTime;
            for (int i = 0; i < ticketDetailsList.size(); i++) {

                ticket_ID = ticketDetailsList.get(i).getTid();
                status = ticketDetailsList.get(i).getStatus();
                subject = ticketDetailsList.get(i).getSubject();
                assignedTo = ticketDetailsList.get(i).getAssigned();
                raisedTime = ticketDetailsList.get(i).getRisedtime();

                selectedTicket_isAssigned = assignedTo;

                showAlertDialog(ticket_ID, status, subject, assignedTo, raisedTime, userId);

            }
        }
    }

    /**
     * Non-cancelable dialog whose only button dismisses it and then does the same navigation and
     * locking as a successful raise.
     */
    public void showSuccessDialogWithTickIcon(String title, String desc, Context mContext) {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_success_with_icon_green);

        TextView title_tv = (TextView) dialog.findViewById(R.id.dialog_title_text);
        TextView desc_tv = (TextView) dialog.findViewById(R.id.dialog_desc_text);

        TextView no_tv = (TextView) dialog.findViewById(R.id.no_tv);

        title_tv.setText(title);
        desc_tv.setText(desc);


        no_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                Toast.makeText(getActivity(), getStringNamefromXml(R.string.complaint_raised_sucessfully), Toast.LENGTH_SHORT).show();

                //navigate to ticket listings page.
                Fragment fragment = new TicketsStatusFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Same queued pop-then-replace order as in RaiseNewTicket.
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentManager.popBackStack();
                fragmentTransaction.commit();

                //prevent the resubmitting of the ticket
                submit_button.setEnabled(false);
                completionView.setEnabled(false);
                comments_edittext.setEnabled(false);
                isSubmitBtnEnabled = false;

            }
        });


        dialog.show();

    }
}
