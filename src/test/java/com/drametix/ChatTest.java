/*
 * Robolectric tests of the chat screen that home's Chat tile opens: ticket lookup, sending text
 * and attachments, resending unsent messages, export and clearing of the local chat table,
 * multi-select delete and incoming chat pushes. Setup grants permissions, signs in and opens the
 * chat through chat(), which waits until the send button shows that a ticket was found. Helpers
 * read views from the fragment in content_frame after idling the main looper, and read stored
 * messages through ChatDBAdapter. sent() pairs the backend request with the newest stored row
 * reaching SENT, and pickers are answered through the activity shadow's started-for-result
 * intents.
 */
package com.drametix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drametix.activity.MainActivity;
import com.drametix.activity.mychatactivity.ChatImageConfirmDialog;
import com.drametix.activity.mychatactivity.ContactFragment;
import com.drametix.activity.mychatactivity.RecyclerChatActivity;
import com.drametix.fragment.chatmodule.chatdb.ChatDBAdapter;
import com.drametix.fragment.chatmodule.vo.ChatMessage;
import com.drametix.stubs.server.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import au.com.bytecode.opencsv.CSVReader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ChatTest extends BackendTestBase {
    /**
     * The signed-in activity every helper looks views up through; the recreate test takes the new
     * instance from MainActivity.activtiy instead.
     */
    private MainActivity main;

    /** Signed in (the customer has granted the app's permissions before), home → Chat. */
    @Before
    public void openChat() throws Exception {
        // Granting these up front keeps permission prompts out of the attach and location flows;
        // one test later denies fine location on purpose.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        main = signIn("9000000002", 0);
        chat();
    }

    private Fragment shown() {
        // Idling first runs pending fragment transactions and posted results, so the lookup sees
        // the screen the last click opened rather than the one before it.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    /** Back to home, taps the tile "Chat" and waits until the chat has its ticket. */
    private void chat() throws Exception {
        // Pops every back-stack entry to reach home, idling after each so that pop's work finishes
        // before the next.
        while (main.getSupportFragmentManager().popBackStackImmediate()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        view(R.id.home_feedback).performClick();
        // The send button only becomes visible once the ticket check has answered, so reaching it
        // means the chat has a ticket.
        await(() -> shown() instanceof RecyclerChatActivity && view(R.id.btn_chat_send).getVisibility() == View.VISIBLE);
    }

    private void send(String text) {
        ((EditText) view(R.id.msg_type)).setText(text);
        view(R.id.btn_chat_send).performClick();
    }

    /** The chat table as the app reads it. */
    private List<ChatMessage> stored() {
        // Rows come out in the iteration order of the map getAllChatMessages returns; last() takes
        // the final one as the newest and fails when the table is empty.
        return new ArrayList<>(new ChatDBAdapter(main).getAllChatMessages().values());
    }

    private ChatMessage last() {
        List<ChatMessage> all = stored();
        return all.get(all.size() - 1);
    }

    private BackendServer.Request sent() throws Exception {
        // Takes the newest chat request, then also waits for the newest stored row to be marked
        // SENT, so callers see both the request and the status update.
        BackendServer.Request request = await(() -> server.last("ticketChatInput"));
        await(() -> last().getMessagesStatus() == RecyclerChatActivity.SENT);
        return request;
    }

    /** Taps the attach icon and then a button of the attachment sheet. */
    private void attach(int button) {
        view(R.id.attach).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The attachment sheet is the latest dialog; the idle afterwards lets the button's click
        // start its picker.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the picker the chat started, as the other app would. */
    private IntentForResult answer(Intent result) {
        // Takes the next activity started for a result, so a picker must have been started first;
        // receiveResult then delivers RESULT_OK with the given data as the picking app would.
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private List<String> rowTexts() {
        RecyclerView list = (RecyclerView) view(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        // Only rows the RecyclerView has laid out are children, which covers the few messages
        // these tests send.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_msg)).getText().toString());
        }
        return texts;
    }

    @Test
    public void openFindsThePendingTicketAndShowsTheStoredHistoryInOrder() throws Exception {
        // The ticket check was sent with the user id the backend holds for the signed-in number.
        assertEquals("C1002", server.last("checkpendingticketNewLatest").params.get("userid"));
        assertEquals("Ticket Id: 5002", ((TextView) view(R.id.showTicketId)).getText().toString());
        send("first");
        send("second");
        // Reopening the chat rebuilds the list from the stored table, so both rows must come back
        // in sending order.
        chat();
        assertEquals(Arrays.asList("first", "second"), rowTexts());
    }

    @Test
    public void textIsStoredSentWithTheChatsFieldsAndMarkedSent() throws Exception {
        send("Router light is red");
        BackendServer.Request request = sent();
        // Ticket id, user id, operator id and mobile come from the chat's ticket and profile;
        // "randtime" is the stored row's getRandomNdtimeStamp, which links the request to that
        // row.
        assertEquals("5002", request.params.get("ticketid"));
        assertEquals("C1002", request.params.get("username"));
        assertEquals("Router light is red", request.params.get("message"));
        assertEquals("OP21", request.params.get("opid"));
        assertEquals("9000000002", request.params.get("custMob"));
        assertEquals(last().getRandomNdtimeStamp(), request.params.get("randtime"));
        // A sent message clears the input box.
        assertEquals("", ((EditText) view(R.id.msg_type)).getText().toString());
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        // Whitespace-only input counts as empty: a toast, no stored row and no request.
        send("   ");
        assertEquals("Please input some text...", ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
        assertNull(server.last("ticketChatInput"));
    }

    @Test
    public void aMessageTheServerDidNotGetStaysUnsentAndIsSentWhenTheChatOpensAgain() throws Exception {
        // With the backend down the send fails; the sleep gives the request time to fail before
        // idle delivers that failure.
        server.stop();
        send("Are you there?");
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RecyclerChatActivity.NOTSENT, last().getMessagesStatus());
        // Reopening the chat after the backend is back resends the stored NOTSENT row.
        server = BackendServer.start();
        chat();
        assertEquals("Are you there?", sent().params.get("message"));
    }

    @Test
    public void aGalleryPictureIsConfirmedThenSentWithItsFile() throws Exception {
        // A real 60×40 PNG on external storage lets the app read and upload actual bytes, which
        // are compared after sending.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/router.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        attach(R.id.gallery_img_btn);
        IntentForResult picker = answer(new Intent().setData(Uri.fromFile(picture)));
        assertEquals("image/*", ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // A picked image first opens a confirm screen; nothing is sent until its send button is
        // tapped.
        assertTrue(shown() instanceof ChatImageConfirmDialog);
        view(R.id.chat_helper_image_send).performClick();
        BackendServer.Request request = sent();
        assertArrayEquals(Files.readAllBytes(picture.toPath()), request.files.get("attachment"));
        // Gallery pictures are stored with file type 1.
        assertEquals(1, last().getmFileType());
    }

    @Test
    public void aCameraPictureIsSentWithItsFile() throws Exception {
        attach(R.id.photo_img_btn);
        // The camera answers with a thumbnail Bitmap in the "data" extra, as ACTION_IMAGE_CAPTURE
        // results carry one.
        IntentForResult camera = answer(new Intent().putExtra("data", Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        BackendServer.Request request = sent();
        // The app saves the bitmap as a .jpg; "message" carries that file's path, and the uploaded
        // bytes match the file there.
        assertTrue(request.params.get("attachment").endsWith(".jpg"));
        assertArrayEquals(Files.readAllBytes(new File(request.params.get("message")).toPath()), request.files.get("attachment"));
    }

    @Test
    public void aPickedFileIsSentWithItsBytes() throws Exception {
        attach(R.id.video_img_btn);
        // No stream is registered for this document, so opening it fails and the app rejects the
        // pick with a toast.
        answer(new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/lost.pdf")));
        assertEquals("Invalid File Format", ShadowToast.getTextOfLatestToast()); // a file that cannot be read
        Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/plan.pdf");
        byte[] bytes = "%PDF-1.4 plan".getBytes(StandardCharsets.UTF_8);
        // Registering a stream makes the shadow content resolver hand these bytes to the app for
        // the plan document.
        shadowOf(main.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(bytes));
        attach(R.id.video_img_btn);
        assertEquals("file/*", answer(new Intent().setData(document)).intent.getType());
        BackendServer.Request request = sent();
        assertEquals("plan.pdf", request.params.get("attachment"));
        assertArrayEquals(bytes, request.files.get("attachment"));
        assertEquals(3, last().getmFileType());
    }

    @Test
    public void aPickedContactIsConfirmedThenSentWithNameAndNumber() throws Exception {
        // Registers Contacts for the contacts authority, so the app's lookups of the picked
        // contact are answered by it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        attach(R.id.contact_img_btn);
        // The pick answers with contact id 7, which the provider echoes back as the contact's _ID.
        IntentForResult picker = answer(new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());
        assertTrue(shown() instanceof ContactFragment);
        view(R.id.chat_helper_contact_send).performClick();
        BackendServer.Request request = sent();
        assertEquals("Ravi Kumar", request.params.get("contactname"));
        // The provider's number contains a space; the request carries it with the space removed.
        assertEquals("9845012345", request.params.get("contact"));
    }

    /** The device's contacts as the contacts app hands them to a picker: one person with one mobile number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor;
            // Contact lookups have "contacts" as their first path segment and get one row with the
            // id from the URI; any other URI, such as the phone data query, gets the one mobile
            // number. Projection, selection, arguments and order are ignored.
            if (uri.getPathSegments().get(0).equals("contacts")) {
                cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                cursor.addRow(new Object[]{uri.getLastPathSegment(), "Ravi Kumar"});
            } else {
                cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE});
                cursor.addRow(new Object[]{"98450 12345", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; the remaining methods change nothing
            // and return null or 0.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aSharedLocationListsNearbyOperatorsAndSendsTheCentresAddress() throws Exception {
        // The passive provider's last known location gives the location screen fixed coordinates
        // without waiting for a fix.
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(12.975);
        here.setLongitude(77.604);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        attach(R.id.location_img_btn);
        // Opening the location screen sends those coordinates to setLatLong to list nearby
        // operators; the values arrive as decimal strings.
        BackendServer.Request near = await(() -> server.last("setLatLong"));
        assertEquals("12.975", near.params.get("lat"));
        assertEquals("77.604", near.params.get("lng"));
        view(R.id.btn_new_conn).performClick();
        // Waits until the latest dialog is the one with the address field, the support-library
        // AlertDialog that the new-connection button opens.
        android.support.v7.app.AlertDialog confirm = await(() -> (android.support.v7.app.AlertDialog)
                (ShadowDialog.getLatestDialog().findViewById(R.id.address_et) != null ? ShadowDialog.getLatestDialog() : null));
        assertEquals("12 MG Road, Bengaluru, Karnataka 560001, India",
                ((EditText) confirm.findViewById(R.id.address_et)).getText().toString());
        // Confirming sends the address shown in the field as is, together with the coordinates,
        // and stores the row as file type 5.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendServer.Request request = sent();
        assertEquals("12 MG Road, Bengaluru, Karnataka 560001, India", request.params.get("address"));
        assertEquals("12.975", request.params.get("latitude"));
        assertEquals("77.604", request.params.get("longitude"));
        assertEquals(5, last().getmFileType());
    }

    /** Restarts the backend with C1002's tickets (from 5002 on) in these states. */
    private void ticketsOfC1002(String... states) throws Exception {
        // The stub data is read relative to the working directory and C1002's ticket list is
        // replaced with one ticket per state, ids counting up from 5002; ("jobdone", "available")
        // gives 5002 jobdone and 5003 available.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray tickets = new JsonArray();
        for (int i = 0; i < states.length; i++) {
            JsonObject ticket = new JsonObject();
            ticket.addProperty("tid", String.valueOf(5002 + i));
            ticket.addProperty("status", states[i]);
            tickets.add(ticket);
        }
        data.getAsJsonObject("tickets").add("C1002", tickets);
        // A temporary copy is written so the stub data file itself stays unchanged; it is deleted
        // when the JVM exits.
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The backend is restarted with the new file and the keystore named by the
        // "test.server.keystore" property so that later requests see these tickets.
        server.stop();
        server = BackendServer.start(System.getProperty("test.server.keystore"), file.getPath());
    }

    @Test
    public void aJobDoneTicketListedBeforeAnotherOpenOneIsTheChatsTicket() throws Exception {
        // Ticket 5002 is jobdone and 5003 is available, yet the chat shows 5002.
        ticketsOfC1002("jobdone", "available");
        chat();
        assertEquals("Ticket Id: 5002", ((TextView) view(R.id.showTicketId)).getText().toString());
    }

    @Test
    public void theChatCanBeLeftBeforeItsTicketCheckAnswers() throws Exception {
        ticketsOfC1002("available");
        // Pops home directly instead of using chat(), which would wait for the ticket answer.
        main.getSupportFragmentManager().popBackStackImmediate();
        view(R.id.home_feedback).performClick();
        // Running the pending transaction creates the chat fragment, which sends its ticket check;
        // the chat is then left at once.
        main.getSupportFragmentManager().executePendingTransactions(); // the chat asks for its ticket
        main.getSupportFragmentManager().popBackStackImmediate();
        await(() -> server.last("checkpendingticketNewLatest"));
        for (int i = 0; i < 50; i++) { // the answer's time to arrive
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The late answer must not bring the chat back or break home; the 50 × 20 ms loop gives it
        // time to arrive first.
        assertFalse(shown() instanceof RecyclerChatActivity);
    }

    @Test
    public void onAWifiOnlyDeviceTheLocationScreenAsksForOperatorsAndCanBeLeftBeforeItsAnswers() throws Exception {
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(12.975);
        here.setLongitude(77.604);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        // wifiOnly sets up the device this test names, before the location screen opens.
        wifiOnly();
        attach(R.id.location_img_btn);
        // The button is found without view(), which idles, so the back press happens before the
        // operator answers are processed.
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.btn_new_conn).performClick();
        main.getSupportFragmentManager().popBackStackImmediate();
        await(() -> server.last("setLatLong"));
        for (int i = 0; i < 50; i++) { // the answers' time to arrive
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // After the answers arrive the chat is still the screen shown.
        assertTrue(shown() instanceof RecyclerChatActivity);
    }

    private long asked(String endpoint) {
        // Counts every request recorded for the endpoint, so growth before and after an event can
        // be compared.
        return server.requests().stream().filter(r -> r.endpoint.equals(endpoint)).count();
    }

    @Test
    public void theLocationScreenComesBackWithApproximateLocationAndAgainWhenPreciseIsGranted() throws Exception {
        attach(R.id.location_img_btn);
        await(() -> server.last("setLatLong"));
        // Denying fine location and recreating the activity stands for the precise permission
        // being taken back in the settings.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.recreate(); // as after the precise location was taken back in the settings
        long before = asked("setLatLong");
        await(() -> asked("setLatLong") > before); // set up with the approximate location
        // The recreated activity is reached through the static MainActivity.activtiy, since main
        // still points at the old one.
        MainActivity again = MainActivity.activtiy;
        // The recreated screen asks again for fine location, first in its request.
        PermissionsRequest request = shadowOf(again).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Delivering the grant through onRequestPermissionsResult makes the screen send its
        // coordinates once more.
        again.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(await(() -> asked("setLatLong") > before + 1));
    }

    @Test
    public void exportWritesOneCsvRowPerMessageUnderItsHeader() throws Exception {
        send("one");
        send("two");
        view(R.id.sqlite_pull).performClick();
        // The export writes csvname.csv to external storage: one header row and one row per
        // message, so two messages give three rows of 13 columns.
        List<String[]> rows = new CSVReader(new FileReader(new File(Environment.getExternalStorageDirectory(), "csvname.csv"))).readAll();
        assertEquals(3, rows.size());
        List<String> header = Arrays.asList(rows.get(0));
        assertEquals(13, header.size());
        assertEquals(13, rows.get(2).length);
        // Columns are found by header name, so the check does not depend on column order;
        // "message_mapper" holds the row's random timestamp.
        assertEquals("two", rows.get(2)[header.indexOf("message")]);
        assertEquals(last().getRandomNdtimeStamp(), rows.get(2)[header.indexOf("message_mapper")]);
    }

    @Test
    public void clearEmptiesTheTableAndTheList() throws Exception {
        send("one");
        // Clearing removes the stored rows and the adapter's items together.
        view(R.id.sqlite_clear).performClick();
        assertTrue(stored().isEmpty());
        assertEquals(0, ((RecyclerView) view(R.id.recycler_view)).getAdapter().getItemCount());
    }

    private static void touch(View row, int action, long down) {
        // The event sits at the row's centre in its parent's coordinates and goes to the parent,
        // so the list's own touch handling and item listeners see it; down and up share one down
        // time, and recycle returns the event to the pool.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                (row.getLeft() + row.getRight()) / 2f, (row.getTop() + row.getBottom()) / 2f, 0);
        ((View) row.getParent()).dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly; null
     * when none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void multiSelectDeletesThePickedMessages() throws Exception {
        send("keep");
        send("drop one");
        send("drop two");
        RecyclerView list = (RecyclerView) view(R.id.recycler_view);
        long down = SystemClock.uptimeMillis();
        // Holding the first row longer than the long-press timeout starts selection mode.
        touch(list.getChildAt(0), MotionEvent.ACTION_DOWN, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(list.getChildAt(0), MotionEvent.ACTION_UP, down);
        down = SystemClock.uptimeMillis();
        // A quick tap on the second row while selecting adds it to the selection.
        touch(list.getChildAt(1), MotionEvent.ACTION_DOWN, down);
        touch(list.getChildAt(1), MotionEvent.ACTION_UP, down);
        shadowOf(Looper.getMainLooper()).idle();
        // The Delete action is found by its text anywhere in the window and deletes the selected
        // messages, leaving only "keep".
        withText(main.getWindow().getDecorView(), "Delete").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stored().size());
        assertEquals("keep", stored().get(0).getmMessage());
        assertEquals(Arrays.asList("keep"), rowTexts());
    }

    @Test
    public void aChatPushAsThePushCodeHandsItOnIsShownAndStoredOnce() throws Exception {
        // The static active flag is set while the chat is open, which the push handling needs.
        assertTrue(RecyclerChatActivity.active);
        JSONObject push = new JSONObject("{notification: {type: 'chat', referencetype: 0, randtime: '55501'},"
                + " data: {ticketid: '5002', messagedby: 'OP21', message: 'Engineer is on the way'}}");
        // The same push, with the same randtime, is handed over twice but must be stored and
        // listed once.
        RecyclerChatActivity.sRecyclerActivity.recieveMessage(push);
        RecyclerChatActivity.sRecyclerActivity.recieveMessage(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stored().size());
        // A pushed message is stored as not mine, with the push's randtime as its timestamp.
        assertFalse(last().isMine());
        assertEquals("55501", last().getRandomNdtimeStamp());
        assertEquals(Arrays.asList("Engineer is on the way"), rowTexts());
        // referencetype 1 marks a picture push with an attachment link and empty text.
        JSONObject picture = new JSONObject("{notification: {type: 'chat', referencetype: 1, randtime: '55502'},"
                + " data: {ticketid: '5002', message: '', attachment: 'https://netmon.example/chat/5002/meter.png'}}");
        RecyclerChatActivity.sRecyclerActivity.recieveMessage(picture);
        // The picture is downloaded in the background, so the test waits for the second row.
        await(() -> stored().size() == 2);
        // The row's JSON data names a storagePath where the downloaded file must not be empty.
        assertTrue(new File(new JSONObject(last().getJsonData()).getString("storagePath")).length() > 0);
    }
}
