/*
 * Runs a single-ticket chat screen as a support Fragment. Stored messages are loaded from a local
 * SQLite-backed adapter into an insertion-ordered map, and a RecyclerView shows that map through a
 * parallel key list. Outgoing text, image, file, contact and location messages are first inserted
 * locally as NOTSENT under a key made of the current milliseconds plus a four-digit random number;
 * text, camera images and documents are then posted through Retrofit, and the callback rewrites
 * the stored status. Incoming push payloads are posted to a Handler, skipped if their random-time
 * value is already stored, and turned into messages, with image and file attachments downloaded
 * first in AsyncTasks. The chat box stays hidden until a ticket id comes from preferences, the
 * fragment arguments or a pending-ticket lookup, and much of the work goes through the static
 * sRecyclerActivity set in onCreateView.
 */
package com.drametix.activity.mychatactivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import com.drametix.R;
import com.drametix.activity.MainActivity;
import com.drametix.fragment.chatmodule.adapter.RecyclerMessengerAdapter;
import com.drametix.fragment.chatmodule.chatdb.ChatDBAdapter;
import com.drametix.fragment.chatmodule.chatdb.ChatSqliteHelper;
import com.drametix.fragment.chatmodule.interfaces.OnBottomReachedListener;
import com.drametix.fragment.chatmodule.interfaces.OnItemLongClickListener;
import com.drametix.fragment.chatmodule.vo.ChatHelper;
import com.drametix.fragment.chatmodule.vo.ChatMessage;
import com.drametix.retrofit.API.CheckPendingTicketStatus;
import com.drametix.retrofit.API.SendingChatMessage;
import com.drametix.retrofit.model.CheckForPendingTicketsModel;
import com.drametix.retrofit.model.TicketDetailsModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.PermissionManager;
import com.drametix.util.Utils;
import com.google.firebase.iid.FirebaseInstanceId;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Besides being the chat Fragment, the class takes item long-click callbacks from the adapter and
 * positive, negative and neutral results from an alert dialog helper; of these, onPositiveClick is
 * the one with behaviour, deleting the multi-selected messages.
 */
public class RecyclerChatActivity extends Fragment implements OnItemLongClickListener, AlertDialogHelper.AlertDialogListener {
    boolean isMine = true; // true:mine false;other's
    /**
     * Set true in onStart and false in onStop, so it shows whether an instance of this screen is
     * currently started; being static, one flag is shared by all instances.
     */
    public static boolean active = false;
    ImageView mAttachView;
    /**
     * Request code for the gallery chooser started from the bottom sheet; onActivityResult matches
     * it together with RESULT_OK. It has the same value as SENT, but the two are used in unrelated
     * places.
     */
    private static final int SELECT_PICTURE = 1;
    /**
     * Delivery states stored with each message: outgoing rows are inserted as NOTSENT and the
     * upload callback in fetchChatData writes SENT or NOTSENT against the message's random-time
     * key, while received messages are inserted directly as SENT.
     */
    public static final int SENT = 1;
    public static final int NOTSENT = 0;
    private static final int SUCCESS = 2;
    private static final int VIEWED = 3;
    public RecyclerView recyclerView;
    ChatDBAdapter mDbAdapter;
    public RecyclerMessengerAdapter mAdapter;
    /**
     * Remembers the chat type constant of the most recent message sent from this screen; each send
     * path sets it after clearing the input.
     */
    int messageCase;
    TextView ticketIdText;
    static RecyclerChatActivity thisInstance;
    Button pullSqliteBtn, sqliteClear;
    EditText appId;
    private EditText editText;
    Random mRandom;
    /**
     * Request code passed with the READ_CONTACTS request and matched in
     * onRequestPermissionsResult, where a grant opens the contact picker.
     */
    public static final int REQUEST_READ_CONTACTS = 79;
    private String contactID;
    private TextView showTicketId;

    private LinearLayout mRevealView;
    /**
     * True while the reveal panel is collapsed; initRest reads it to choose between opening and
     * closing the circular reveal, and flips it.
     */
    private boolean hidden = true;

    LinearLayout chatBoxLayout;
    private View btnSend;
    private static final String TAG = "RecyclerChatActivity";

    private static final int REQUEST_CODE_PICK_CONTACTS = 4;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Static handle to the instance whose onCreateView ran last. The static bottom sheet, the
     * receive handler and the send helpers go through it, and it is what the image, contact and
     * location screens receive through setChatFragment, so its editText, ticketIdVal and adapter
     * are the ones that change.
     */
    public static RecyclerChatActivity sRecyclerActivity;
    private static final int PICKFILE = 15;
    boolean ticketOpen = false;
    private ImageButton photo_btn, video_btn, location_btn, contact_btn, gallery_btn, audio_btn;


    String mobileNumber, userId, operatorID;
    /**
     * Ticket the chat is bound to; while it is null the attach and send buttons show a toast
     * instead of acting. It is sent with every upload and passed to the image, contact and
     * location screens.
     */
    public String ticketIdVal;
    ActionMode mActionMode;
    Menu context_menu;
    boolean isMultiSelect = false;
    /**
     * Messages keyed by their random-time string, kept in insertion order by the LinkedHashMap.
     * The adapter turns a list position into a key through mAdapter.mKeys, so every add, delete or
     * clear must update both this map and that list, or positions will point at missing keys.
     */
    public LinkedHashMap<String, ChatMessage> chatMessages;
    /**
     * Messages picked while the action mode is active; membership is tested with contains, so
     * toggling relies on ChatMessage equality. The list is replaced with a fresh one when the
     * action mode ends.
     */
    LinkedList<ChatMessage> multiselect_list = new LinkedList<>();


    /**
     * Inclusive bounds for randomInteger; with 1000 and 5999 every random suffix appended to a key
     * has exactly four digits.
     */
    int START = 1000;
    int END = 5999;

    /**
     * Together with onStop, keeps the static active flag in step with the fragment's started
     * lifetime.
     */
    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Builds the screen: reads user, mobile and operator ids from shared preferences, loads all
     * stored messages into the adapter, wires tap, long-press, attach, send and debug buttons,
     * replays a message passed in the launching intent, and finally decides which ticket the chat
     * belongs to. The chat box and send button start hidden and are shown by initChat once a
     * ticket id is known.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_recycler_chat, container, false);
        // Assigned first so that the handler, the bottom sheet and the screens created below reach
        // this instance.
        sRecyclerActivity = this;
        ticketIdText = (TextView) view.findViewById(R.id.showTicketId);
        userId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
        mobileNumber = GenericSharedPrefsUtil.getPreference(getActivity(), "mobileNumber", "");
        operatorID = GenericSharedPrefsUtil.getPreference(getActivity(), "operatorId", "");
        pullSqliteBtn = (Button) view.findViewById(R.id.sqlite_pull);
        appId = (EditText) view.findViewById(R.id.app_id);
        chatBoxLayout = (LinearLayout) view.findViewById(R.id.linear_chatbox);
        btnSend = view.findViewById(R.id.btn_chat_send);
        // Hidden here and made visible by initChat; when no ticket is found they stay hidden and
        // chatError explains why.
        chatBoxLayout.setVisibility(View.GONE);
        btnSend.setVisibility(View.GONE);
        // Asks for storage write permission without waiting for the answer; the request goes
        // through the activity with request code 1, which this fragment's
        // onRequestPermissionsResult passes to its default case.
        isStoragePermissionGranted();
        mRandom = new Random();
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        editText = (EditText) view.findViewById(R.id.msg_type);
        mAttachView = (ImageView) view.findViewById(R.id.attach);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        showTicketId = (TextView) view.findViewById(R.id.showTicketId);
        sqliteClear = (Button) view.findViewById(R.id.sqlite_clear);
        myBottomSheet = BottomSheetFragment.newInstance("Modal Bottom Sheet");
        // The database adapter is created from the activity and given this fragment;
        // getAllChatMessages then supplies the map that is handed to the recycler adapter, and
        // refreshAdapter later reassigns the adapter's map to this field.
        mDbAdapter = new ChatDBAdapter(MainActivity.activtiy);
        mDbAdapter.setChatFragment(RecyclerChatActivity.this);
        chatMessages = mDbAdapter.getAllChatMessages();

        mAdapter = new RecyclerMessengerAdapter(MainActivity.activtiy, chatMessages);
        LinearLayoutManager verticalLayoutmanager = new LinearLayoutManager(MainActivity.activtiy.getApplicationContext());
        // Stacks items from the bottom, so a short conversation sits just above the input row
        // instead of at the top of the list.
        verticalLayoutmanager.setStackFromEnd(true);
        recyclerView.setLayoutManager(verticalLayoutmanager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setOnLongClickListener(RecyclerChatActivity.this);
        // Guarded because size minus one would be -1 for an empty history.
        if (chatMessages.size() > 0)
            recyclerView.smoothScrollToPosition(chatMessages.size() - 1);
        recyclerView.setAdapter(mAdapter);
        initHoverView();
        ((MainActivity) getActivity()).ensureLocationOn(new MainActivity.OnLocationEnabledListener() {
            @Override
            public void onLocationEnabled() {
            }
        });

        // Debug clear: wipes the database rows, the map and the adapter's key list together, then
        // redraws; leaving any one of them populated would leave positions and keys out of step.
        sqliteClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDbAdapter.clearDB();
                chatMessages.clear();
                mAdapter.mKeys.clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        // Tap and long-press handling on list rows. Outside multi-select a tap opens the
        // attachment by file type: a map for locations, a viewer app for documents, the contact
        // screen for contacts and the image dialog for pictures; taps on plain text do nothing.
        // During multi-select a tap toggles the row's selection instead.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(MainActivity.activtiy, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                ChatMessage message;
                if (!isMultiSelect) {
                    // The adapter position is turned into a key through mKeys and then into the
                    // message through the map.
                    message = chatMessages.get(mAdapter.mKeys.get(position));

                    if (RecyclerMessengerAdapter.CASEMAP == message.getmFileType()) {
                        String jsonLocation = message.getJsonData();
                        // Both default to 0, so malformed or missing coordinates still launch a
                        // map at 0,0 rather than failing.
                        double latitude = 0;
                        double longitude = 0;
                        try {
                            JSONObject locationObj = new JSONObject(jsonLocation);
                            latitude = Double.parseDouble(locationObj.optString("latitude"));
                            longitude = Double.parseDouble(locationObj.optString("longitude"));
                        } catch (Exception exe) {
                        }


                        String uri = "geo:" + latitude + "," + longitude;
                        uri = "geo:" + latitude + "," + longitude + "?q=" + Uri.encode(latitude + "," + longitude + "(I'm Here!)") + "&z=16";

                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(mapIntent);
                    } else if (RecyclerMessengerAdapter.CASEFILE == message.getmFileType()) {
                        try {
                            String jsonFile = message.getJsonData();
                            String mimetype = "";
                            JSONObject obj = new JSONObject(jsonFile);
                            String filetype = obj.optString("extension");
                            String path = obj.optString("path");
                            String filename = obj.optString("filename");
                            if (filetype.equals("doc")) {
                                mimetype = "application/msword";
                            } else if (filetype.equals("pdf")) {
                                mimetype = "application/pdf";
                            } else if (filetype.equals("docx")) {
                                mimetype = "application/msword";
                            } else if (filetype.equals("xls")) {
                                mimetype = "application/vnd.ms-excel";
                            } else if (filetype.equals("odt")) {
                                mimetype = "*/*";
                            } else if (filetype.equals("tex")) {
                                mimetype = "text/plain";
                            } else if (filetype.equals("txt")) {
                                mimetype = "text/plain";
                            } else if (filetype.equals("xlsx")) {
                                mimetype = "application/vnd.ms-excel";
                            } else if (filetype.equals("xlr")) {
                                mimetype = "*/*";
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Uri fileUri = FileProvider.getUriForFile(RecyclerChatActivity.this.getActivity(), "com.drametix.provider", new File(path));
                                Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);
                                intent.setDataAndType(fileUri, mimetype);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                            } else {
                                // Older releases use a plain file Uri, and nothing is launched
                                // when the file is no longer on disk; a missing viewer app is
                                // caught and ignored.
                                File file = new File(path);
                                if (file.exists()) {
                                    Uri target = Uri.fromFile(file);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(target, mimetype);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                    }

                                }
                            }
                        } catch (Exception e) {

                        }
                    } else if (RecyclerMessengerAdapter.CASECONTACTNUMBER == message.getmFileType()) {
                        String jsonContact = message.getJsonData();
                        try {
                            JSONObject obj = new JSONObject(jsonContact);
                            PhoneContact contact = new PhoneContact();
                            LinkedHashSet<String> phoneNumbers = new LinkedHashSet<>();
                            contact.setContactName(obj.optString("contactName"));
                            // Only index 0 of the stored number array is read, so a contact with
                            // several numbers opens with its first one; an empty array leaves the
                            // set empty.
                            JSONArray jsonArray = obj.getJSONArray("jsonArray");
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject;
                                for (int i = 0; i < 1; i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    phoneNumbers.add(jsonObject.optString("phoneNumber"));
                                }
                            }
                            contact.setPhoneNumbers(phoneNumbers);
                            // Opens the contact screen with booleanForView false for a contact
                            // already in the chat; retrieveContactName opens the same screen with
                            // true and a ticket id for a contact just picked from the device.
                            ContactFragment contactFragment = new ContactFragment();
                            Bundle bundleContact = new Bundle();
                            bundleContact.putParcelable("contactobject", contact);
                            bundleContact.putBoolean("booleanForView", false);
                            contactFragment.setArguments(bundleContact);
                            contactFragment.setChatFragment(RecyclerChatActivity.sRecyclerActivity);
                            RecyclerChatActivity.this.replaceFragment(contactFragment);
                        } catch (Exception ex) {
                        }

                    } else if (RecyclerMessengerAdapter.CASEIMAGEMESSAGE == message.getmFileType()) {
                        // Reads the local storage path saved with the image and opens the image
                        // dialog with value true and the current ticket; onActivityResult opens
                        // the same dialog with value false for a freshly picked gallery image.
                        String image = message.getJsonData();
                        try {
                            JSONObject obj = new JSONObject(image);
                            String imageUri = obj.optString("Imageuripath");
                            String fromStorage = obj.optString("storagePath");
                            ChatImageConfirmDialog newDialog = new ChatImageConfirmDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("imageUri", imageUri);
                            bundle.putBoolean("value", true);
                            bundle.putString("path", fromStorage);
                            bundle.putString("ticketId", ticketIdVal);
                            newDialog.setArguments(bundle);
                            newDialog.setChatFragment(RecyclerChatActivity.sRecyclerActivity);
                            RecyclerChatActivity.this.replaceFragment(newDialog);
                        } catch (Exception ex) {
                        }


                    }
                    else if (RecyclerMessengerAdapter.CASEIMAGEMESSAGE == message.getmFileType()) {
                        String image = message.getJsonData();
                        try {
                            JSONObject obj = new JSONObject(image);
                            String imageUri = obj.optString("Imageuripath");
                            String fromStorage = obj.optString("storagePath");
                            ChatImageConfirmDialog newDialog = new ChatImageConfirmDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("imageUri", imageUri);
                            bundle.putBoolean("value", true);
                            bundle.putString("path", fromStorage);
                            newDialog.setArguments(bundle);
                            newDialog.setChatFragment(RecyclerChatActivity.sRecyclerActivity);
                            RecyclerChatActivity.this.replaceFragment(newDialog);
                        } catch (Exception ex) {
                        }

                    } else if (RecyclerMessengerAdapter.CASEIMAGEEMPTYMESSAGE == message.getmFileType()) {
                        String image = message.getJsonData();
                        try {
                            JSONObject obj = new JSONObject(image);
                            String imageUri = obj.optString("Imageuripath");
                            String fromStorage = obj.optString("storagePath");
                            ChatImageConfirmDialog newDialog = new ChatImageConfirmDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("imageUri", imageUri);
                            bundle.putBoolean("value", true);
                            bundle.putString("path", fromStorage);
                            newDialog.setArguments(bundle);
                            newDialog.setChatFragment(RecyclerChatActivity.sRecyclerActivity);
                            RecyclerChatActivity.this.replaceFragment(newDialog);
                        } catch (Exception ex) {
                        }

                    }
                } else multi_select(position);

            }

            // The first long-press starts the contextual action mode and turns on multi-select;
            // later long-presses only toggle selection because mActionMode is already set.
            @Override
            public void onItemLongClick(View view, int position) {
                if (mActionMode == null) {
                    isMultiSelect = true;
                    mActionMode = getActivity().startActionMode(mActionModeCallback);
                }
                multi_select(position);
            }
        }));
        // When the hosting activity was started with a message extra, its JSON is replayed through
        // recieveMessage so it is handled the same way as a live push; a parse failure is ignored.
        Intent mIntent = MainActivity.activtiy.getIntent();
        String msg = mIntent.getStringExtra("message");
        if (msg != null) {
            try {
                JSONObject data = new JSONObject(msg);
                int chatType = data.optInt("chatype");
                String contentMsg = data.optString("message");
                String filepath = data.optString("fileurl");
                recieveMessage(data);
            } catch (Exception ex) {

            }
        }

        // The bottom-reached callback has an empty body, so scrolling to the end of the list
        // triggers nothing.
        mAdapter.setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
            }
        });


        pullSqliteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDB();
            }
        });

        mAttachView.setOnClickListener(new View.OnClickListener() {
            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public void onClick(View v) {
                // The attachment sheet is offered only with a ticket; otherwise a toast names the
                // user id.
                if (ticketIdVal != null) {
                    myBottomSheet.show(MainActivity.activtiy.getSupportFragmentManager(), myBottomSheet.getTag());
                } else {
                    Toast.makeText(MainActivity.activtiy, " Ticket Id for " + userId + "                            is unavailable ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Send flow: blank input after trimming and a missing ticket are rejected with toasts;
        // otherwise the message is stored locally as NOTSENT, uploaded under the same random-time
        // key so the callback can update its status, and the input is cleared.
        btnSend.setOnClickListener(new View.OnClickListener()

                                   {
                                       @Override
                                       public void onClick(View v) {
                                           String randomTime = "";
                                           if (editText.getText().toString().trim()

                                                   .equals(""))

                                           {
                                               Toast.makeText(MainActivity.activtiy, "Please input some text...", Toast.LENGTH_SHORT).show();

                                           } else if (ticketIdVal == null) {
                                               Toast.makeText(MainActivity.activtiy, "Ticket Id for " + userId + " is unavailable ", Toast.LENGTH_SHORT).show();

                                           } else {
                                               ChatMessage message = new ChatMessage();
                                               message.setContent(editText.getText().toString());
                                               message.setmImage(null);
                                               message.setmFileType(RecyclerMessengerAdapter.CASEMESSAGE);
                                               message.setmName("Kiran"); //envoyer name
                                               message.setmOperatorName("Mohan");
                                               message.setmMessage(editText.getText().toString());
                                               message.setLocalimagePath(null);

                                               message.setMine(true);
                                               // sendmessageHandling inserts the row, appends it to
                                               // the map and the key list, and returns the key used
                                               // later for the status update.
                                               randomTime = sendmessageHandling(message);

                                               // Reads the input text again before it is cleared
                                               // below; swapping these two steps would upload an
                                               // empty string. The file path is null because a text
                                               // message has no attachment.
                                               fetchChatData(editText.getText().toString(), null, randomTime, RecyclerMessengerAdapter.CASEMESSAGE);
                                               mAdapter.notifyDataSetChanged();
                                               recyclerView.smoothScrollToPosition(chatMessages.size() - 1);
                                               editText.setText("");
                                               messageCase = RecyclerMessengerAdapter.CASEMESSAGE;
                                           }

                                       }
                                   }

        );
        // Ticket selection order: a ticket id saved in the ticketIdForChat preferences wins, then
        // a non-empty ticketId argument; with neither, the server is asked for a pending ticket
        // when the device is online, and chatError is shown when it is not.
        Bundle bundle = getArguments();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ticketIdForChat", Context.MODE_PRIVATE);

        String ticketIdFromPref = sharedPreferences.getString("ticketIdForValue", null);
        if (ticketIdFromPref != null) {
            ticketIdVal = ticketIdFromPref;
            ticketOpen = true;
            ticketIdText.setText("Ticket Id: " + ticketIdFromPref);
            initChat();
        } else {
            // Null arguments, a null ticketId and an empty ticketId all end in the same online
            // lookup or offline error.
            if (bundle != null) {
                String ticketId = getArguments().getString("ticketId");
                if (ticketId != null) {
                    if (!ticketId.isEmpty()) {
                        ticketIdVal = ticketId;
                        ticketOpen = true;
                        ticketIdText.setText("Ticket Id: " + ticketId);
                        initChat();
                    } else {
                        if (Utils.isConnectedToInternet(getActivity())) {
                            CheckForAnyPendingTicket(userId);
                        } else {
                            chatError("Please Check your Internet");
                        }

                    }
                } else {
                    if (Utils.isConnectedToInternet(getActivity())) {
                        CheckForAnyPendingTicket(userId);
                    } else {
                        chatError("Please Check your Internet");
                    }
                }
            } else {
                if (Utils.isConnectedToInternet(getActivity())) {
                    CheckForAnyPendingTicket(userId);
                } else {
                    chatError("Please Check your Internet");
                }
            }
        }
        return view;
    }

    /**
     * Shows the input row and asks the database adapter to resend messages still waiting; it runs
     * each time a ticket id is accepted, from preferences, arguments or the server lookup.
     */
    public void initChat() {
        chatBoxLayout.setVisibility(View.VISIBLE);
        btnSend.setVisibility(View.VISIBLE);

        mDbAdapter.sendUnSentMessages();
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is already held or the device is below Android 6,
     * where grants happen at install time. Otherwise it fires an asynchronous request and returns
     * false at once, without knowing the answer.
     */
    public boolean isStoragePermissionGranted() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (MainActivity.activtiy.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(MainActivity.activtiy, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Handles the READ_CONTACTS grant by opening the system contact picker; an empty result array
     * means the dialog was cancelled and nothing happens. Other request codes fall through to
     * default.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_CONTACTS:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(i, REQUEST_CODE_PICK_CONTACTS);
                    Intent in = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(in, REQUEST_CODE_PICK_CONTACTS);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Dispatches picker results by request code and ignores anything but RESULT_OK. Gallery images
     * go to the confirm dialog, camera shots are sent at once, a picked contact is looked up by
     * its Uri, and a picked document is stored and uploaded when its extension is in the allowed
     * list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TestTag", "requestCode " + requestCode + " resultCode " + resultCode + " inside activity ");
        if (requestCode == SELECT_PICTURE && MainActivity.activtiy.RESULT_OK == resultCode) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                try {
                    Log.d("TestTag", " uri.toString " + uri.toString() + " uri getPath " + uri.getPath());
                    // ImageFilePath converts the content Uri to a file path. The extension check
                    // is case-sensitive, so a path ending in .JPG gives JPG and is rejected with
                    // the Invalid Image Format toast.
                    String path = ImageFilePath.getPath(getActivity(), uri);
                    String extension = getFileExtension(path);
                    if (extension.equals("jpg") || extension.equals("png")
                            || extension.equals("gif") || extension.equals("jpeg")) {
                        ChatImageConfirmDialog newDialog = new ChatImageConfirmDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("imageUri", uri.toString());
                        bundle.putString("path", path);
                        bundle.putBoolean("value", false);
                        bundle.putString("ticketId", ticketIdVal);
                        newDialog.setArguments(bundle);
                        newDialog.setChatFragment(this);
                        replaceFragment(newDialog);
                    } else {
                        Toast.makeText(getActivity(), "Invalid Image Format", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Log.d("TestTag", "Exception Image picking " + ex.getMessage() + " e " + ex + " e.toString " + ex.toString());
                    ex.printStackTrace();
                }

            }
        } else if (requestCode == REQUEST_CAMERA && MainActivity.activtiy.RESULT_OK == resultCode) {
            onCaptureImageResult(data);
        } else if (requestCode == REQUEST_CODE_PICK_CONTACTS && MainActivity.activtiy.RESULT_OK == resultCode) {
            uriContact = data.getData();
            retrieveContactName();
        } else if (requestCode == PICKFILE && MainActivity.activtiy.RESULT_OK == resultCode) {
            // A path that cannot be resolved gives an empty extension and ends in the Invalid File
            // Format toast, before getFileExtension could be called on null.
            Uri pickedfile = data.getData();
            String path = ImageFilePath.getPath(getActivity(), pickedfile);
            String extension = path == null ? "" : getFileExtension(path);
            if (extension.equals("doc") || extension.equals("pdf") || extension.equals("docx")
                    || extension.equals("xls") || extension.equals("odt") || extension.equals("tex")
                    || extension.equals("txt") || extension.equals("xlsx")
                    || extension.equals("xlr")) {
                // The name after the last slash; for /storage/docs/report.pdf it is report.pdf,
                // saved with the extension and path in the message JSON that the tap handler reads
                // back.
                String filename = path.substring(path.lastIndexOf("/") + 1);
                ChatMessage message = new ChatMessage();
                message.setContent(sRecyclerActivity.editText.getText().toString());
                message.setmImage(null);
                message.setmFileType(RecyclerMessengerAdapter.CASEFILE);
                message.setmName("Kiran"); //envoyer name
                message.setmOperatorName("Mohan");
                message.setmMessage(sRecyclerActivity.editText.getText().toString());
                message.setLocalimagePath(path);
                JSONObject imageObj = new JSONObject();
                try {
                    imageObj.put("extension", extension);
                    imageObj.put("path", path);
                    imageObj.put("filename", filename);
                } catch (Exception ex) {
                }
                message.setJsonData(imageObj.toString());
                message.setMine(true);
                String randomTime = sRecyclerActivity.sendmessageHandling(message);
                sRecyclerActivity.fetchChatData(path, path, randomTime, RecyclerMessengerAdapter.CASEFILE);
                sRecyclerActivity.editText.setText("");
                sRecyclerActivity.messageCase = RecyclerMessengerAdapter.CASEFILE;
            } else {
                Toast.makeText(getActivity(), "Invalid File Format", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the text after the last dot, or an empty string when there is no dot or the dot is
     * the first character. Examples: /x/report.v2.pdf gives pdf, README gives an empty string,
     * .bashrc gives an empty string. The dot is not checked against slashes, so /a.b/c gives b/c.
     */
    private static String getFileExtension(String path) {
        String extension = "";
        int i = path.lastIndexOf(".");
        if (i > 0 && i != 0) {
            extension = path.substring(i + 1);
        }
        return extension;
    }

    /**
     * Formats an epoch-millisecond value as dd/MM/yy HH:mm:ss in the device's default time zone,
     * printing the raw and formatted dates to standard output. For 0 in a UTC zone it returns
     * 01/01/70 00:00:00.
     */
    public static String millSecondsToDate(long millseconds) {
        Date date = new Date(millseconds);
        System.out.println("current Date: " + date);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
        System.out.println("Milliseconds to Date: " + sdf.format(date));
        return sdf.format(date);
    }

    /**
     * Shows the current Firebase registration token in the app id field when one exists; a null or
     * empty token leaves the field as it was.
     */
    private void displayFirebaseRegId() {
        String regId = FirebaseInstanceId.getInstance().getToken();
        if (!TextUtils.isEmpty(regId)) {
            appId.setText(regId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Debug export of chatTable to csvname.csv in the root of external storage: a header row from
     * the column names, then one row per record. It reads columns 0 to 12, so the table needs at
     * least 13 columns; any error is swallowed and leaves whatever part was already written.
     */
    private void exportDB() {
        File dbFile = MainActivity.activtiy.getDatabasePath("chatsManager");
        ChatSqliteHelper chatSqliteHelper = new ChatSqliteHelper(MainActivity.activtiy.getApplicationContext());
        File exportDir = new File(Environment.getExternalStorageDirectory(), "");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }

        File file = new File(exportDir, "csvname.csv");
        try {
            file.createNewFile();
            CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
            SQLiteDatabase db = chatSqliteHelper.getReadableDatabase();
            Cursor curCSV = db.rawQuery("SELECT * FROM chatTable", null);
            csvWrite.writeNext(curCSV.getColumnNames());
            while (curCSV.moveToNext()) {
                // CSVWriter quotes each field, so commas or line breaks inside message text do not
                // shift the columns.
                String arrStr[] = {curCSV.getString(0), curCSV.getString(1), curCSV.getString(2), curCSV.getString(3), curCSV.getString(4), curCSV.getString(5)
                        , curCSV.getString(6), curCSV.getString(7), curCSV.getString(8), curCSV.getString(9), curCSV.getString(10), curCSV.getString(11), curCSV.getString(12)};
                csvWrite.writeNext(arrStr);
            }
            csvWrite.close();
            curCSV.close();
        } catch (Exception sqlEx) {
        }
    }

    /**
     * Wraps the payload in a Bundle and posts it to receiverHandler, so parsing and list updates
     * run on the handler's looper instead of the caller's thread. The handler was created on the
     * thread that constructed this fragment.
     */
    public void recieveMessage(JSONObject data) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("jsonObject", data.toString());
        Message message = new Message();
        message.setData(bundle);
        receiverHandler.sendMessage(message);
    }

    /**
     * Expects a notification object with referencetype and randtime, and a data object with the
     * text or attachment; a missing object throws and the handler drops the message. When randtime
     * is already stored the message is skipped, so the same push never appears twice. Text,
     * contact and location messages are stored at once, image and file messages only after their
     * download finishes.
     */
    public void handleMessage(Message msg) throws Exception {
        String json = msg.getData().getString("jsonObject");
        JSONObject object = new JSONObject(json);
        JSONObject notification = object.getJSONObject("notification");
        int chatType = notification.optInt("referencetype");
        Log.d("TestTag", " chatType " + chatType);
        JSONObject data = object.getJSONObject("data");
        String group_id = data.optString("group_id");
        String name = data.optString("messagedby");
        String randomtime = notification.optString("randtime");
        String ticketid = data.optString("ticketid");
        Log.d("TestTag", " mDbAdapter.checkRandomTimeData(randomtime) " + mDbAdapter.checkRandomTimeData(randomtime) + " randomtime " + randomtime);
        // The duplicate check uses the sender's random-time value, which is also set on the new
        // message below and so becomes the stored record's random stamp.
        boolean isAvailable = mDbAdapter.checkRandomTimeData(randomtime);

        if (!isAvailable) {
            ChatMessage message = new ChatMessage();
            message.setMine(false);
            message.setmFileType(chatType);
            message.setmName("*****");
            message.setmOperatorName(operatorID);
            message.setRandomNdtimeStamp(randomtime);
            message.setmImage(null);
            if (chatType == RecyclerMessengerAdapter.CASEMESSAGE) {
                String messageText = data.optString("message");
                Log.d("TestTag", "message " + messageText + " for  chattype " + chatType);

                message.setContent(messageText);
                message.setmMessage(messageText);
                recieverMessageHandling(message);
            } else if (chatType == RecyclerMessengerAdapter.CASEIMAGEMESSAGE) {
                String messageText = data.optString("message");
                String imageurl = data.optString("attachment");
                message.setContent(messageText);
                message.setmMessage(messageText);
                message.setImgUrl(imageurl);
                new imageAssync(message).execute(imageurl);
            } else if (chatType == RecyclerMessengerAdapter.CASEIMAGEEMPTYMESSAGE) {
                String messageText = data.optString("message");
                String imageurl = data.optString("attachment");
                message.setContent(messageText);
                message.setmMessage(messageText);
                message.setImgUrl(imageurl);
                new imageAssync(message).execute(imageurl);
            } else if (chatType == RecyclerMessengerAdapter.CASEFILE) {
                String messageText = data.optString("message");
                String fileurl = data.optString("attachment");
                new DownloadFileFromURL(message).execute(fileurl);

            } else if (chatType == RecyclerMessengerAdapter.CASECONTACTNUMBER) {
                // Contact pushes carry the name and numbers in a separate contactInfo object; the
                // numbers are rebuilt into the same contactName and jsonArray JSON that outgoing
                // contacts use, so the tap handler opens either kind the same way.
                JSONObject contactInfo = object.getJSONObject("contactInfo");
                String contactName = contactInfo.optString("contactname");
                JSONObject contactNumbers = contactInfo.getJSONObject("contactnos");
                String contactJsonString = contactNumbers.optString("contact");
                // numbers are separated by literal '$' characters
                String[] contactArray = contactNumbers.optString("contact").split("\\$+");
                Log.i(TAG, "contactArray" + contactArray.length + "string" + contactJsonString);
                JSONObject mainContact = new JSONObject();
                JSONArray array = new JSONArray();
                // Example: a contact value of 111$$$222 splits into 111 and 222 and gives two
                // phoneNumber entries; a leading $ would produce an empty first entry.
                for (int i = 0; i < contactArray.length; i++) {
                    JSONObject contactobj = new JSONObject();
                    contactobj.put("phoneNumber", contactArray[i]);
                    array.put(contactobj);
                }
                mainContact.put("jsonArray", array);
                mainContact.put("contactName", contactName);
                message.setJsonData(mainContact.toString());
                message.setMine(false);
                message.setmOperatorName(operatorID);
                recieverMessageHandling(message);


            } else if (chatType == RecyclerMessengerAdapter.CASEMAP) {
                // Location pushes keep latitude and longitude as the strings received; the tap
                // handler parses them to doubles and falls back to 0,0 when that fails.
                JSONObject location = object.getJSONObject("location");
                String address = location.optString("address");
                String latitude = location.optString("latitude");
                String longitude = location.optString("longitude");

                message.setContent(address);
                message.setmMessage(address);
                JSONObject addressObj = new JSONObject();
                try {
                    addressObj.put("address", address);
                    addressObj.put("latitude", latitude);
                    addressObj.put("longitude", longitude);
                    message.setJsonData(addressObj.toString());
                } catch (Exception exe) {

                }
                recieverMessageHandling(message);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                MainActivity.activtiy.onBackPressed();
                return true;
            case R.id.action_settings:
                Toast.makeText(MainActivity.activtiy.getApplicationContext(), "Settings Click", Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_exit:
                MainActivity.activtiy.onBackPressed();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the tapped message in the selection, shows the count as the action mode title (empty
     * when nothing is selected any more) and redraws. Does nothing when no action mode is active.
     */
    public void multi_select(int position) {
        if (mActionMode != null) {
            if (multiselect_list.contains(chatMessages.get(mAdapter.mKeys.get(position))))
                multiselect_list.remove(chatMessages.get(mAdapter.mKeys.get(position)));
            else
                multiselect_list.add(chatMessages.get(mAdapter.mKeys.get(position)));

            if (multiselect_list.size() > 0) {
                mActionMode.setTitle("" + multiselect_list.size());
            } else mActionMode.setTitle("");

            refreshAdapter();
        }
    }

    /**
     * Reassigns the adapter's map to chatMessages before redrawing, so selection changes and
     * deletions are drawn from the current map.
     */
    public void refreshAdapter() {
        mAdapter.messageMap = chatMessages;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Contextual menu for multi-select. Delete calls onPositiveClick(1); ending the mode by any
     * route clears mActionMode, leaves multi-select and empties the selection.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
            context_menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        // Returns false after handling; onPositiveClick finishes the mode itself when something
        // was deleted.
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_delete) onPositiveClick(1);
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            isMultiSelect = false;
            multiselect_list = new LinkedList<ChatMessage>();
            refreshAdapter();

        }
    };


    public LinkedList<ChatMessage> selected_usersList = new LinkedList<>();

    @Override
    public boolean onItemLongClicked(int position) {
        return false;
    }

    @Override
    public boolean onItemClick(int p, ChatMessage data) {


        return false;
    }

    /**
     * With from equal to 1, deletes every selected message from the map, the database and the
     * adapter's key list, then ends the action mode; with 2 it only ends the mode. An empty
     * selection with 1 does nothing and the mode stays open.
     */
    @Override
    public void onPositiveClick(int from) {
        if (from == 1) {
            String[] timeStamps;
            if (multiselect_list.size() > 0) {
                timeStamps = new String[multiselect_list.size()];
                for (int i = 0; i < multiselect_list.size(); i++) {
                    // values().remove drops the first map entry whose value equals the selected
                    // message.
                    chatMessages.values().remove(multiselect_list.get(i));
                    // Database rows are matched by each message's millisecond time, one array
                    // entry per selected message in selection order; two selected messages with
                    // times 1000 and 2000 give {"1000","2000"}.
                    timeStamps[i] = "" + multiselect_list.get(i).getmTimeMilliSecond();
                }
                mDbAdapter.deleteRows(timeStamps);
                // Keys no longer present in the map are removed from the adapter's list so
                // positions line up again before the redraw.
                mAdapter.mKeys.retainAll(chatMessages.keySet());
                mAdapter.notifyDataSetChanged();
                Toast.makeText(MainActivity.activtiy, "deleted Sucessfully", Toast.LENGTH_LONG).show();

                if (null != mActionMode) {
                    mActionMode.finish();
                }
            }
        } else if (from == 2) {
            if (null != mActionMode) {
                mActionMode.finish();
            }
        }
    }

    /**
     * Uploads one outgoing message with the ticket, user, operator and mobile values and its
     * random-time key. For locations, message must hold the location JSON, whose address and
     * coordinates become separate fields; for contacts, the name and the joined numbers do. A
     * non-null filePath is attached as a multipart file. The row becomes SENT when the server's
     * errMsg is success and NOTSENT on a transport failure; any other reply leaves it as inserted.
     */
    public void fetchChatData(String message, String filePath, final String randomTime, int chatType) {
        String latitude = "";
        String longitude = "";
        String address = "";
        String contactName = "";
        String contactNumbers = "";
        if (chatType == RecyclerMessengerAdapter.CASEMAP) {
            try {
                JSONObject locationObj = new JSONObject(message);
                address = locationObj.optString("address");
                latitude = locationObj.optString("latitude");
                longitude = locationObj.optString("longitude");
            } catch (Exception exe) {
            }
        } else if (chatType == RecyclerMessengerAdapter.CASECONTACTNUMBER) {
            try {
                JSONObject contactObj = new JSONObject(message);
                contactName = contactObj.optString("contactName");
                JSONArray jsonArray = contactObj.getJSONArray("jsonArray");
                // Example: numbers 111, 222 and 333 become 111$$$222$$$333, and a single number
                // 111 stays 111. The receiving side in handleMessage splits on runs of $.
                for (int i = 0; i < jsonArray.length(); i++) {
                    // numbers are joined with "$$$", the last one has no separator
                    if (jsonArray.length() != 1 && jsonArray.length() - 1 != i) {
                        contactNumbers = contactNumbers + jsonArray.getJSONObject(i).optString("phoneNumber") + "$$$";
                    } else {
                        contactNumbers = contactNumbers + jsonArray.getJSONObject(i).optString("phoneNumber");
                    }
                }
            } catch (Exception ex) {
            }
        }
        TypedFile typedFile = null;
        if (filePath != null) {
            typedFile = new TypedFile("multipart/form-data", new File(filePath));
        }
        // A new RestAdapter is built for every upload. Retrofit 1 delivers the callbacks on the
        // Android main thread, so the status updates run there.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://netmon.example/prod/Apis/")
                .build();
        SendingChatMessage sendingChatMessage = restAdapter.create(SendingChatMessage.class);
        sendingChatMessage.sendChatMessage(ticketIdVal, userId, message, typedFile, operatorID, mobileNumber, "employee", randomTime,
                address, latitude, longitude, contactName, contactNumbers, new retrofit.Callback<ChatHelper>() {
                    @Override
                    public void success(ChatHelper chatHelper, Response response) {
                        int errCode = chatHelper.getStatus().getErrCode().intValue();
                        // Success is decided by comparing the status message text with success.
                        if (chatHelper.getStatus().getErrMsg().equals("success")) {
                            mDbAdapter.updateMessageStatus(randomTime, SENT);
                        }
                    }

                    // Network and conversion errors both land here and mark the row NOTSENT.
                    @Override
                    public void failure(RetrofitError error) {
                        mDbAdapter.updateMessageStatus(randomTime, NOTSENT);
                    }
                });
    }

    /**
     * True only when an active network exists and reports connected; a null NetworkInfo, as with
     * no network at all, counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.activtiy.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onNegativeClick(int from) {

    }

    @Override
    public void onNeutralClick(int from) {

    }

    public void initHoverView() {
    }

    public void refreshDb() {
    }

    /**
     * Downloads a received image off the main thread, saves it to external storage, attaches a
     * thumbnail of roughly 100 by 100 and the storage path JSON, then stores the message as
     * received.
     */
    public class imageAssync extends AsyncTask<String, String, Bitmap> {

        ChatMessage chatMessage;

        public imageAssync(ChatMessage message) {
            this.chatMessage = message;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            return getBitmapFromURL(params[0]);
        }

        /**
         * A failed download returns null from getBitmapFromURL and the message is silently
         * dropped.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                return;
            }
            String storageLocal = saveImageBitmap(bitmap);
            chatMessage.setLocalimagePath(storageLocal);
            if (null != storageLocal) {
                // decodeFile subsamples the saved file by a power of two, so the list holds a
                // small bitmap rather than the full image; a null storage path skips the
                // thumbnail.
                Bitmap thumbImage = decodeFile(new File(storageLocal), 100, 100);
                chatMessage.setmImage(thumbImage);
            }
            try {
                JSONObject object = new JSONObject();
                object.put("Imageuripath", "XXXX");
                object.put("pickedfile", "XXXX");
                object.put("storagePath", storageLocal);
                // Uses the same JSON keys as sent images, so the image tap handler finds
                // storagePath for both.
                chatMessage.setJsonData(object.toString());
                recieverMessageHandling(chatMessage);
            } catch (Exception ex) {

            }

        }
    }

    /**
     * Stamps an outgoing message with the current time, its formatted form and a key made of the
     * milliseconds followed by randomInteger, stores it as NOTSENT, appends it to the map and key
     * list, redraws and scrolls to the end. Example: time 1234567890123 and random 4821 give key
     * 12345678901234821. The returned key is what fetchChatData's callback uses to update the
     * status.
     */
    public String sendmessageHandling(ChatMessage message) {
        long time = new Date().getTime();
        message.setmTimeMilliSecond(time);
        message.setmTimeTf(millSecondsToDate(time));
        String currTimeMil = "" + time + randomInteger();
        message.setRandomNdtimeStamp(currTimeMil);
        message.setMessagesStatus(NOTSENT);
        ChatMessage returnMessage = mDbAdapter.insertChatRecord(message);
        // The key goes into mKeys and the map in the same step so the new last position resolves
        // to this message.
        mAdapter.mKeys.add(currTimeMil);
        chatMessages.put(currTimeMil, returnMessage);
        // Add the stuff to the Recycler View
        mAdapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(chatMessages.size() - 1);
        return currTimeMil;
    }

    /**
     * Stores a received message as SENT with the current local time. The map key is a fresh value
     * of time plus random digits, while the returned string is the random stamp of the record that
     * insertChatRecord returns, which for pushes was set to the sender's randtime, so the two
     * differ.
     */
    public String recieverMessageHandling(ChatMessage message) {
        isMine = isMine;
        long time = new Date().getTime();
        message.setmTimeMilliSecond(time);
        message.setmTimeTf(millSecondsToDate(time));
        String currTimeMil = "" + time + randomInteger();

        message.setMessagesStatus(SENT);
        ChatMessage chatMessage = mDbAdapter.insertChatRecord(message);
        mAdapter.mKeys.add(currTimeMil);
        chatMessages.put(currTimeMil, chatMessage);
        // Add the stuff to the Recycler View
        mAdapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(chatMessages.size() - 1);
        return chatMessage.getRandomNdtimeStamp();
    }

    private int randomInteger() {
        if (START > END) {
            throw new IllegalArgumentException("Start cannot exceed End.");
        }
        //get the range, casting to long to avoid overflow problems
        long range = (long) END - (long) START + 1;
        // compute a fraction of the range, 0 <= frac < range
        long fraction = (long) (range * mRandom.nextDouble());
        // Yields a uniform integer from START to END inclusive: range is 5999 - 1000 + 1 = 5000
        // and fraction lies in 0..4999, so the result is 1000..5999; for nextDouble 0.5 fraction
        // is 2500 and the result 3500.
        return (int) (fraction + START);
    }

    // Helper method to get the real path
    public String getRealPathFromURI(Context context, Uri contentUri) {
        // Looks up the MediaStore DATA column for the given Uri through the activity's resolver
        // and returns the first row's value; the cursor is closed in finally even when the lookup
        // throws.
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = MainActivity.activtiy.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Fetches and decodes an image over HTTP; I/O errors return null and BitmapFactory returns
     * null for data it cannot decode, so callers must handle null. Network work is not allowed on
     * the main thread, which is why imageAssync calls it from doInBackground.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG to the root of external storage, named with a fixed
     * prefix and the current milliseconds, and returns its absolute path. An I/O error is printed
     * and the path is returned whether or not the write succeeded.
     */
    public static String saveImageBitmap(Bitmap bitmap) {
        long millis = System.currentTimeMillis();
        String filename = "";
        OutputStream fOutputStream = null;
        File file;
        File folder = Environment.getExternalStorageDirectory();
        String currTimeMil = "" + millis;
        file = new File(folder, "bbnl_chat" + currTimeMil + ".jpg");
        try {
            fOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
            fOutputStream.flush();
            fOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        filename = Uri.parse(file.getAbsolutePath()).getPath();
        return filename;
    }

    /**
     * Reads the _data column for a content Uri and returns the first row's value, or null when the
     * query gives no cursor or no rows; the cursor is closed in every case.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    public void initRest() {
        // get the center for the clipping circle
        int cx = (mRevealView.getLeft() + mRevealView.getRight());
        // The reveal is centred on x equal to left plus right and y equal to the top edge, and
        // grows from radius 0 to the larger of width and height. Opening sets hidden to false at
        // once; closing sets it back to true only when the animation ends, so the view stays
        // visible while it shrinks.
        int cy = mRevealView.getTop();

        // get the final radius for the clipping circle
        int finalRadius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());

        // Android 4.4 and bellow
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            SupportAnimator animator =
                    ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, finalRadius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(700);

            // Below Lollipop the support animator's reverse is built on every call but started
            // only when closing; its listener hides the view at the end.
            SupportAnimator animator_reverse = animator.reverse();
            if (hidden) {

                mRevealView.setVisibility(View.VISIBLE);
                animator.start();
                hidden = false;
            } else {

                animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        mRevealView.setVisibility(View.INVISIBLE);
                        hidden = true;
                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });
                animator_reverse.start();
            }
        }
        // Android 5 and up
        else {

            // From Lollipop the framework animator is used, and closing builds a new reveal from
            // finalRadius down to 0 instead of reversing the opening one.
            if (hidden) {
                Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, finalRadius);

                mRevealView.setVisibility(View.VISIBLE);
                anim.start();

                hidden = false;
            } else {
                // create the animator for this view (the end radius is zero)
                Animator anim =
                        android.view.ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, finalRadius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mRevealView.setVisibility(View.INVISIBLE);
                        hidden = true;
                    }
                });

                anim.start();
            }
        }
    }

    /**
     * Created with the looper of the thread that constructs the fragment; it forwards each message
     * to the static instance's handleMessage, not necessarily this object's, and discards any
     * exception, so a malformed payload is lost without notice.
     */
    Handler receiverHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                sRecyclerActivity.handleMessage(msg);
            } catch (Exception e) {

            }
        }
    };


    /**
     * Handles the camera result: takes the small bitmap the camera returns in the data extra when
     * no output file was requested, writes it as JPEG quality 90 to a millisecond-named file in
     * external storage, and sends it as an image message whose content and storage path are that
     * file's path. The same path is then uploaded through fetchChatData.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri uri = Uri.parse(destination.toString());
        String imagePath = destination.getPath();

        ChatMessage message = new ChatMessage();
        message.setContent(imagePath);
        message.setmImage(thumbnail);
        message.setmFileType(RecyclerMessengerAdapter.CASEIMAGEMESSAGE);
        message.setmName("Kiran"); //envoyer name
        message.setmOperatorName("Mohan");
        message.setmMessage(sRecyclerActivity.editText.getText().toString());
        message.setLocalimagePath(imagePath);
        message.setMine(true);
        JSONObject imageObj = new JSONObject();
        try {
            imageObj.put("Imageuripath", "XXXX");
            imageObj.put("pickedfile", "XXXX");
            imageObj.put("storagePath", imagePath);
        } catch (Exception ex) {
        }
        message.setJsonData(imageObj.toString());
        String randomTime = sRecyclerActivity.sendmessageHandling(message);
        sRecyclerActivity.fetchChatData(imagePath, imagePath, randomTime, RecyclerMessengerAdapter.CASEIMAGEMESSAGE);

        sRecyclerActivity.editText.setText("");
        sRecyclerActivity.messageCase = RecyclerMessengerAdapter.CASEIMAGEMESSAGE;
    }

    /**
     * Requests READ_CONTACTS through the activity with REQUEST_READ_CONTACTS. When the system
     * reports that a rationale should be shown, nothing is requested and nothing is shown.
     */
    protected static void requestContactsPermission() {
        // Permission has not been granted and must be requested.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.activtiy,
                android.Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(MainActivity.activtiy,
                    new String[]{android.Manifest.permission.READ_CONTACTS},
                    REQUEST_READ_CONTACTS);
        }
    }

    /**
     * Set from the contact picker result just before retrieveContactName reads it.
     */
    public Uri uriContact;
    public String uriData;

    /**
     * Two queries: first the contact's _ID from the picked Uri, saved in contactID, then the first
     * mobile-type number for that id, passed as a selection argument. The number stays in a local
     * variable.
     */
    private void retrieveContactNumber() {

        String contactNumber = null;


        // getting contacts ID
        Cursor cursorID = MainActivity.activtiy.getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);

        if (cursorID.moveToFirst()) {

            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }

        cursorID.close();

        // Using the contact ID now we will get contact phone number
        Cursor cursorPhone = MainActivity.activtiy.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +
                        ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                new String[]{contactID},
                null);

        if (cursorPhone.moveToFirst()) {

            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex("data1"));
        }

        cursorPhone.close();

    }

    /**
     * Reads the picked contact's display name and id, then queries its phone rows and keeps the
     * first number whatever its type. An empty cursor leaves the name null and the set empty. The
     * result opens the contact screen with booleanForView true and the current ticket id.
     */
    private void retrieveContactName() {
        ContentResolver cr = MainActivity.activtiy.getContentResolver();
        Cursor cursor = cr.query(uriContact, null, null, null, null);
        String phoneNo = null;
        PhoneContact contact = new PhoneContact();
        LinkedHashSet<String> phoneNumbers = new LinkedHashSet<>();
        String name = null;

        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            int countNo = 0;
            while (phones.moveToNext()) {
                // A newline is appended and then removed along with all other whitespace, so "+1
                // 555 0100" becomes "+15550100".
                phoneNo = (phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA)) + "\n").replaceAll("\\s", "");
                int type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                switch (type) {
                    default:

                        // countNo limits the set to the first phone row; later rows are read but
                        // not added.
                        if (countNo == 0) {
                            phoneNumbers.add(phoneNo);
                            countNo++;
                        }
                        break;
                }
            }
            phones.close();
        }
        contact.setPhoneNumbers(phoneNumbers);
        contact.setContactName(name);
        ContactFragment contactFragment = new ContactFragment();
        Bundle bundleContact = new Bundle();
        bundleContact.putParcelable("contactobject", contact);
        bundleContact.putBoolean("booleanForView", true);
        bundleContact.putString("ticketId", ticketIdVal);
        contactFragment.setArguments(bundleContact);
        contactFragment.setArguments(bundleContact);
        contactFragment.setChatFragment(this);
        this.replaceFragment(contactFragment);
    }

    /**
     * Swaps the given fragment into content_frame and pushes the change on the back stack under
     * fragment.toString(), so Back returns to the chat. commitAllowingStateLoss avoids the
     * exception a commit after onSaveInstanceState would throw, at the cost that the change can be
     * lost if the activity is recreated.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack(fragment.toString());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Attachment picker sheet with buttons for gallery, camera, location, documents and contacts.
     * Being a static nested class it reaches the chat only through the static sRecyclerActivity
     * and dismisses itself through the static myBottomSheet.
     */
    public static class BottomSheetFragment extends BottomSheetDialogFragment {

        String mString;

        String mobileNumber, userId, operatorID;

        /**
         * Registered for a local broadcast action in onCreate and unregistered in onPause;
         * onReceive has an empty body.
         */
        public BroadcastReceiver reciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };


        /**
         * Stores the given string as an argument read back in onCreate; arguments are kept when
         * the system recreates the fragment, where constructor parameters would not be.
         */
        public static BottomSheetFragment newInstance(String string) {

            BottomSheetFragment f = new BottomSheetFragment();
            Bundle args = new Bundle();
            args.putString("string", string);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mString = getArguments().getString("string");
            LocalBroadcastManager.getInstance(MainActivity.activtiy).registerReceiver(reciever, new IntentFilter("com.drametix.fcm"));

        }

        @Override
        public void onPause() {
            super.onPause();
            LocalBroadcastManager.getInstance(MainActivity.activtiy).unregisterReceiver(reciever);
        }

        /**
         * Re-reads the user, mobile and operator ids from preferences for this sheet, then wires
         * each button to start its picker and, in most cases, dismiss the sheet.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.media_attach, container, false);

            userId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
            mobileNumber = GenericSharedPrefsUtil.getPreference(getActivity(), "mobileNumber", "");
            operatorID = GenericSharedPrefsUtil.getPreference(getActivity(), "operatorId", "");
            ImageButton gallery_btn = (ImageButton) v.findViewById(R.id.gallery_img_btn);
            ImageButton photo_btn = (ImageButton) v.findViewById(R.id.photo_img_btn);
            ImageButton location_btn = (ImageButton) v.findViewById(R.id.location_img_btn);
            ImageButton contact_btn = (ImageButton) v.findViewById(R.id.contact_img_btn);
            ImageButton video_btn = (ImageButton) v.findViewById(R.id.video_img_btn);
            gallery_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // The gallery and document pickers are started on the activity, so their
                    // results arrive in the activity's onActivityResult; the camera picker below
                    // is started on the chat fragment.
                    MainActivity.activtiy.startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);

                    myBottomSheet.dismiss();
                }
            });
            photo_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // Started on sRecyclerActivity so REQUEST_CAMERA comes back to the chat
                    // fragment's onActivityResult.
                    sRecyclerActivity.startActivityForResult(cameraIntent, REQUEST_CAMERA);
                    myBottomSheet.dismiss();
                }
            });
            // On Android 6 and later the location screen opens only when fine location is already
            // granted; otherwise a request is made with REQUEST_CODE_FOR_ACCESS_COARSE_LOCATION
            // and the sheet stays open, so the user taps again after granting. Older releases open
            // the screen directly.
            location_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkPermission()) {
                            AttachLocationForChat newDialog = new AttachLocationForChat();
                            Bundle bundle = new Bundle();
                            bundle.putString("ticketId", sRecyclerActivity.ticketIdVal);
                            newDialog.setArguments(bundle);
                            newDialog.setChatFragment(RecyclerChatActivity.sRecyclerActivity);
                            replaceFragment(newDialog, getActivity());
                            myBottomSheet.dismiss();
                        } else {
                            PermissionManager.check(MainActivity.activtiy, android.Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_CODE_FOR_ACCESS_COARSE_LOCATION);

                        }
                    } else {
                        AttachLocationForChat newDialog = new AttachLocationForChat();
                        Bundle bundle = new Bundle();
                        bundle.putString("ticketId", sRecyclerActivity.ticketIdVal);
                        newDialog.setArguments(bundle);
                        newDialog.setChatFragment(RecyclerChatActivity.sRecyclerActivity);
                        replaceFragment(newDialog, getActivity());
                        myBottomSheet.dismiss();
                    }


                }
            });
            video_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("file/*");
                    intent.putExtra("return-data", true);
                    MainActivity.activtiy.startActivityForResult(intent, PICKFILE);

                    myBottomSheet.dismiss();
                }
            });
            // Opens the contact picker when READ_CONTACTS is held; otherwise asks for it and
            // leaves the sheet open.
            contact_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int permissionCheck = ActivityCompat.checkSelfPermission(MainActivity.activtiy, android.Manifest.permission.READ_CONTACTS);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        MainActivity.activtiy.startActivityForResult(i, REQUEST_CODE_PICK_CONTACTS);
                        myBottomSheet.dismiss();
                    } else {
                        requestContactsPermission();

                    }
                }
            });
            return v;
        }

        /**
         * True only when ACCESS_FINE_LOCATION is granted.
         */
        private boolean checkPermission() {
            int result = ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);

            return result == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * Same transaction as the chat's own replaceFragment, taking the activity explicitly
         * because a static method has no fragment to ask for it.
         */
        public static void replaceFragment(Fragment fragment, FragmentActivity context) {
            FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.addToBackStack(fragment.toString());
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    /**
     * Request code sent with the ACCESS_FINE_LOCATION request from the sheet's location button.
     */
    public static final int REQUEST_CODE_FOR_ACCESS_COARSE_LOCATION = 3;

    /**
     * Built in onCreateView, shown by the attach button and dismissed by the sheet's buttons;
     * being static, it refers to the sheet made by the latest onCreateView.
     */
    static BottomSheetDialogFragment myBottomSheet;

    /**
     * Sends a contact chosen on the contact screen: builds display text and a JSON of the name and
     * numbers, stores it locally as NOTSENT through sendmessageHandling and clears the input.
     * Example: name Test with numbers 111 and 222 gives content "Contact Name Test\nPhone No
     * 111\n222\n" and JSON with contactName Test and a jsonArray of two phoneNumber objects. The
     * set's iteration order fixes the number order in both.
     */
    public void sendContactNumber(PhoneContact contact) {
        LinkedHashSet<String> contactNo = contact.getPhoneNumbers();
        String contactNumbers = "";


        String contactName = "Contact Name " + contact.getContactName();
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            obj.put("contactName", contact.getContactName());
            for (String contactNumber : contactNo) {
                JSONObject contactobj = new JSONObject();
                contactNumbers = contactNumbers + contactNumber + "\n";
                contactobj.put("phoneNumber", contactNumber);
                array.put(contactobj);
            }
            obj.put("jsonArray", array);
        } catch (Exception ex) {
        }

        contactNumbers = "Phone No " + contactNumbers;
        String finalContact = contactName + "\n" + contactNumbers;
        ChatMessage message = new ChatMessage();
        message.setContent(finalContact);
        message.setmImage(null);
        message.setmFileType(RecyclerMessengerAdapter.CASECONTACTNUMBER);
        message.setmName("Kiran"); //envoyer name
        message.setmOperatorName("Mohan");
        message.setmMessage(finalContact);
        message.setLocalimagePath(null);
        message.setMine(true);
        message.setJsonData(obj.toString());
        sRecyclerActivity.sendmessageHandling(message);
        mAdapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(chatMessages.size() - 1);
        sRecyclerActivity.editText.setText("");
        sRecyclerActivity.messageCase = RecyclerMessengerAdapter.CASECONTACTNUMBER;
    }

    /**
     * Sends a location: the visible text is "Address: " plus the address, and the JSON keeps the
     * address together with latitude and longitude as numbers. The message is stored locally as
     * NOTSENT through sendmessageHandling.
     */
    public void shareLocationAddress(String content, double latitude, double longitude) {
        String contentData = "Address: " + content;
        String finalLatitude = "Latitude: " + latitude;
        String finalLongitude = " Longitude: " + longitude;
        String finalLocation = contentData;
        ChatMessage message = new ChatMessage();
        message.setContent(finalLocation);
        message.setmImage(null);
        message.setmFileType(RecyclerMessengerAdapter.CASEMAP);
        message.setmName("Kiran"); //envoyer name
        message.setmOperatorName("Mohan");
        message.setmMessage(finalLocation);
        message.setLocalimagePath(null);
        message.setMine(true);
        JSONObject locationData = new JSONObject();
        try {
            locationData.put("address", content);
            // JSONObject keeps the doubles as numbers; the tap handler reads them with optString,
            // which turns them into text that Double.parseDouble accepts.
            locationData.put("latitude", latitude);
            locationData.put("longitude", longitude);
        } catch (Exception exe) {
        }


        message.setJsonData(locationData.toString());
        sRecyclerActivity.sendmessageHandling(message);
        mAdapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(chatMessages.size() - 1);
        sRecyclerActivity.editText.setText("");
        sRecyclerActivity.messageCase = RecyclerMessengerAdapter.CASEMAP;

    }


    /**
     * Sends an image confirmed in the image dialog: a thumbnail decoded toward 100 by 100, the
     * input text as caption and JSON with the storage path, stored locally as NOTSENT. JSON errors
     * reach the caller through throws Exception.
     */
    public void sendConfirmedImage(String filename) throws Exception {

        // decodeFile returns null for a missing file, and the message then has no thumbnail.
        Bitmap bm = decodeFile(new File(filename), 100, 100);
        ChatMessage message = new ChatMessage();
        message.setContent(sRecyclerActivity.editText.getText().toString());
        message.setmImage(bm);
        message.setmFileType(RecyclerMessengerAdapter.CASEIMAGEMESSAGE);
        message.setmName("Kiran"); //envoyer name
        message.setmOperatorName("Mohan");
        message.setmMessage(sRecyclerActivity.editText.getText().toString());
        message.setLocalimagePath(filename);
        JSONObject imageObj = new JSONObject();
        imageObj.put("Imageuripath", "XXXX");
        imageObj.put("pickedfile", "XXXX");
        imageObj.put("storagePath", filename);
        message.setJsonData(imageObj.toString());
        message.setMine(true);
        String randomTime = sRecyclerActivity.sendmessageHandling(message);
        Log.d("Image Send", randomTime);
        sRecyclerActivity.editText.setText("");
        sRecyclerActivity.messageCase = RecyclerMessengerAdapter.CASEIMAGEMESSAGE;
    }

    /**
     * Two-pass decode: the first pass reads only the dimensions, the second decodes with
     * inSampleSize set to the largest power of two that keeps both sides at or above WIDTH and
     * HEIGHT. Example with a 1600 by 1200 image and target 100 by 100: scale goes 1, 2, 4, 8 and
     * stops because 1200/8/2 is 75, so the result is about 200 by 150. A missing file returns
     * null.
     */
    public static Bitmap decodeFile(File f, int WIDTH, int HEIGHT) {
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            int scale = 1;
            while (o.outWidth / scale / 2 >= WIDTH && o.outHeight / scale / 2 >= HEIGHT) {
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
        }
        return null;
    }


    /**
     * Downloads a received file attachment in the background, saves it under external storage and,
     * on success, stores the message as a received file entry with the extension, path and name
     * JSON.
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, String> {
        ChatMessage chatMessage;

        public DownloadFileFromURL(ChatMessage chatMessage) {
            this.chatMessage = chatMessage;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            String filePath = "";
            try {
                // The extension taken from the URL is used twice in the local name: for a URL
                // ending in report.pdf downloaded at millisecond 1234 the path is the external
                // storage root followed by pdf1234.pdf. A URL without a dot gives just the
                // milliseconds and a trailing dot.
                String fileType = getFileExtension(f_url[0]);
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                String destinationFile = Environment.getExternalStorageDirectory().toString() + "/";
                // Output stream to write file
                long millis = System.currentTimeMillis();
                filePath = destinationFile + fileType + millis + "." + fileType;
                String baseDir = Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator;
                // The canonical path must stay under the external storage root, so an extension
                // holding path parts such as ../ cannot place the file elsewhere; such a name is
                // refused with an IOException that ends in the catch below.
                if (!new File(filePath).getCanonicalPath().startsWith(baseDir)) {
                    input.close();
                    throw new IOException("Invalid file name: " + filePath);
                }
                OutputStream output = new FileOutputStream(filePath);

                byte data[] = new byte[1024];

                long total = 0;

                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                return filePath;

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            // Any failure, including a refused name, logs the message and returns null, which
            // onPostExecute treats as no file.
            return null;
        }

        protected void onProgressUpdate(String... progress) {

        }

        /**
         * Runs on the main thread: derives the name and extension from the saved path, fills the
         * message in as a file entry whose content is the current input text, and stores it
         * through recieverMessageHandling.
         */
        @Override
        protected void onPostExecute(String filePath) {
            if (filePath == null) {
                return;
            }
            String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
            String extension = getFileExtension(filename);

            chatMessage.setContent(sRecyclerActivity.editText.getText().toString());
            chatMessage.setmImage(null);
            chatMessage.setmFileType(RecyclerMessengerAdapter.CASEFILE);
            chatMessage.setmName("Kiran"); //envoyer name
            chatMessage.setmOperatorName("Mohan");
            chatMessage.setmMessage(sRecyclerActivity.editText.getText().toString());
            chatMessage.setLocalimagePath(filePath);
            JSONObject imageObj = new JSONObject();
            try {
                imageObj.put("extension", extension);
                imageObj.put("path", filePath);
                imageObj.put("filename", filename);
            } catch (Exception ex) {
            }
            chatMessage.setJsonData(imageObj.toString());
            recieverMessageHandling(chatMessage);


        }

    }


    /**
     * Holds a contact's name and its numbers in an insertion-ordered set, so duplicate numbers
     * collapse into one. It is put into a Bundle for the contact screen through the Parcelable
     * interface, and as an inner class each instance is tied to a chat fragment instance.
     */
    public class PhoneContact implements Parcelable {
        public final Creator CREATOR
                = new Creator() {
            @Override
            public PhoneContact createFromParcel(Parcel source) {
                return new PhoneContact(source);
            }

            @Override
            public PhoneContact[] newArray(int size) {
                return new PhoneContact[size];
            }
        };
        String contactName;
        LinkedHashSet<String> phoneNumbers;

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public LinkedHashSet<String> getPhoneNumbers() {
            return phoneNumbers;
        }

        public void setPhoneNumbers(LinkedHashSet<String> phoneNumbers) {
            this.phoneNumbers = phoneNumbers;
        }

        public PhoneContact(Parcel in) {
        }

        public PhoneContact() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    /**
     * Shows a progress dialog and asks the server about the user's tickets. Nothing further
     * happens unless the pinging message contains Pinging Successfully; then the first ticket in
     * server order whose status is pending or jobdone, ignoring case, binds the chat and calls
     * initChat. chatError is shown when the server says none are pending, when the list is empty,
     * or when the last ticket is reached without a match. Failure only dismisses the dialog.
     */
    private void CheckForAnyPendingTicket(String userId) {
        Utils.showProgressDialog(getActivity(), "Checking for pending Tickets..");
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://netmon.example/custapi/")
                .build();
        CheckPendingTicketStatus checkPendingStatusOfTicket = restAdapter.create(CheckPendingTicketStatus.class);
        checkPendingStatusOfTicket.checkForPendingTickets(userId, new retrofit.Callback<CheckForPendingTicketsModel>() {
            @Override
            public void success(CheckForPendingTicketsModel status, Response response) {
                Utils.dismissDialog(getActivity());
                // A detached fragment has no activity, so the result is dropped after the dialog
                // is dismissed.
                if (getActivity() == null)
                    return;
                if (status != null) {
                    String pingingStatus = status.getPingingstatus().getErr_msg();
                    if (pingingStatus.contains("Pinging Successfully")) {
                        if (status.getTicketstatus().getErr_msg().contains("Pending Tickets Unavailable")) {
                            ticketIdText.setText("");
                            chatError("Note :\nThe Chat option will be enabled once ticket raised by the user and is in pending or jobdone state");

                        } else if (status.getTicketstatus().getErr_msg().contains("Pending Tickets Available")) {
                            ArrayList<TicketDetailsModel> body = status.getBody();
                            if (body.size() == 0) {
                                ticketIdText.setText("");
                                chatError("Note :\nThe Chat option will be enabled once ticket raised by the user and is in pending or jobdone state");
                            }
                            // Example: statuses closed, jobdone, pending select the second ticket
                            // because the loop stops at the first match; statuses closed, closed
                            // clear the ticket and show the error on the last one.
                            for (int i = 0; i < body.size(); i++) {
                                TicketDetailsModel ticketDetailsModel = body.get(i);
                                String ticketId = ticketDetailsModel.getTid();
                                String ticket_status = ticketDetailsModel.getStatus();
                                if (ticket_status.equalsIgnoreCase("pending")) {
                                    ticketIdVal = ticketId;
                                    ticketOpen = true;
                                    ticketIdText.setText("Ticket Id: " + ticketId);
                                    initChat();
                                    break;
                                } else if (ticket_status.equalsIgnoreCase("jobdone")) {
                                    ticketIdVal = ticketId;
                                    ticketOpen = true;
                                    ticketIdText.setText("Ticket Id: " + ticketId);
                                    initChat();
                                    break;
                                } else if (i == body.size() - 1) {
                                    chatError("Note :\nThe Chat option will be enabled once ticket raised by the user and is in pending or jobdone state");
                                    ticketIdVal = null;
                                    ticketOpen = false;
                                    ticketIdText.setText("");
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog(getActivity());
            }
        });

    }

    /**
     * Shows a non-cancelable dialog from the chat_error_pop layout; its OK text dismisses it and
     * pops the back stack, which leaves the chat screen. Does nothing while sRecyclerActivity is
     * still null.
     */
    public void chatError(String message) {
        if (sRecyclerActivity != null) {
            LayoutInflater inflater = getLayoutInflater();

            View popupView = inflater.inflate(R.layout.chat_error_pop, null);
            TextView text = (TextView) popupView.findViewById(R.id.chat_info_text);
            TextView okButton = (TextView) popupView.findViewById(R.id.ok_dialog);
            text.setText(message);
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            adb.setView(popupView);
            final AlertDialog alertDialog = adb.create();
            alertDialog.setCancelable(false);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    alertDialog.dismiss();
                    getFragmentManager().popBackStack();
                }
            });
            alertDialog.show();
        }
    }
}
