/*
 * Checks how push payloads become notifications, ad dialogs and stored chat rows, with every test
 * signed in first. push and chatPush build payloads as JSON text. deliver hands a payload to the
 * messaging service in a start intent, and broadcast sends it to the data receiver as an ordered
 * receive broadcast. Both idle the main looper afterwards, so work posted to the main thread
 * finishes before the assertions run. posted, opened and storedChat read the results back: the
 * notification list, the fragment a tapped notification leads to, and the chat database row with a
 * given text. The chat screen and the receiver keep static state, so setup resets both before
 * signing in.
 */
package com.drametix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.drametix.activity.MainActivity;
import com.drametix.activity.mychatactivity.RecyclerChatActivity;
import com.drametix.fcm.FirebaseDataReceiver;
import com.drametix.fcm.MyFirebaseMessagingService;
import com.drametix.fragment.HomeFragment;
import com.drametix.fragment.chatmodule.chatdb.ChatDBAdapter;
import com.drametix.fragment.chatmodule.vo.ChatMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Pushes as the messaging stand-in delivers them (the start intent's extras), after sign-in. */
public class PushTest extends BackendTestBase {

    /**
     * The picture URL that chatPush puts in data.attachment; the chat tests then expect a
     * non-empty file at the row's storagePath.
     */
    static final String ATTACHMENT = "https://netmon.example/prod/uploads/chat/router.png";

    /**
     * The signed-in activity; tests that need to see what the app starts from it read it through
     * started(main).
     */
    private MainActivity main;

    @Before
    public void signInFirst() throws Exception {
        RecyclerChatActivity.active = false; // as in a new process: no chat screen is open, the receiver has no database yet
        // Reflection reaches the private static field, and passing null as the target works only
        // because the field is static. Without this reset, an adapter left by an earlier test in
        // the same JVM would carry over.
        Field db = FirebaseDataReceiver.class.getDeclaredField("dbAdapter");
        db.setAccessible(true);
        db.set(null, null);
        // This mobile signs in customer C1001, which is why the ticket pushes below end their body
        // with "!C1001" to be opened.
        main = signIn("9000000001");
    }

    /**
     * body and type are pasted in without escaping, so they must not contain quotes or
     * backslashes. For example, push("About payment", "payment") gives
     * {"notification":{"body":"About payment","type":"payment"}}.
     */
    static String push(String body, String type) {
        return "{\"notification\":{\"body\":\"" + body + "\",\"type\":\"" + type + "\"}}";
    }

    /** A chat message with a picture, as the operator's side sends it. */
    static String chatPush(String randtime) {
        // referencetype 1 with a message and an attachment. randtime comes from the caller, and
        // each test passes a different value.
        return "{\"notification\":{\"body\":\"chat\",\"type\":\"chat\",\"referencetype\":1,\"randtime\":\"" + randtime
                + "\"},\"data\":{\"message\":\"Photo of your router\",\"attachment\":\"" + ATTACHMENT + "\",\"ticketid\":\"T501\"}}";
    }

    /**
     * create() runs onCreate and startCommand(0, 1) runs onStartCommand with the intent that
     * carries the payload under "message"; idling then runs whatever the service posted to the
     * main thread.
     */
    private static void deliver(String payload) {
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("message", payload)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads every notification the shadow manager holds; clearNotifications empties it so a size
     * check counts only what comes next.
     */
    static List<Notification> posted() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    static void clearNotifications() {
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /** The screen MainActivity shows when the notification is tapped. */
    static Fragment opened(Notification n) throws Exception {
        // Fires the notification's PendingIntent, takes the activity start that Robolectric
        // recorded, and builds a fresh MainActivity from that intent so it routes to its fragment.
        // A notification without a contentIntent would throw here, so callers check for null
        // first.
        n.contentIntent.send();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The chat row stored with this text, waiting for downloads. */
    static ChatMessage storedChat(String text) throws Exception {
        // A new adapter on the application context reads the same database the receiver writes to.
        // The supplier returns null until a row with exactly this text exists, so await waits out
        // the receiver's asynchronous store and downloads.
        ChatDBAdapter db = new ChatDBAdapter(RuntimeEnvironment.getApplication());
        return await(() -> {
            for (ChatMessage m : db.getAllChatMessages().values()) {
                if (text.equals(m.getmMessage())) {
                    return m;
                }
            }
            return null;
        });
    }

    /** As FirebaseDataReceiver gets it: the broadcast the push library sends, the payload in "message". */
    private static void broadcast(String payload) {
        // A null receiver permission lets any receiver registered for the RECEIVE action get the
        // broadcast.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(
                new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", payload), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each type gives one notification with its message; tapping it opens the screen it names. */
    private static void eachTypePostsAndOpens(Consumer<String> delivery) throws Exception {
        // Pairs each push type with the simple class name of the fragment its tap should open;
        // null for "network" means the notification has no tap intent at all.
        String[][] types = {{"network", null}, {"pick", "TicketsStatusFragment"}, {"transfer", "TicketsStatusFragment"},
                {"close", "TicketsStatusFragment"}, {"autoresolve", "TicketsStatusFragment"},
                {"connection_expiry", "TicketsStatusFragment"}, {"payment", "PaymentDetailsConfirmationFragment"},
                {"common", "PushNotificationsHistoryFragment"}, {"ticket", "TicketsStatusFragment"}};
        for (String[] type : types) {
            clearNotifications();
            // Only the ticket body gets the signed-in customer's suffix. The text check below
            // expects "About ticket", so the suffix is removed from the shown message.
            delivery.accept(push("About " + type[0] + ("ticket".equals(type[0]) ? "!C1001" : ""), type[0]));
            // The type is the assertion message, so a failure names the push type that broke.
            assertEquals(type[0], 1, posted().size());
            Notification n = posted().get(0);
            assertEquals("About " + type[0], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            if (type[1] == null) {
                assertNull(n.contentIntent);
            } else {
                assertEquals(type[1], opened(n).getClass().getSimpleName());
            }
        }
        // Tells the two notifications apart by their text: "About payment" ends with "payment" and
        // must open the payment screen, while "About ticket" opens the ticket list. A mixed-up
        // result would mean the two tap intents were not kept separate.
        clearNotifications(); // two waiting at once: each tap opens its own screen
        delivery.accept(push("About payment", "payment"));
        delivery.accept(push("About ticket!C1001", "ticket"));
        for (Notification n : posted()) {
            String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            assertEquals(text.endsWith("payment") ? "PaymentDetailsConfirmationFragment" : "TicketsStatusFragment", opened(n).getClass().getSimpleName());
        }
    }

    @Test
    public void eachPushTypePostsItsMessageAndOpensItsScreen() throws Exception {
        eachTypePostsAndOpens(PushTest::deliver);
    }

    @Test
    public void theDataReceiverPostsEachTypeAPlainTextAndAnAd() throws Exception {
        eachTypePostsAndOpens(PushTest::broadcast);
        clearNotifications();
        // A plain, non-JSON payload sent to the receiver is posted under the title "Ticket Status"
        // with the raw text as its body, unlike the service path, which turns such a payload into
        // a sample chat message.
        broadcast("Your ticket T9 is closed");
        Notification n = posted().get(0);
        assertEquals("Ticket Status", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your ticket T9 is closed", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // An ad push shows a dialog in place of a notification, so the check reads the latest
        // dialog's message view.
        broadcast(push("Fibre 200 Mbps at half price", "new_ad"));
        assertEquals("Fibre 200 Mbps at half price",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theDataReceiverStoresAChatWithItsPictureAndItsNotificationOpensTheChat() throws Exception {
        broadcast(chatPush("170000000000013"));
        // storagePath is filled in once the picture has been fetched, and a length above zero
        // shows the file was written.
        String picture = new JSONObject(storedChat("Photo of your router").getJsonData()).getString("storagePath");
        assertTrue(new File(picture).length() > 0);
        // Setup marked the chat screen as not active, so tapping this notification must open the
        // chat itself.
        assertTrue(opened(posted().get(0)) instanceof RecyclerChatActivity);
    }

    @Test
    public void theDataReceiverStoresAContactAndAPictureItCouldNotFetch() throws Exception {
        // The payloads use unquoted keys and single quotes, which org.json's lenient parser
        // accepts. The three pushes are a contact (referencetype 6), a PDF with an empty message
        // (3), and a picture with text (1), and neither attachment can be fetched.
        broadcast("{notification: {body: 'chat', type: 'chat', referencetype: 6, randtime: '601'}, data: {ticketid: 'T501'},"
                + " contactInfo: {contactname: 'Ravi Kumar', contactnos: [{contact: '9845012345'}]}}");
        broadcast("{notification: {body: 'chat', type: 'chat', referencetype: 3, randtime: '602'},"
                + " data: {message: '', attachment: 'https://netmon.example/prod/uploads/chat/removed.pdf'}}");
        broadcast("{notification: {body: 'chat', type: 'chat', referencetype: 1, randtime: '603'},"
                + " data: {message: 'Meter reading', attachment: 'https://netmon.example/prod/uploads/chat/removed.gif'}}");
        // The picture could not be fetched, but its row is kept for the text "Meter reading", just
        // without a storagePath.
        assertFalse(new JSONObject(storedChat("Meter reading").getJsonData()).has("storagePath"));
        List<ChatMessage> rows = new ArrayList<>(new ChatDBAdapter(RuntimeEnvironment.getApplication()).getAllChatMessages().values());
        assertEquals(2, rows.size()); // the file that could not be fetched is not stored
        // rows.get(0) is taken to be the contact, which was broadcast first, so this relies on
        // getAllChatMessages returning rows in that order. The stored JSON renames contactname to
        // contactName and contactnos[].contact to jsonArray[].phoneNumber.
        JSONObject contact = new JSONObject(rows.get(0).getJsonData());
        assertEquals("Ravi Kumar", contact.getString("contactName"));
        assertEquals("9845012345", contact.getJSONArray("jsonArray").getJSONObject(0).getString("phoneNumber"));
    }

    @Test
    public void aMessageWithoutItsPayloadIsSkipped() {
        // Built and created but not started, so onStartCommand can be called directly with intents
        // of our choosing.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The first and third starts carry no "message" extra, and the broadcast has only a "from"
        // extra. Of the four deliveries, only the payment one should post.
        service.onStartCommand(new Intent(), 0, 1);
        service.onStartCommand(new Intent().putExtra("message", push("About payment", "payment")), 0, 2);
        service.onStartCommand(new Intent(), 0, 3);
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(
                new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "provider"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted().size());
    }

    @Test
    public void aTicketForAnotherCustomerOrForNoneOpensNothing() {
        // One ticket push names customer C1002, and the other names no customer. Both are posted
        // with the suffix removed, but neither gets a tap intent because neither names the
        // signed-in C1001.
        deliver(push("Ticket T9 closed!C1002", "ticket"));
        deliver(push("Ticket T9 closed", "ticket"));
        assertEquals(2, posted().size());
        for (Notification n : posted()) {
            assertEquals("Ticket T9 closed", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertNull(n.contentIntent);
        }
    }

    @Test
    public void anAdIsShownInMainActivitysDialog() {
        deliver(push("Fibre 200 Mbps at half price", "new_ad"));
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Fibre 200 Mbps at half price", message.getText().toString());
    }

    @Test
    public void aChatPushGoesToTheOpenChatWithItsPicture() throws Exception {
        ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getView()
                .findViewById(R.id.home_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RecyclerChatActivity.active);
        // The row count taken before delivery; the await below returns null until the list grows,
        // then expects exactly one new row.
        int rows = RecyclerChatActivity.sRecyclerActivity.chatMessages.size();
        deliver(chatPush("170000000000011"));
        String picture = new JSONObject(storedChat("Photo of your router").getJsonData()).getString("storagePath");
        assertTrue(new File(picture).length() > 0);
        assertEquals(rows + 1, (int) await(() -> RecyclerChatActivity.sRecyclerActivity.chatMessages.size() > rows
                ? RecyclerChatActivity.sRecyclerActivity.chatMessages.size() : null));
    }

    @Test
    public void withTheChatClosedAChatPushOpensItThroughMainActivity() throws Exception {
        deliver(chatPush("170000000000012"));
        // With the chat screen closed, the service starts MainActivity with menuFragment "chat",
        // and building MainActivity from that intent shows the chat fragment.
        Intent intent = started(main);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("chat", intent.getStringExtra("menuFragment"));
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RecyclerChatActivity);
        // Waits for the chat row so the test finishes only after the receiver has stored it.
        storedChat("Photo of your router");
    }

    @Test
    public void aPayloadThatIsNotJsonTakesTheSampleChatMessage() throws Exception {
        // Sent to the service, a payload that is not JSON still opens the chat through
        // MainActivity and is stored with the fixed sample text checked below.
        deliver("Your ticket is closed");
        Intent intent = started(main);
        assertEquals("chat", intent.getStringExtra("menuFragment"));
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        storedChat("You have a new message from your operator.");
    }
}
