/*
 * Turns incoming push broadcasts into system notifications or stored chat messages. onReceive
 * loads user preferences into fields, creates the shared chat database adapter if it does not
 * exist yet, and passes the "message" extra to fireBase. fireBase parses it as JSON and branches
 * on notification.type: most types go to sendNotification, "chat" goes to chatMessage, and text
 * that is not JSON becomes one plain notification. When RecyclerChatActivity.active is false, a
 * chat payload is posted as a notification and then parsed by handleMessage. handleMessage stores
 * it through recieverMessageHandling, directly for text, contact and location messages, or after a
 * background download for image and file messages.
 */
package com.drametix.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.drametix.R;
import com.drametix.activity.MainActivity;
import com.drametix.activity.mychatactivity.RecyclerChatActivity;
import com.drametix.fragment.chatmodule.chatdb.ChatDBAdapter;
import com.drametix.fragment.chatmodule.vo.ChatMessage;
import com.drametix.util.GenericSharedPrefsUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseDataReceiver extends BroadcastReceiver {
    private final String TAG=FirebaseDataReceiver.class.getSimpleName();
    /**
     * Static, so one adapter is shared by every receiver instance. onReceive creates it on the
     * first broadcast, and handleMessage and recieverMessageHandling use it, so they depend on
     * onReceive having run first.
     */
    static ChatDBAdapter dbAdapter;

    Random mRandom = new Random();
    /**
     * Inclusive bounds for randomInteger, giving 5000 possible values from 1000 to 5999.
     */
    int START = 1000;
    int END = 5999;
    /**
     * Refilled from preferences on every broadcast. operatorID is copied into each stored
     * ChatMessage, so it holds whatever the latest onReceive read.
     */
    String userId,mobileNumber = "",operatorID = "";


    public FirebaseDataReceiver()
    {

    }
    @Override
    public void onReceive(Context context, Intent intent) {

        abortBroadcast();
        Log.d("TestTag", "I'm in broadcast reciever ");

        // A missing preference key yields an empty string, not null.
        userId = GenericSharedPrefsUtil.getPreference(context, "userId", "");
        mobileNumber = GenericSharedPrefsUtil.getPreference(context, "mobileNumber", "");
        operatorID = GenericSharedPrefsUtil.getPreference(context, "operatorId", "");

        // Only the first broadcast creates the adapter. Later broadcasts reuse it even if they
        // arrive with a different Context.
        if(dbAdapter==null){

            dbAdapter = new ChatDBAdapter(context);
        }

        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
            }
            // A broadcast without a "message" extra carries nothing to show and is skipped. A
            // non-String value throws ClassCastException here.
            String message=(String)intent.getExtras().get("message");
            Log.d("TestTag", "fcm response " + message);
            if (message != null)
                fireBase(context,message);
        }
    }

    public void fireBase(Context context,String message)
    {
        JSONObject jsonObj;
        JSONObject notificationObj;
        try
        {

            // Text that parses as neither a JSON object nor an array takes the plain-text branch
            // below. A top-level JSON array passes this check, but the JSONObject constructor then
            // throws, and the catch only prints the stack trace.
            if (isJSONValid(message)) {
                jsonObj = new JSONObject(message);
                // getJSONObject and getString throw JSONException when "notification", "body" or
                // "type" is absent, so such payloads reach the catch and post nothing.
                notificationObj = jsonObj.getJSONObject("notification");
                String notificationMsg = notificationObj.getString("body");
                String notificationType = notificationObj.getString("type");
                // Only this comparison ignores case. The others need exact lowercase strings, so a
                // type of "Pick" matches none of them and falls through to the Tickets branch.
                if(notificationType.equalsIgnoreCase("network")){
                    // The title passed here is what sendNotification branches on, so it has to
                    // match that method's comparison exactly.
                    sendNotification(context, notificationMsg,"Network Maintanance" , "");
                } else if(notificationType.equals("pick") ||notificationType.equals("transfer") ||
                        notificationType.equals("close") ||notificationType.equals("autoresolve")){
                    sendNotification(context, notificationMsg,notificationType , "");
                }  else if(notificationType.equals("connection_expiry")) {
                    sendNotification(context,notificationMsg,notificationType,"");
                } else if(notificationType.equals("payment")) {
                    sendNotification(context,notificationMsg,notificationType,"");
                } else if(notificationType.equals("common")) {
                    sendNotification(context,notificationMsg,notificationType,"");
                } else if(notificationType.equals("chat")) {
                    chatMessage(context,jsonObj);
                }else if(notificationType.equals("new_ad")){
                    // Static activity reference. When it is null, the ad text is not shown
                    // anywhere.
                    if(MainActivity.activtiy != null) {
                        MainActivity.activtiy.showAlertDialog(notificationMsg);
                    }
                } else {
                    // body is "<message>!<userId>"
                    String[] parts = notificationMsg.split("!");
                    // For example, "Ticket closed!17" gives the text "Ticket closed" and ticketId
                    // "17". A body with no "!" gives an empty ticketId.
                    sendNotification(context, parts[0] ,"Tickets" , parts.length > 1 ? parts[1] : "");
                }
            }
            else {
                // Plain-text payload: tapping the notification opens MainActivity with the raw
                // text under the "message" extra.
                Intent final_intent = new Intent(context, MainActivity.class);
                final_intent.putExtra("menuFragment", "favoritesMenuItem");
                final_intent.putExtra("message", message);
                final_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Random r =new Random();
                // nextInt(8999) gives 0 to 8998. It is used as the PendingIntent request code, so
                // separate notifications usually get separate intents instead of sharing one.
                int val = r.nextInt(8999);
                // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
                PendingIntent pendingIntent = PendingIntent.getActivity(context,val,final_intent,PendingIntent.FLAG_ONE_SHOT);
                Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.bbnl_logo)
                        .setContentTitle("Ticket Status")
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentIntent(pendingIntent);
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Fixed id 0, so each notification posted here replaces the previous one instead
                // of stacking. The random value above is only the tap's request code.
                notificationManager.notify(0, notificationBuilder.build());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and posts a notification for the received message.
     */
    private void sendNotification(Context context, String messageBody ,String title, String ticketId) {



        // Chooses the notification purely by title. A title that matches no branch posts nothing.
        if (title.equals("Tickets")) {
            String uid = GenericSharedPrefsUtil.getPreference(context, "userId", "");
            // ticketId is the user id taken from the "!" suffix. If the stored userId is "17" and
            // the suffix is "17", the else branch posts a notification that opens MainActivity. An
            // empty suffix takes this branch, with no tap action, unless no userId is stored
            // either.
            if (!uid.equals(ticketId)) {
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.bbnl_logo)
                        .setContentTitle("BBNL")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setAutoCancel(true);
                Notification refNotification = notificationBuilder.build();
                refNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Random r = new Random();
                ;
                int val = r.nextInt(8999);
                // A random id in 0 to 8998, so successive ticket notifications usually stack
                // rather than replace one another.
                notificationManager.notify(val, refNotification);
            } else {
                Intent final_intent = new Intent(context, MainActivity.class);
                final_intent.putExtra("menuFragment", "favoritesMenuItem");
                final_intent.putExtra("userId", ticketId);
                final_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Random r = new Random();
                ;
                int val = r.nextInt(8999);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, val, final_intent, PendingIntent.FLAG_ONE_SHOT);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.bbnl_logo)
                        .setContentTitle("BBNL")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setContentIntent(pendingIntent);
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The same random value is both the request code and the notification id.
                notificationManager.notify(val, notificationBuilder.build());

            }
        } else if(title.equals("Network Maintanance")){
            // No content intent, so tapping only dismisses the notification through auto-cancel.
            Uri defaultSoundUri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.bbnl_logo)
                    .setContentTitle("BBNL")
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Random r =new Random();;
            int val = r.nextInt(8999);
            notificationManager.notify(val, notificationBuilder.build());
        }
         else if(title.equals("pick") || title.equals("transfer") || title.equals("close")
                 || title.equals("autoresolve")) {
            // fireBase always passes an empty ticketId for these four types, so the "userId" extra
            // is empty here.
            Intent final_intent = new Intent(context, MainActivity.class);
            final_intent.putExtra("menuFragment", "favoritesMenuItem");
            final_intent.putExtra("userId", ticketId);
            final_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Random r =new Random();;
            int val = r.nextInt(8999);
            PendingIntent pendingIntent = PendingIntent.getActivity(context,val,final_intent,PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.bbnl_logo)
                    .setContentTitle("BBNL")
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(val, notificationBuilder.build());
        }
        else if(title.equals("connection_expiry")) {
            // Identical to the branch above apart from the title check. It opens the same
            // favoritesMenuItem screen.
            Intent final_intent = new Intent(context, MainActivity.class);
            final_intent.putExtra("menuFragment", "favoritesMenuItem");
            final_intent.putExtra("userId", ticketId);
            final_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Random r =new Random();;
            int val = r.nextInt(8999);
            PendingIntent pendingIntent = PendingIntent.getActivity(context,val,final_intent,PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.bbnl_logo)
                    .setContentTitle("BBNL")
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(val, notificationBuilder.build());
        }
        else if(title.equals("payment")) {
            Intent final_intent = new Intent(context, MainActivity.class);
            // The only differences from the other branches are the "payment" menuFragment and the
            // title.
            final_intent.putExtra("menuFragment", "payment");
            final_intent.putExtra("userId", ticketId);
            final_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Random r =new Random();;
            int val = r.nextInt(8999);
            PendingIntent pendingIntent = PendingIntent.getActivity(context,val,final_intent,PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.bbnl_logo)
                    .setContentTitle("BBNL")
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(val, notificationBuilder.build());
        } else if(title.equals("common")) {
            Intent final_intent = new Intent(context, MainActivity.class);
            // Opens the "notification" menuFragment. Otherwise the same as the payment branch.
            final_intent.putExtra("menuFragment", "notification");
            final_intent.putExtra("userId", ticketId);
            final_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Random r =new Random();;
            int val = r.nextInt(8999);
            PendingIntent pendingIntent = PendingIntent.getActivity(context,val,final_intent,PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.bbnl_logo)
                    .setContentTitle("BBNL")
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(val, notificationBuilder.build());
        }
    }


    public void chatMessage(Context con, JSONObject json)
    {
        // Reads the static flag once. When it is true, the JSON goes straight to the chat screen's
        // handler and is not stored or notified here.
        boolean status=RecyclerChatActivity.active;
        try
        {
            if(status) {
                // The empty catch swallows every exception, including a null sRecyclerActivity or
                // a malformed payload from chatNotification, so these cases fail without any log
                // entry.
                RecyclerChatActivity.sRecyclerActivity.recieveMessage(json);
            } else {
                chatNotification(con, json);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Posts a fixed-text notification and only then stores the message. A payload without
     * "notification" throws before anything is posted.
     */
    public void chatNotification(Context con, JSONObject json) throws Exception{

        JSONObject jsonobject=json.getJSONObject("notification");

        String randtime = jsonobject.optString("randtime");

        Intent final_intent = new Intent(con, MainActivity.class);
        final_intent.putExtra("menuFragment", "chat");
        // The whole JSON is attached so that MainActivity receives it under "message" when the
        // notification is tapped.
        final_intent.putExtra("message", json.toString());
        final_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Random r =new Random();;
        int val = r.nextInt(8999);
        PendingIntent pendingIntent = PendingIntent.getActivity(con,val,final_intent,PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(con)
                .setSmallIcon(R.drawable.bbnl_logo)
                .setContentTitle("BBNL")
                .setContentText("Ticket Chat")
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("The Chat Message available"))
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses id 0, like fireBase's plain-text branch, so a chat notification and a plain-text
        // notification replace each other, and only the latest of either is visible.
        notificationManager.notify(0, notificationBuilder.build());
        try{
            // Failures while storing are swallowed, so the notification still shows even when the
            // message is not saved.
            recieveMessage(con,json);
        }catch (Exception e){
        }
    }

    /**
     * Wraps the JSON in a Message bundle and calls handleMessage directly on the current thread.
     * No Handler or queue is involved.
     */
    public void recieveMessage(Context con, JSONObject json) throws Exception
    {
        Bundle bundle = new Bundle();
        bundle.putString("jsonObject", json.toString());
        Message msg = new Message();
        msg.setData(bundle);

        handleMessage(msg);
    }

    /**
     * Stamps the current time, sets status 1 and inserts the message through the shared adapter,
     * then returns its randtime key. Every storing path ends here, including the AsyncTask
     * onPostExecute callbacks, which run later on the main thread.
     */
    public String recieverMessageHandling(ChatMessage message){

        long time= new Date().getTime();
        message.setmTimeMilliSecond(time);
        message.setmTimeTf(RecyclerChatActivity.millSecondsToDate(time));
        message.setMessagesStatus(1);
        dbAdapter.insertChatRecord(message);
        return message.getRandomNdtimeStamp();
    }

    private int randomInteger() {
        // Worked example: range = 5999 - 1000 + 1 = 5000. nextDouble is in [0,1), so the fraction
        // runs from 0 to 4999 and the result from 1000 to 5999.
        if (START > END) {
            throw new IllegalArgumentException("Start cannot exceed End.");
        }
        //get the range, casting to long to avoid overflow problems
        long range = (long)END - (long)START + 1;
        // compute a fraction of the range, 0 <= frac < range
        long fraction = (long)(range * mRandom.nextDouble());
        int randomNumber =  (int)(fraction + START);
        return randomNumber;
    }

    public void handleMessage(Message msg) throws Exception {

        // "notification" and "data" are required. getJSONObject throws JSONException if either is
        // missing, and the declared throws passes it to the caller.
        String data=msg.getData().getString("jsonObject");
        JSONObject json = new JSONObject(data);
        JSONObject notification =json.getJSONObject("notification");
        // A missing or non-numeric referencetype gives 0, so the payload is handled as a text
        // message.
        int refType=notification.optInt("referencetype");
        Log.d("TestTag", " chatType " + refType);

        JSONObject dataob=json.getJSONObject("data");
        String grpid = dataob.optString("group_id");
        String senderMobile = dataob.optString("messagedby");
        // A missing randtime gives an empty string, which is then used as the key for the
        // duplicate check.
        String randomNdtimeStamp = notification.optString("randtime");
        String ticketid = dataob.optString("ticketid");

        // skip messages already stored
        boolean checkRandomTime = dbAdapter.checkRandomTimeData(randomNdtimeStamp);
        // A new message with a type outside 0, 1, 2, 3, 5 and 6, for example 4, is built but never
        // stored.
        if(checkRandomTime == false) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMine(false);
            chatMessage.setmFileType(refType);
            chatMessage.setmName("*****");
            chatMessage.setmOperatorName(operatorID);
            chatMessage.setmImage(null);
            chatMessage.setRandomNdtimeStamp(randomNdtimeStamp);
            if (refType == 0) {
                String msgbody = dataob.optString("message");
                chatMessage.setContent(msgbody);
                chatMessage.setmMessage(msgbody);
                recieverMessageHandling(chatMessage);
            } else if (refType == 1) {
                String msgbody = dataob.optString("message");
                String storagePath = dataob.optString("attachment");
                chatMessage.setContent(msgbody);
                chatMessage.setmMessage(msgbody);
                chatMessage.setImgUrl(storagePath);
                // Types 1 and 2 take the same path. The attachment URL is fetched as a bitmap off
                // the main thread, and the insert happens in onPostExecute after handleMessage has
                // already returned.
                new imageAssync(chatMessage).execute(storagePath);
            } else if (refType == 2) {
                String msgbody = dataob.optString("message");
                String storagePath = dataob.optString("attachment");
                chatMessage.setContent(msgbody);
                chatMessage.setmMessage(msgbody);
                chatMessage.setImgUrl(storagePath);
                new imageAssync(chatMessage).execute(storagePath);
            } else if (refType == 3) {

                String msgbody = dataob.optString("message");
                String storagePath = dataob.optString("attachment");
                // Sets no content here. DownloadFileFromURL fills in the fields after the download
                // and stores nothing if the download fails.
                new DownloadFileFromURL(chatMessage).execute(storagePath);

            } else if (refType == 6) {
                // Contact and location details are read from top-level keys of the payload, not
                // from "data". A missing key throws.
                JSONObject contact = json.getJSONObject("contactInfo");
                String contactName = contact.optString("contactname");
                JSONArray contactNumberArray = contact.getJSONArray("contactnos");
                JSONArray phoneNumberArray = null;
                JSONObject jsonData = new JSONObject();
                phoneNumberArray = new JSONArray();
                // Each {"contact": n} entry becomes {"phoneNumber": n}. For example, two numbers
                // give a "jsonArray" of two objects, which is stored with "contactName" as JSON
                // text.
                for (int i = 0; i < contactNumberArray.length(); i++) {
                    JSONObject c = contactNumberArray.getJSONObject(i);
                    String number = c.optString("contact");
                    JSONObject numberJson = new JSONObject();

                    numberJson.put("phoneNumber", number);
                    phoneNumberArray.put(numberJson);
                }
                jsonData.put("jsonArray", phoneNumberArray);
                jsonData.put("contactName", contactName);
                chatMessage.setJsonData(jsonData.toString());
                recieverMessageHandling(chatMessage);
            } else if (refType == 5) {

                // optString keeps latitude and longitude as strings and gives empty strings when
                // they are absent.
                JSONObject location = json.getJSONObject("location");
                String address = location.optString("address");
                String latitude = location.optString("latitude");
                String longitude = location.optString("longitude");

                chatMessage.setContent(address);
                chatMessage.setmMessage(address);
                JSONObject locationJson = new JSONObject();
                try {
                    locationJson.put("address", address);
                    locationJson.put("latitude", latitude);
                    locationJson.put("longitude", longitude);
                    chatMessage.setJsonData(locationJson.toString());
                } catch (Exception e) {

                }
                recieverMessageHandling(chatMessage);
            }

        }
    }

    /**
     * Returns the text after the last dot, or "" when there is no dot or the only dot comes first.
     * "report.pdf" gives "pdf" and ".profile" gives "". A path whose last dot comes before a
     * slash, such as "a.b/c", gives "b/c".
     */
    private static String getFileExtension(String f) {
        String ext = "";
        if (f.lastIndexOf(".") != -1 && f.lastIndexOf(".") != 0)
            ext = f.substring(f.lastIndexOf(".") + 1);
        else ext = "";

        return ext;
    }


    public static String saveImageBitmap(Bitmap finalBitmap) {

        long imgName=System.currentTimeMillis();

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root);
        // Saved in the external storage root under a millisecond-based name, for example
        // "bbnl_chat1234567.jpg".
        File file = new File (myDir, "bbnl_chat"+imgName+".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 100, the highest setting for this format.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Uri.parse(file.getAbsolutePath()).getPath();
    }


    /**
     * Decodes in two passes. The first reads only the bounds. The second decodes with the largest
     * power-of-two sample size that keeps both sides at least WIDTH and HEIGHT. A missing file
     * gives null.
     */
    public static Bitmap decodeFile(File f,int WIDTH,int HEIGHT){
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f),null,o);

            //Find the correct scale value. It should be the power of 2.
            int scale=1;
            // Worked example: 1000x800 with limits of 100 checks 500/400, then 250/200, then
            // 125/100, each time doubling the scale. At scale 8 the halves are 62/50 and the loop
            // stops, so the decoded image is about 125x100.
            while(o.outWidth/scale/2>=WIDTH && o.outHeight/scale/2>=HEIGHT) {
                scale*=2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {}
        return null;
    }



    /**
     * Fetches the image in doInBackground. onPostExecute then runs on the main thread: it saves
     * the image, builds a thumbnail, and stores the ChatMessage it was given by handleMessage.
     */
    public class imageAssync extends AsyncTask<String, String, Bitmap> {
        ChatMessage chatMessage;
        public imageAssync(ChatMessage msg){
            chatMessage=msg;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);


            // A failed download gives a null bitmap: the message is stored without a local copy.
            String storagePath=bitmap == null ? null : saveImageBitmap(bitmap);
            chatMessage.setLocalimagePath(storagePath);
            if(storagePath!=null)
            {
                File fl=new File(storagePath);
                int dim=100;
                // The thumbnail keeps each side at 100 pixels or more, following decodeFile's
                // sample-size rule.
                Bitmap liveImage=decodeFile(new File(fl.toString()),dim,dim);
                chatMessage.setmImage(liveImage);
            }
            try {
                JSONObject jsonObject=new JSONObject();

                jsonObject.put("Imageuripath","XXXX");
                jsonObject.put("pickedfile","XXXX");
                // org.json's put removes the key when the value is null, so a failed download
                // leaves "storagePath" out of the stored JSON.
                jsonObject.put("storagePath",storagePath);

                chatMessage.setJsonData(jsonObject.toString());
                // The insert runs on the main thread here. Any exception from it or from building
                // the JSON is swallowed.
                recieverMessageHandling(chatMessage);



            } catch (Exception ee)
            {

            }
        }

        @Override
        protected Bitmap doInBackground(String... urls) {

            String imageURL = urls[0];
            // Download Image from URL
            Bitmap bitmap=getBitmapFromURL(imageURL);
            return bitmap;
        }
        /**
         * Returns null on an IOException, which also covers a malformed URL, and returns null when
         * the response cannot be decoded as an image.
         */
        public Bitmap getBitmapFromURL(String src) {
            try {
                URL url = new URL(src);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);

                return myBitmap;

            } catch (IOException e) {

                return null;
            }
        }


    }

    /**
     * Streams the file at a URL into the external storage root. Then, on the main thread, it marks
     * the message as type 3 and stores it with JSON holding the extension, path and filename.
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, String> {
        ChatMessage chatMessage ;

        public DownloadFileFromURL(ChatMessage msg){
            chatMessage=msg;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            String localFileName="";
            String fileExtension="";
            try {

                // The extension comes from the whole URL, including any query string. For example,
                // "x.pdf?v=1" gives "pdf?v=1".
                fileExtension=getFileExtension(f_url[0]);


                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                long imgName=System.currentTimeMillis();
                // The name is the extension, then the milliseconds, then the extension again; for
                // example "pdf" at 1234567 ms gives "pdf1234567.pdf".
                localFileName=fileExtension+imgName+"."+fileExtension;
                File baseDir = Environment.getExternalStorageDirectory();
                String path=baseDir.toString()+"/"+localFileName;
                // Resolves the joined path and requires its parent to be the storage root itself.
                // A name that picks up a "/" from the extension, such as "b/c", resolves elsewhere
                // and is rejected before any file is created.
                File parentDir = new File(path).getCanonicalFile().getParentFile();
                if (parentDir == null || !parentDir.equals(baseDir.getCanonicalFile())) {
                    input.close();
                    throw new IOException("Invalid file name: " + localFileName);
                }
                OutputStream output = new FileOutputStream(path);

                byte data[] = new byte[1024];

                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((count = input.read(data)) != -1) {
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                return path;

            }
            catch(Exception e) {

                Log.e("Error: ", e.getMessage());
            }

            // On any failure the path is null, and onPostExecute stores nothing.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String path){
            if (path == null) {
                return;
            }
            // The filename is everything after the last "/". For example, "root/pdf1234567.pdf"
            // gives "pdf1234567.pdf" and the extension "pdf".
            String localfile=path.substring(path.lastIndexOf("/")+1);
            String extension=getFileExtension(localfile);

            chatMessage.setContent("");
            chatMessage.setmImage(null);
            chatMessage.setmFileType(3);
            chatMessage.setmName("Sender");
            chatMessage.setmOperatorName(operatorID);
            chatMessage.setmMessage("");

            chatMessage.setLocalimagePath(path);
            JSONObject json=new JSONObject();
            try
            {
                json.put("extension",extension);
                json.put("path",path);
                json.put("filename",localfile);

            }catch (Exception e)
            {

            }
            chatMessage.setJsonData(json.toString());
            recieverMessageHandling(chatMessage);
        }
    }



    /**
     * Returns true when the text parses as a JSON object or a JSON array, and discards the parsed
     * value. For example, "hello" gives false and "[1]" gives true.
     */
    public boolean isJSONValid(String jsonInString) {
        try {
            JSONObject json = new JSONObject(jsonInString);
        } catch (JSONException ex) {
            try {
                JSONArray json = new JSONArray(jsonInString);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }


}
