/*
 * Shows the user's raised tickets in a pull-to-refresh list and handles closing, reraising,
 * chatting and calling from each row. onCreateView reads the user id, mobile number, new-user flag
 * and call-center number from shared preferences, then fetches the call-center number and the
 * ticket list over Retrofit. The ticket response is copied into TicketDetailsModel rows and bound
 * by the inner MyBaseAdapter. A close or reraise click stores the row's ticket id and opens
 * CloseTicketDialogFragment; onCloseTicketconfirmed passes the confirmation to getTicketStatus,
 * which either calls closeTicket at once or opens RateEngineerDialog, whose rating returns through
 * onEngineerRated to closeTicket. Callbacks that touch the UI dismiss the progress dialog and
 * return early once the fragment has no activity.
 */
package com.drametix.fragment;

import android.Manifest;
import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.activity.MainActivity;
import com.drametix.activity.mychatactivity.RecyclerChatActivity;
import com.drametix.dialogFragments.CloseTicketDialogFragment;
import com.drametix.retrofit.API.CallEngineerAPI;
import com.drametix.retrofit.API.CloseTicketAPI;
import com.drametix.retrofit.API.GetCallCenterNumberAPI;
import com.drametix.retrofit.API.GetRaisedTicketsApi;
import com.drametix.retrofit.API.GetSpecificTicketStatus;
import com.drametix.retrofit.model.CallEnggResponseModel;
import com.drametix.retrofit.model.CustCareNumModel;
import com.drametix.retrofit.model.GenericResponseModel;
import com.drametix.retrofit.model.GetParticularTicketStatusModel;
import com.drametix.retrofit.model.GetTicketsResponseModel;
import com.drametix.retrofit.model.TicketDetailsModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.PermissionManager;
import com.drametix.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Displays the status of tickets raised by the user.
 * Also enables close ticket button based on status of the ticket.
 */

public class TicketsStatusFragment extends Fragment implements View.OnClickListener, CloseTicketDialogFragment.OnCloseTicketConfirmListener, RateEngineerDialog.OnRatingChangeListener, RateEngineerDialog.OnRateEngineerListener {

    private static final String TAG = "TicketsStatusFragment";
    private ListView listView;
    /**
     * Rebuilt as a new list at the start of every getRaisedTicketsStatus call and handed by
     * reference to a new adapter, so a fetch never appends to the rows of an earlier one.
     */
    private ArrayList<TicketDetailsModel> ticketsList;
    /**
     * Read once in onCreateView and reused by the refresh, call and close paths;
     * isLoggedInAsNewUser holds the string form of the stored flag, not a boolean.
     */
    private String mobileNumber, userId, isLoggedInAsNewUser, customerCareNumber;
    private RelativeLayout call_img_rl;
    private Typeface fontPlayBold, fontPlayRegular;
    private Dialog rankDialog;
    /**
     * Shared state between a row click and the asynchronous dialog and network callbacks that
     * follow it: the row click writes both values, getTicketStatus replaces
     * selectedTicket_isAssigned with the server's status, and closeTicket reads selected_ticketID
     * much later, so another row click in between would redirect the request.
     */
    private String selected_ticketID, selectedTicket_isAssigned;
    private View rootView;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private int mShortAnimationDuration;
    private Animator mCurrentAnimator;
    private TextView emptyView;

    private SwipeRefreshLayout swipeContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_ticket_status_enhanced, container, false);
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are never called, and
        // the call action in the toolbar would not appear.
        setHasOptionsMenu(true);
        // Initialize ImageLoader instance
        imageLoader = ImageLoader.getInstance();
        // Create configuration for ImageLoader (all options are optional)
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getActivity());
        // Initialize ImageLoader with created configuration.
        imageLoader.init(config);

        // Display options for ImageLoader
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new CircleBitmapDisplayer(20))
                .build();

        listView = (ListView) rootView.findViewById(R.id.ticket_status_listview);
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

        ((MainActivity) getActivity()).toolbar.setTitle(getResources().getString(R.string.tickets_status));
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh only goes to the network when a connection is present; otherwise a toast
                // is shown and the list is left as it was.
                if (Utils.isConnectedToInternet(getActivity())) {
                    refreshContent();
                } else {
                    Toast.makeText(getActivity(),getStringNamefromXml(R.string.internet_validation), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Empty strings are the defaults, so a user with nothing stored sends empty id and mobile
        // values to the ticket request.
        userId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
        mobileNumber = GenericSharedPrefsUtil.getPreference(getActivity(), "mobileNumber", "");
        // Defaults to "false"; the later contains("true") test means any stored value containing
        // "true" selects the new-connection request type.
        isLoggedInAsNewUser = GenericSharedPrefsUtil.getPreference(getActivity(), "isRegistered", "false");
        // This holds the number saved by an earlier run; the one fetched by getCallCenterNumber
        // below is written to preferences and only read here the next time the view is created.
        customerCareNumber = GenericSharedPrefsUtil.getPreference(getActivity(), "call_center_number", "");
        // call api to retrieve list of tickets

        if (Utils.isConnectedToInternet(getActivity())) {

            // Issued before the ticket request, but both are asynchronous, so their responses can
            // arrive in either order.
            getCallCenterNumber();

            // Picks the request type sent to the server: "newconnection" for a new user,
            // "registereduser" for everyone else.
            if (isLoggedInAsNewUser.contains("true")) {

                getRaisedTicketsStatus(userId, mobileNumber, "newconnection");

            } else
                getRaisedTicketsStatus(userId, mobileNumber, "registereduser");

        } else
            Toast.makeText(getActivity(), getStringNamefromXml(R.string.internet_validation), Toast.LENGTH_SHORT).show();

        return rootView;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View view) {

        // Handles clicks on the view with id call_img_rl by dialling the customer-care number.
        if (view.getId() == R.id.call_img_rl) {

            // Runs before makeCall, which only starts the call when CALL_PHONE is already granted
            // at that moment.
            PermissionManager.check(getActivity(), Manifest.permission.CALL_PHONE, 2);

            makeCall(customerCareNumber);
        }

    }

    // To refresh the list.
    private void refreshContent() {
        // Call api to refresh the list or data .

        if (isLoggedInAsNewUser.contains("true")) {

            getRaisedTicketsStatus(userId, mobileNumber, "newconnection");

        } else
            getRaisedTicketsStatus(userId, mobileNumber, "registereduser");
        // Stops the swipe spinner right after the request is issued, not when it completes; the
        // progress dialog shown by getRaisedTicketsStatus covers the wait.
        swipeContainer.setRefreshing(false);
    }

    /*
         * Makes a call.
         */
    private void makeCall(String customerCareNumber) {

        // ACTION_CALL dials directly instead of opening the dialer, which is why the CALL_PHONE
        // permission is checked below.
        Intent call = new Intent(Intent.ACTION_CALL);
        // With a non-null number, e.g. "1800", the intent gets the URI "tel:1800" and the call
        // starts only if CALL_PHONE is granted; if it is not, the method returns without any
        // message.
        if (customerCareNumber != null) {
            call.setData(Uri.parse("tel:" + customerCareNumber));

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

        }

        startActivity(call);
    }

    @Override
    public void onCloseTicketconfirmed(String statusKey, String statusVal) {

        // statusKey is not used; statusVal ("yes" to close, "no" to reraise) is forwarded with the
        // ticket id saved by the row click.
        getTicketStatus(selected_ticketID, statusVal);
    }

    @Override
    public void onEngineerRated(String rating, String feedback) {

        // A rating always closes the ticket: closeFlag is "yes" whatever the dialog reported, and
        // feedback is not sent.
        closeTicket(userId, selected_ticketID, rating, "yes", "Closing ticket...");
    }

    /**
     * Cancel and reject leave the saved ticket id and status in place; the next row click
     * overwrites them.
     */
    @Override
    public void onCancelCallBack(String ticketId, String statusVal) {

    }

    @Override
    public void onCloseReject(String ticketId, String statusVal) {

    }

    private String getColoredSpanned(String text, String color) {
        // Builds an HTML font tag string, e.g. ("Open", "red") gives "<font
        // color=red>Open</font>"; the text is not escaped.
        return "<font color=" + color + ">" + text + "</font>";
    }

    @Override
    public void onEngineerRatingChanged(String rating) {

    }


    /**
     * Binds each TicketDetailsModel to a list row and wires the row's chat, close, reraise, image
     * and call controls to the enclosing fragment's methods and shared fields.
     */
    public class MyBaseAdapter extends BaseAdapter {

        Context context;
        /**
         * The empty list created here is replaced by the constructor's argument, so the adapter
         * reads the fragment's ticketsList directly.
         */
        ArrayList<TicketDetailsModel> myList = new ArrayList<TicketDetailsModel>();

        LayoutInflater inflater;

        /**
         * Written when the engineer picture is tapped.
         */
        private Uri myUri = null;


        public MyBaseAdapter(Context context, ArrayList<TicketDetailsModel> ticketsList) {

            this.myList = ticketsList;
            this.context = context;


            // The inflater is only created for a non-null context; getView inflates rows with it.
            if (context != null) {
                inflater = LayoutInflater.from(this.context);
            }


        }


        @Override
        public int getCount() {
            // Reflects the list the adapter was given; when it is empty the ListView shows no
            // rows.
            return myList.size();
        }

        @Override
        public TicketDetailsModel getItem(int position) {
            return myList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell tickets apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            MyViewHolder holder;

            // View-holder recycling: a new row is inflated and its child views looked up once,
            // later bindings reuse the holder stored in the tag, so every branch below must set
            // each view's state again.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.list_item_ticket_status_enhanced, parent, false);

                holder = new MyViewHolder(convertView);

                convertView.setTag(holder);
            } else
                holder = (MyViewHolder) convertView.getTag();


            // Captured as final so each click listener below acts on the ticket this row showed
            // when it was bound.
            final TicketDetailsModel currentListData = getItem(position);

            // An empty mobile string shows "Not Available"; the call listeners below test the same
            // empty string before dialling.
            if (currentListData.getEmpmobile().equals("")) {

                holder.call_engineer_tv.setText("Not Available");
            } else {
                holder.call_engineer_tv.setText(currentListData.getEmpmobile());
            }

            // set image
            if (!(currentListData.getEmpimg().isEmpty())) {

                imageLoader.displayImage(currentListData.getEmpimg(), holder.fieldEngineerPic, displayOptions);

            } else

                imageLoader.displayImage("drawable://" + R.mipmap.default_profile, holder.fieldEngineerPic);

            // if subject contains new connection then closing the ticket is not available.
            if (currentListData.getSubject().contains("new connection")) {
                // New-connection tickets cannot be closed here but keep chat and calling; this
                // check runs before the status test, so it wins even for a resolved ticket.
                holder.closeTicketBtn.setEnabled(false);
                holder.closeTicketBtn.setTextColor(Color.parseColor("#234F7B"));
                holder.call_engineer_tv.setEnabled(true);
                holder.call_engg_label.setEnabled(true);
                holder.chatImageView.setVisibility(View.VISIBLE);
            } else if (currentListData.getStatus().equals("resolved")) {

                // Resolved tickets lose chat, closing and calling, and the close text gets a
                // colour different from the one used for active rows.
                holder.chatImageView.setVisibility(View.GONE);
                holder.closeTicketBtn.setEnabled(false);
                holder.closeTicketBtn.setTextColor(Color.parseColor("#DAE9F1"));
                holder.call_engineer_tv.setEnabled(false);
                holder.call_engg_label.setEnabled(false);

            } else {

                // For other statuses, "available" hides chat, every other status shows it, and
                // closing and calling are enabled.
                if (currentListData.getStatus().equals("available")) {
                    holder.chatImageView.setVisibility(View.GONE);
                } else {
                    holder.chatImageView.setVisibility(View.VISIBLE);
                }

                holder.closeTicketBtn.setTextColor(Color.parseColor("#234F7B"));
                holder.call_engineer_tv.setEnabled(true);
                holder.call_engg_label.setEnabled(true);
                holder.closeTicketBtn.setEnabled(true);

            }

            holder.chatImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The chat screen is a Fragment that receives the ticket id through its
                    // arguments bundle under "ticketId".
                    final String ticketId = currentListData.getTid();

                    final Fragment chatFragment = new RecyclerChatActivity();
                    // set your bundle here
                    Bundle bundle = new Bundle();
                    bundle.putString("ticketId", ticketId);

                    SharedPreferences shared = getActivity().getSharedPreferences("ticketIdForChat", Context.MODE_PRIVATE);
                    // commit() writes synchronously, so the "ticketIdForChat" preferences are
                    // empty before the chat fragment starts.
                    shared.edit().clear().commit();

                    chatFragment.setArguments(bundle);
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Chat");
                    // addToBackStack
                    replaceFragmentStack(chatFragment);
                }
            });
            // Stores the row's ticket id and assignment before opening the confirm dialog, because
            // the dialog's callback only receives a status value and relies on these fields.
            holder.closeTicketBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    selected_ticketID = currentListData.getTid();
                    selectedTicket_isAssigned = currentListData.getAssigned();

                    // Both branches open the dialog with "yes", so the assignment value does not
                    // change what happens here.
                    if (!currentListData.getAssigned().equals("")) {
                        dialogConfirmCloseTicket("yes");
                    } else
                        dialogConfirmCloseTicket("yes");
                }
            });


            holder.reraiseTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    selected_ticketID = currentListData.getTid();
                    selectedTicket_isAssigned = currentListData.getAssigned();
                    // "no" marks the reraise path; getTicketStatus reraises unless the ticket is
                    // now "pending" or "transfered".
                    dialogConfirmCloseTicket("no");
                }
            });

            holder.fieldEngineerPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The picture opens in a dialog only when its URL contains "jpeg"; for the
                    // empty URL of the default picture, or any other address, the tap does
                    // nothing.
                    if (currentListData.getEmpimg().contains("jpeg")) {
                        myUri = Uri.parse(currentListData.getEmpimg());
                        showAlertDialog(currentListData.getEmpimg());
                    }
                }
            });

            holder.call_engineer_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The phone text and its label below share the same behaviour: dial the
                    // engineer's mobile, or show a toast when no engineer has taken the ticket
                    // yet.
                    PermissionManager.check(getActivity(), Manifest.permission.CALL_PHONE, 2);
                    if (!currentListData.getEmpmobile().equals("")) {

                        makeCall(currentListData.getEmpmobile());

                    } else {
                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.ticket_is_not_taken), Toast.LENGTH_SHORT).show();

                    }

                }
            });

            holder.call_engg_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    PermissionManager.check(getActivity(), Manifest.permission.CALL_PHONE, 2);
                    if (!currentListData.getEmpmobile().equals("")) {

                        makeCall(currentListData.getEmpmobile());

                    } else {
                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.ticket_is_not_taken), Toast.LENGTH_SHORT).show();

                    }

                }
            });

            holder.ticketDesc.setText(currentListData.getSubject());
            holder.ticketId.setText(currentListData.getTid());

            // Reraise is shown only for "jobdone"; every other status hides it, so a recycled row
            // does not keep the button of the ticket it showed before.
            holder.reraiseTicket.setVisibility(View.GONE);
            // Status matching is exact and case sensitive: "resolved", "PENDING", "jobdone" and
            // "available" get their own text, anything else is shown as the raw server value, e.g.
            // "closed" stays "closed".
            if (currentListData.getStatus().equals("resolved")) {
                holder.ticket_status.setText(getStringNamefromXml(R.string.resolved));
                holder.reraiseTicket.setVisibility(View.GONE);
            } else if (currentListData.getStatus().equals("PENDING")) {
                holder.ticket_status.setText(getStringNamefromXml(R.string.pending));
            } else if (currentListData.getStatus().equals("jobdone")) {
                holder.ticket_status.setText("jobdone");
                holder.reraiseTicket.setVisibility(View.VISIBLE);
            } else if (currentListData.getStatus().equals("available")) {
                holder.ticket_status.setText(getStringNamefromXml(R.string.available));
            } else {

                holder.ticket_status.setText(currentListData.getStatus());
            }


            // Unlike the mobile check above, this uses isEmpty(), and the fallback text differs in
            // case ("Not available").
            if (currentListData.getEmpname().isEmpty()) {
                holder.ticket_taken_by.setText("Not available");
            } else {
                holder.ticket_taken_by.setText(currentListData.getEmpname());
            }
            // The raised and solved times are shown exactly as the server sent them.
            holder.ticketRaiseTime_tv.setText(currentListData.getRisedtime());
            holder.timeTaken_tv.setText(currentListData.getSolvedtime());


            return convertView;
        }

        /**
         * Caches the row's child views so getView does not repeat findViewById on each bind;
         * tkt_raised_time, tkt_time_taken and engineer_phone are never assigned here and stay
         * null.
         */
        private class MyViewHolder {

            TextView ticketDesc, ticketId;
            TextView ticket_status, tkt_raised_time;
            TextView ticket_taken_by, tkt_time_taken;
            TextView reraiseTicket, call_engineer_tv, engineer_phone;
            private final TextView ticketRaiseTime_tv, timeTaken_tv;
            private final TextView call_engg_label, closeTicketBtn;
            ImageView fieldEngineerPic, chatImageView;

            public MyViewHolder(View v) {


                ticketDesc = (TextView) v.findViewById(R.id.tkt_style_value);
                ticket_status = (TextView) v.findViewById(R.id.tkt_status_value);
                ticket_taken_by = (TextView) v.findViewById(R.id.assigned_to_value);
                ticketRaiseTime_tv = (TextView) v.findViewById(R.id.tkt_raised_time_value);
                timeTaken_tv = (TextView) v.findViewById(R.id.tkt_time_taken_value);
                closeTicketBtn = (TextView) v.findViewById(R.id.tkt_close_btn);
                reraiseTicket = (TextView) v.findViewById(R.id.reraise_ticket);
                call_engineer_tv = (TextView) v.findViewById(R.id.call_engineer);
                fieldEngineerPic = (ImageView) v.findViewById(R.id.imageView);
                chatImageView = (ImageView) v.findViewById(R.id.imageView4);
                ticketId = (TextView) v.findViewById(R.id.tkt_id_value);
                call_engg_label = (TextView) v.findViewById(R.id.phone_label);
            }

        }
    }

    /**
     * Fetches the URL's content synchronously and builds a Drawable from the stream; any
     * exception, including a content type that is not a stream, returns null.
     */
    public static Drawable LoadImageFromWebOperations(String url) {
        try {
            // This is blocking network I/O, and Android raises NetworkOnMainThreadException when
            // it runs on the main thread, so callers must use a background thread.
            InputStream is = (InputStream) new URL(url).getContent();
            return Drawable.createFromStream(is, "src name");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows the engineer picture full size in a CustomDialogFragment, under the same
     * "fragment_alert" tag the other dialogs here use.
     */
    private void showAlertDialog(String image) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        CustomDialogFragment alertDialog = CustomDialogFragment.newInstance(image);
        alertDialog.show(fm, "fragment_alert");
    }

    /**
     * Opens an HTTP connection and decodes the body into a Bitmap; an IOException returns null,
     * and BitmapFactory also returns null when the bytes are not an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            // The cast assumes an http or https URL; openConnection for another scheme gives a
            // connection type that fails this cast.
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * Retrieves tickets raised by the user.
     */

    private void getRaisedTicketsStatus(String userId, String mobileNumber, String usrType) {

        // Cleared before the request so the response fills a fresh list; if the fragment has no
        // activity, no request is sent and the old adapter keeps its own list.
        ticketsList = new ArrayList<>();


        // initializing part
        final String TICKET_BASE_URL = "https://api.example/prod/Apis/";

        RestAdapter retrofit = null;

        if (getActivity() != null && this != null) {

            // The progress dialog is dismissed in both the success and the failure callback below.
            Utils.showProgressDialog(getActivity(), getStringNamefromXml(R.string.fetching_tickets));

            retrofit = new RestAdapter.Builder()
                    .setEndpoint(TICKET_BASE_URL).build();


            GetRaisedTicketsApi api = retrofit.create(GetRaisedTicketsApi.class);

            // The request carries the user id, mobile number, request type and a fixed "300"
            // argument; Retrofit runs it off the main thread and calls back on the main thread.
            api.GetTicketsRaised(userId, mobileNumber, usrType, "300", new Callback<GetTicketsResponseModel>() {
                @Override
                public void success(GetTicketsResponseModel ticketsresponse, Response response) {

                    // Dismissal comes before the attachment check so the dialog is closed even
                    // when the fragment has been detached.
                    Utils.dismissDialog(getActivity());
                    if (getActivity() == null)
                        return;


                    // A null response leaves the previous adapter and rows on screen.
                    if (ticketsresponse != null) {
                        if (ticketsresponse.getBody() != null && ticketsresponse.getBody().size() > 0) {

                            // Copies every server item field by field into a new
                            // TicketDetailsModel, so the adapter works on its own model objects
                            // rather than the response body.
                            for (int i = 0; i < ticketsresponse.getBody().size(); i++) {
                                TicketDetailsModel tktData = new TicketDetailsModel();

                                tktData.setTid(ticketsresponse.getBody().get(i).getTid());
                                tktData.setStatus(ticketsresponse.getBody().get(i).getStatus());
                                tktData.setSubject(ticketsresponse.getBody().get(i).getSubject());
                                tktData.setAssigned(ticketsresponse.getBody().get(i).getAssigned());


                                tktData.setRisedtime(ticketsresponse.getBody().get(i).getRisedtime());
                                tktData.setSolvedtime(ticketsresponse.getBody().get(i).getSolvedtime());
                                tktData.setEmpimg(ticketsresponse.getBody().get(i).getEmpimg());
                                tktData.setEmpname(ticketsresponse.getBody().get(i).getEmpname());
                                tktData.setEmpmobile(ticketsresponse.getBody().get(i).getEmpmobile());
                                ticketsList.add(tktData);
                            }


                            // A new adapter is set on each fetch instead of updating the old one,
                            // e.g. two tickets after a refresh that had three gives exactly two
                            // rows.
                            final MyBaseAdapter adapter = new MyBaseAdapter(getActivity(), ticketsList);

                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        } else {

                            // An empty or missing body still installs an adapter over the empty
                            // list, so rows from an earlier fetch are cleared.
                            Toast.makeText(getActivity(), "No tickets found", Toast.LENGTH_SHORT).show();

                            final MyBaseAdapter adapter = new MyBaseAdapter(getActivity(), ticketsList);

                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        }

                    }

                }

                @Override
                public void failure(RetrofitError error) {

                    Utils.dismissDialog(getActivity());
                    if (getActivity() == null)
                        return;
                    // Any network or parse failure gives the same generic server-error toast and
                    // leaves the list as it was.
                    Toast.makeText(getActivity(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();

                }
            });
        }

    }

    /*
    *
    * Close the ticket.
    * */

    private void closeTicket(String userId, String ticketId, String rating, String closeFlag, String message) {

        // initializing part
        final String TICKET_BASE_URL = "https://api.example/prod/Apis/";

        RestAdapter retrofit = null;

        // The caller's message is shown, so the same request reads "Closing ticket..." or "Raising
        // ticket..." depending on closeFlag.
        Utils.showProgressDialog(getActivity(), message);

        retrofit = new RestAdapter.Builder()
                .setEndpoint(TICKET_BASE_URL).build();

        CloseTicketAPI api = retrofit.create(CloseTicketAPI.class);


        // closeFlag "yes" closes the ticket and "no" reraises it; rating is the string sent with
        // it, "0" for a reraise, "5" for a direct close or the value from the rating dialog.
        api.closeTicketKV(userId, ticketId, rating, closeFlag, new Callback<GenericResponseModel>() {
            @Override
            public void success(GenericResponseModel closeTicketResponse, Response response) {

                Utils.dismissDialog(getActivity());
                if (getActivity() == null)
                    return;

                if (closeTicketResponse != null) {

                    // The result is decided by matching the server's error-message text, so a
                    // change in that wording changes which branch runs.
                    String closeTktErrorMsg = closeTicketResponse.getStatus().getErr_msg();

                    // A message containing this phrase shows the closing-error toast and leaves
                    // the list untouched.
                    if (closeTktErrorMsg.contains("Error while closing the ticket")) {

                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.error_closing_ticket), Toast.LENGTH_SHORT).show();

                    } else if (closeTktErrorMsg.equals("Ticket Closed Successfully")) {
                        {

                            // After a close, a new user stays here and sees the list reloaded,
                            // while a registered user gets a dialog whose OK button leaves for the
                            // home screen.
                            if (isLoggedInAsNewUser.contains("true")) {

                                getRaisedTicketsStatus(TicketsStatusFragment.this.userId, mobileNumber, "newconnection");

                            } else {

                                showFailureDialog("Success!", "Complaint closed.");

                            }
                        }
                    } else if (closeTktErrorMsg.contains("become pending Successfully")) {


                        // A reraise always ends in the dialog that returns to the home screen; a
                        // message matching none of the three patterns shows nothing.
                        showFailureDialog("Success!", "Complaint Reraised Succesfully.");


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
     * Shows a non-cancellable dialog with the given heading and text; despite the name it also
     * reports successes, and its only button clears the back stack and replaces the content with
     * HomeFragment.
     */
    public void showFailureDialog(String headingTxt, String descTxt) {

        final Dialog failDialog = new Dialog(getActivity());
        failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside taps are ignored, so the OK button is the only way out and
        // navigation home always happens.
        failDialog.setCancelable(false);
        failDialog.setContentView(R.layout.dialog_failure);

        TextView heading = (TextView) failDialog.findViewById(R.id.dialog_title_text);
        TextView desc = (TextView) failDialog.findViewById(R.id.dialog_desc_text);
        TextView tvOk = (TextView) failDialog.findViewById(R.id.no_tv);

        heading.setText(headingTxt);
        desc.setText(descTxt);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                failDialog.dismiss();

                // The back stack is emptied before the replace so pressing back from the home
                // screen does not return to this list or the chat screen.
                clearBackStack();
                HomeFragment newFragment = new HomeFragment();
                replaceFragment(newFragment);

            }

        });

        failDialog.show();

    }

    /**
     * This methos is used to clear back stack to clear the past fragments.
     */
    private void clearBackStack() {

        FragmentManager manager = getActivity().getSupportFragmentManager();

        // The count is read once; popBackStack queues an asynchronous pop, so with three entries
        // the loop queues three pops and the count does not change while it runs.
        int count = manager.getBackStackEntryCount();

        for (int i = 0; i < count; i++) {
            manager.popBackStack();
        }
    }

    /**
     * Used to replace current fragment to new Fragment without adding it to the backstack.
     *
     * @param nextFragment
     */
    public void replaceFragment(Fragment nextFragment) {
        // Requires an attached activity; commit() throws if it is called after the activity has
        // saved its state.
        android.support.v4.app.FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_frame, nextFragment);
        transaction.commit();
    }


    /**
     * Adds the transaction to the back stack under the fragment's toString() so back returns here;
     * commitAllowingStateLoss does not throw after state saving, but the change can be lost if the
     * activity is restored.
     */
    public void replaceFragmentStack(Fragment nextFragment) {
        android.support.v4.app.FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, nextFragment);
        transaction.addToBackStack(nextFragment.toString());
        transaction.commitAllowingStateLoss();
    }

    /**
     * closeStatus is "yes" from the close button and "no" from the reraise button; the dialog
     * receives it under "statuskey", along with "isFromFragment" set to "closeTicket".
     */
    private void dialogConfirmCloseTicket(String closeStatus) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("isFromFragment", "closeTicket");
        bundle.putString("statuskey", closeStatus);

        CloseTicketDialogFragment closeTicketDialogFragment = new CloseTicketDialogFragment();
        closeTicketDialogFragment.setArguments(bundle);
        // The target fragment link is how the dialog reaches this fragment's listener methods once
        // it has been shown.
        closeTicketDialogFragment.setTargetFragment(TicketsStatusFragment.this, 0);
        closeTicketDialogFragment.show(fm, "fragment_alert");
    }

    /**
     * Opens the rating dialog with the user id; a submitted rating returns through
     * onEngineerRated, which closes the ticket saved in selected_ticketID.
     */
    private void dialogRateEngineer() {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);

        RateEngineerDialog rateEngineerDialog = new RateEngineerDialog();
        rateEngineerDialog.setArguments(bundle);
        rateEngineerDialog.setTargetFragment(TicketsStatusFragment.this, 0);
        rateEngineerDialog.show(fm, "fragment_alert");
    }

    private void getCallCenterNumber() {

        // initializing part
        final String TICKET_BASE_URL = "https://api.example/custapi/";

        RestAdapter retrofit = null;


        // Uses a different endpoint from the ticket requests and shows no progress dialog of its
        // own.
        retrofit = new RestAdapter.Builder()
                .setEndpoint(TICKET_BASE_URL).build();

        GetCallCenterNumberAPI api = retrofit.create(GetCallCenterNumberAPI.class);

        api.getCallCenterNumber(new Callback<CustCareNumModel>() {
            @Override
            public void success(CustCareNumModel responseCustCareNum, Response response) {
                // Dismisses a progress dialog through Utils even though this request did not open
                // one.
                Utils.dismissDialog(getActivity());
                if (getActivity() == null)
                    return;

                if (responseCustCareNum != null) {

                    String number = responseCustCareNum.getCustcare();

                    // Only stored in preferences; customerCareNumber in memory keeps the value
                    // read in onCreateView until the view is created again.
                    GenericSharedPrefsUtil.storePreference(getActivity(), "call_center_number", number);
                }
            }

            @Override
            public void failure(RetrofitError error) {

                Utils.dismissDialog(getActivity());
                if (getActivity() == null)
                    return;
                // A failure here shows the same server-error toast as a failed ticket fetch, so
                // one screen open can show two toasts.
                Toast.makeText(getActivity(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();


            }

        });


    }

    /**
     * This interface method creates your own custom menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates with the activity's MenuInflater rather than the one passed in, then lets the
        // superclass add its items.
        getActivity().getMenuInflater().inflate(R.menu.ticket_status_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * This methos gets called whenever user clicks on any of menu item.
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The call action returns true to mark the event as handled; every other item is passed to
        // the superclass.
        if (item.getItemId() == R.id.action_call) {

            PermissionManager.check(getActivity(), Manifest.permission.CALL_PHONE, 2);

            makeCall(customerCareNumber);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    /***
     * Get status of a specific ticket.
     * @param ticket_ID
     */

    private void getTicketStatus(String ticket_ID, final String statusVal) {

        // initializing part
        final String TICKET_BASE_URL = "https://api.example/prod/Apis/";

        RestAdapter retrofit = null;


        // A new RestAdapter is built for every status check, as in the other request methods here.
        retrofit = new RestAdapter.Builder()
                .setEndpoint(TICKET_BASE_URL).build();

        GetSpecificTicketStatus api = retrofit.create(GetSpecificTicketStatus.class);

        // Asks the server for the ticket's current status, so the next step depends on that status
        // and not on the status shown in the list row.
        api.getSpecificTicketStatus(ticket_ID, new Callback<GetParticularTicketStatusModel>() {
            @Override
            public void success(GetParticularTicketStatusModel ticketStatusResponse, Response response) {

                // No progress dialog was opened by this method; this dismisses one opened earlier,
                // if Utils is showing any.
                Utils.dismissDialog(getActivity());
                if (getActivity() == null)
                    return;

                if (ticketStatusResponse.getBody() != null) {


                    // The body is the ticket's current status. It overwrites the value stored by
                    // the row click, and it picks the path. "pending" or "transfered" opens the
                    // rating dialog, which closes the ticket through onEngineerRated. "jobdone"
                    // with "no" reraises with rating "0". "jobdone" with "yes" opens the rating
                    // dialog. Any other status reraises with rating "0" on "no", and on "yes"
                    // closes at once with rating "5".
                    selectedTicket_isAssigned = ticketStatusResponse.getBody();

                    if (selectedTicket_isAssigned.equals("pending") || selectedTicket_isAssigned.equals("transfered")) {

                        dialogRateEngineer();
                    } else if (selectedTicket_isAssigned.equals("jobdone")) {

                        if (statusVal.equals("no")) {

                            closeTicket(userId, selected_ticketID, "0", statusVal, "Raising ticket...");
                        } else

                            dialogRateEngineer();
                    } else if (statusVal.equals("no")) {

                        closeTicket(userId, selected_ticketID, "0", statusVal, "Raising ticket...");
                    } else

                        closeTicket(userId, selected_ticketID, "5", "yes", "Closing ticket...");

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
     * Sends the given string to the call-engineer endpoint; both callbacks are empty, so the
     * response and any failure are ignored.
     */
    private void startCall(String string) {

        // initializing part
        final String TICKET_BASE_URL = "https://api.example/custapi/";

        RestAdapter retrofit = null;

        retrofit = new RestAdapter.Builder()
                .setEndpoint(TICKET_BASE_URL).build();

        CallEngineerAPI api = retrofit.create(CallEngineerAPI.class);

        api.callEngineer(string, new Callback<CallEnggResponseModel>() {
            @Override
            public void success(CallEnggResponseModel callEnggResponseModel, Response response) {


            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Used to get the string from strings.xml
     *
     * @param id
     * @return
     */
    public String getStringNamefromXml(int id) {
        // Goes through the activity's resources, so it requires the fragment to be attached.
        return getActivity().getResources().getString(id);
    }

}
