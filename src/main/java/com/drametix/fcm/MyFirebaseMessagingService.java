/*
 * Receives Firebase Cloud Messaging pushes, rebroadcasts each one locally, then takes the JSON in
 * the first data value and dispatches on its "notification.type". Most types become a system
 * notification whose tap opens MainActivity on a chosen menu. "chat" goes to the chat screen, and
 * "new_ad" shows a dialog. If that JSON fails to parse, a JSON file bundled in the app's assets is
 * parsed instead and its "chatdetails" takes the chat route. A separate chain, recieveMessage to
 * receiverHandler to recieverMessageHandling, turns a chat JSON into a ChatMessage and stores it
 * through the static dbAdapter, which onMessageReceived creates on first use.
 */
package com.drametix.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.drametix.R;
import com.drametix.activity.MainActivity;
import com.drametix.activity.mychatactivity.RecyclerChatActivity;
import com.drametix.fragment.chatmodule.chatdb.ChatDBAdapter;
import com.drametix.fragment.chatmodule.vo.ChatMessage;
import com.drametix.util.GenericSharedPrefsUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "MyFirebaseMsgService";


	/**
	 * Source of the draws in randomInteger.
	 */
	Random mRandom = new Random();

	/**
	 * START and END are the inclusive bounds of randomInteger, so its draws are always four
	 * digits.
	 */
	int START = 1000;
	int END = 5999;

	/**
	 * Overwritten on every message with non-empty data, before the JSON is parsed.
	 */
	String value = null;

	/**
	 * Static, so one adapter built from the application context is shared by every instance of the
	 * service in the process.
	 */
	static ChatDBAdapter dbAdapter;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

        // Sent before any check on the data, so local listeners see every push, including ones
        // that are ignored below.
        Intent intent = new Intent("com.drametix.fcm");
        intent.putExtra("remoteMessage"," Remote Message "+remoteMessage.toString());

        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(intent);

		// Only logged; parsing works from the data map instead.
		String remoteBody = remoteMessage.getData().toString();

		Log.i(TAG,"Remotebody"+remoteBody);


		RemoteMessage.Notification notification;

		notification = remoteMessage.getNotification();
		Map<String, String> data = remoteMessage.getData();

		// A message without data carries no payload to handle
		if (data.isEmpty())
			return;

		// Only the first data value carries the JSON payload
		Iterator<String> it = data.keySet().iterator();
		// The map's iteration order decides which entry counts as "first"; when several data keys
		// arrive, the payload is whichever value the iterator yields first.
		int keyIndex = 0;
		while (it.hasNext()) {
			String key = it.next();

			if (keyIndex == 0) {
				value = data.get(key);
			}

			keyIndex++;

		}

		// Created lazily here; recieverMessageHandling relies on this having run first.
		if (dbAdapter == null)
			dbAdapter = new ChatDBAdapter(getApplicationContext());

		// Any JSONException here (missing "notification", "body" or "type") falls through to the
		// asset-based fallback instead of being dropped.
		JSONObject payload = null;
		JSONObject jsonObject = null;
		try {
			// A value that is not valid JSON, or lacks the nested "notification", "body" or
			// "type", throws JSONException and goes to the catch below.
			payload = new JSONObject(value);
			jsonObject = payload.getJSONObject("notification");
			String body = jsonObject.getString("body");
			String type = jsonObject.getString("type");
			// Only this type is compared ignoring case. The title passed on is the exact string
			// sendNotification checks for.
			if (type.equalsIgnoreCase("network")) {

				sendNotification(body, "Network Maintanance", "");
			} else if (type.equals("pick") || type.equals("transfer") || type.equals("close") || type.equals("autoresolve")) {
				// The type is passed as the title because sendNotification picks its branch by
				// these same strings.
				sendNotification(body, type, "");
			} else if (type.equals("connection_expiry")) {
				sendNotification(body, type, "");
			} else if (type.equals("payment")) {
				sendNotification(body, type, "");
			} else if (type.equals("common")) {
				sendNotification(body, type, "");
			} else if (type.equals("chat")) {

				chatMessage(payload);

			} else if ( type.equals("new_ad") ) {
				// The static activity reference is null when MainActivity is not running, and then
				// the ad text is dropped.
				if ( MainActivity.activtiy != null )
					MainActivity.activtiy.showAlertDialog(body);
			}else {
				// Ticket bodies are "<message>!<userId>"
				String parts[] = body.split("!");
				// For example "Line down!42" gives message "Line down" and id "42". A body with no
				// "!" or ending in "!" gives one part, so the id is "".
				sendNotification(parts[0], "Tickets", parts.length > 1 ? parts[1] : "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				// Any failure in the fallback, including a missing or unreadable asset, ends
				// handling without a trace.
				handlingExceptionJson(remoteMessage);
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * Ignores remoteMessage and always replays the bundled asset. getString throws if "body" or
	 * "type" is missing, so the asset must contain both, plus "chatdetails", before chatMessage is
	 * reached.
	 */
	public void handlingExceptionJson(RemoteMessage remoteMessage) throws Exception {
		Log.e("TestTag", " handlingExceptionJson ");
		JSONObject payload = null;
		JSONObject jsonObject = null, json = null;
		payload = new JSONObject(loadJSONFromAsset());
		jsonObject = payload.getJSONObject("notification");
		String body = jsonObject.getString("body");
		String type = jsonObject.getString("type");

		json = jsonObject.getJSONObject("chatdetails");
		chatMessage(json);
	}

	/**
	 * Builds a notification for the received FCM message according to its title.
	 */
	private void sendNotification(String messageBody, String title, String loggedId) {

		// Titles that match none of these branches produce no notification.
		if (title.equals("Tickets")) {

			// The stored user id defaults to "", so a ticket with no id and no logged-in user
			// counts as a match and takes the else branch.
			String currentLoggedInUser = GenericSharedPrefsUtil.getPreference(this,
					"userId", "");

			// A ticket from another user gets a notification with no tap action. A ticket carrying
			// the current user's own id opens the favorites menu when tapped.
			if (!currentLoggedInUser.equals(loggedId)) {

				Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.bbnl_logo)
						.setContentTitle("BBNL")
						.setContentText(messageBody)
						.setAutoCancel(true)
						.setSound(defaultSoundUri)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
						.setAutoCancel(true);
				Notification notification = notificationBuilder.build();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// The id is drawn from 0 to 8998, so notifications normally stack. A repeated id
				// replaces the earlier notification.
				int uniqueId = new Random().nextInt(8999);
				notificationManager.notify(uniqueId, notification);
			} else {

				Intent i = new Intent(this, MainActivity.class);
				i.putExtra("menuFragment", "favoritesMenuItem");
				i.putExtra("userId", loggedId);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				int uniqueId = new Random().nextInt(8999);
				// Using the random id as the request code keeps PendingIntents with different
				// extras from being matched to one another.
				PendingIntent pi = PendingIntent.getActivity(this, uniqueId,
						i, PendingIntent.FLAG_ONE_SHOT);
				Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.bbnl_logo)
						.setContentTitle("BBNL")
						.setContentText(messageBody)
						.setAutoCancel(true)
						.setSound(defaultSoundUri)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
						.setContentIntent(pi);

				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(uniqueId, notificationBuilder.build());
			}
		} else if (title.equals("Network Maintanance")) {

			// No content intent is set, so tapping this notification does not open any screen.
			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.bbnl_logo)
					.setContentTitle("BBNL")
					.setContentText(messageBody)
					.setAutoCancel(true)
					.setSound(defaultSoundUri)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			int uniqueId = new Random().nextInt(8999);
			notificationManager.notify(uniqueId, notificationBuilder.build());
		} else if (title.equals("pick") || title.equals("transfer") || title.equals("close")
				|| title.equals("autoresolve") || title.equals("connection_expiry")) {


			// A tap opens MainActivity on the favorites menu, the same target as a ticket
			// addressed to the current user.
			Intent i = new Intent(this, MainActivity.class);
			i.putExtra("menuFragment", "favoritesMenuItem");
			i.putExtra("userId", loggedId);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			int uniqueId = new Random().nextInt(8999);
			PendingIntent pi = PendingIntent.getActivity(this, uniqueId,
					i, PendingIntent.FLAG_ONE_SHOT);

			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.bbnl_logo)
					.setContentTitle("BBNL")
					.setContentText(messageBody)
					.setAutoCancel(true)
					.setSound(defaultSoundUri)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
					.setContentIntent(pi);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(uniqueId, notificationBuilder.build());
		} else if (title.equals("payment")) {
			Intent i = new Intent(this, MainActivity.class);
			// Payment notifications open the "payment" menu instead.
			i.putExtra("menuFragment", "payment");
			i.putExtra("userId", loggedId);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			int uniqueId = new Random().nextInt(8999);
			PendingIntent pi = PendingIntent.getActivity(this, uniqueId,
					i, PendingIntent.FLAG_ONE_SHOT);

			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.bbnl_logo)
					.setContentTitle("BBNL")
					.setContentText(messageBody)
					.setAutoCancel(true)
					.setSound(defaultSoundUri)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
					.setContentIntent(pi);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(uniqueId, notificationBuilder.build());
		} else if (title.equals("common")) {
			Intent i = new Intent(this, MainActivity.class);
			// Common notifications open the "notification" menu.
			i.putExtra("menuFragment", "notification");
			i.putExtra("userId", loggedId);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			int uniqueId = new Random().nextInt(8999);
			PendingIntent pi = PendingIntent.getActivity(this, uniqueId,
					i, PendingIntent.FLAG_ONE_SHOT);

			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.bbnl_logo)
					.setContentTitle("BBNL")
					.setContentText(messageBody)
					.setAutoCancel(true)
					.setSound(defaultSoundUri)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
					.setContentIntent(pi);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(uniqueId, notificationBuilder.build());
		}


	}

	/**
	 * When the chat screen is active, the JSON is delivered to it directly, and any exception it
	 * throws is ignored. Otherwise MainActivity opens the chat screen with the message.
	 */
	public void chatMessage(JSONObject json) {

		if (RecyclerChatActivity.active) {
			try {
				RecyclerChatActivity.sRecyclerActivity.recieveMessage(json);
			} catch (Exception e) {

			}
		} else {
			// The JSON travels as its string form under "message", alongside the "chat" menu
			// selector.
			Intent chatIntent = new Intent(MyFirebaseMessagingService.this, MainActivity.class)
					.putExtra("menuFragment", "chat").putExtra("message", json.toString());
			// Started from a service, so the activity needs its own task
			chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(chatIntent);
		}


	}


	/**
	 * Reads the whole asset into a buffer sized by available(), using a single read(). It returns
	 * null on IOException, and the caller's JSONObject constructor then fails on that null.
	 */
	public String loadJSONFromAsset() {
		String json = null;
		try {
			InputStream is = getResources().getAssets().open("samplenotify.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * The opt getters turn missing fields into 0 or "". The values are packed into a Bundle and
	 * handed to receiverHandler, so the database write runs on that handler's looper thread.
	 */
	public void recieveMessage(JSONObject json) {
		printLogic(" inside recieveMessage fcm " + json.toString());

		int chatType = json.optInt("chatype");
		String message = json.optString("message");
		String imageUrl = json.optString("fileurl");
		String operatorNameString = json.optString("operatorname");

		Bundle msgBundles = new Bundle();
		msgBundles.putString("message", message);
		msgBundles.putString("imgUrl", imageUrl);
		msgBundles.putInt("chatType", chatType);
		msgBundles.putString("operatorName", operatorNameString);
		msgBundles.putString("jsonObject",json.toString());

		if (imageUrl == null) {

			Message messageObj = new Message();
			messageObj.setData(msgBundles);
			receiverHandler.sendMessage(messageObj);

		}

	}// ends recieveMessage method


	/**
	 * Bound to the looper of the thread that built this service. It rebuilds an incoming
	 * ChatMessage (setMine false) from the Bundle keys that recieveMessage writes.
	 */
	Handler receiverHandler = new Handler() {


		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);

			Bundle msgBundle = message.getData();

			int chatType = msgBundle.getInt("chatType");
			String messageText = msgBundle.getString("message");

			String imgUrl = msgBundle.getString("imgUrl");
			// recieveMessage puts no "localpath", so messages from it take the else branch and
			// carry no image.
			String localpath = msgBundle.getString("localpath");
			String jsonObject = msgBundle.getString("jsonObject");

			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setContent(messageText);
			chatMessage.setmFileType(chatType);
			chatMessage.setmName("Dana");
			chatMessage.setmOperatorName(" Operator");
			chatMessage.setmMessage(messageText);
			chatMessage.setImgUrl(imgUrl);
			chatMessage.setLocalimagePath(localpath);
			chatMessage.setMine(false);

			if (localpath != null) {
				// Decodes the whole file at full size into a Bitmap held by the message.
				Bitmap bitmap = BitmapFactory.decodeFile(localpath);
				chatMessage.setmImage(bitmap);
				recieverMessageHandling(jsonObject, chatMessage);

			} else {
				chatMessage.setmImage(null);
				recieverMessageHandling(jsonObject, chatMessage);
			}

		}

	};

	/**
	 * Stamps the message with the current time and its formatted date, with a stamp of the time
	 * plus a four-digit draw, and with status 0, then inserts it. A time of 5000 and a draw of
	 * 1234 give "50001234". The returned string uses a fresh draw, so it usually differs from the
	 * stored stamp.
	 */
	public String recieverMessageHandling(String requestMessage, ChatMessage chatMessage) {

		long time = new Date().getTime();//time
		chatMessage.setmTimeMilliSecond(time);
		String dateString = RecyclerChatActivity.millSecondsToDate(time);
		chatMessage.setmTimeTf(dateString);//Time TF
		String timeStamp = "" + time + randomInteger();
		chatMessage.setRandomNdtimeStamp(timeStamp);//Random Num and time stamp
		chatMessage.setMessagesStatus(0);
		dbAdapter.insertChatRecord(chatMessage);
		return "" + time + randomInteger();
	}// ends recieverMessageHandling method

	/**
	 * With START 1000 and END 5999 the range is 5000. nextDouble() is in [0,1), so the fraction is
	 * 0 to 4999 and the result is 1000 to 5999. For example, 0.5 gives 2500 and then 3500. The
	 * long arithmetic keeps range from overflowing int for wide bounds.
	 */
	private int randomInteger() {
		if (START > END) {
			throw new IllegalArgumentException("Start cannot exceed End.");
		}
		//get the range, casting to long to avoid overflow problems
		long range = (long) END - (long) START + 1;
		// compute a fraction of the range, 0 <= frac < range
		long fraction = (long) (range * mRandom.nextDouble());
		int randomNumber = (int) (fraction + START);
		return randomNumber;
	}


	/**
	 * The body is empty, so the log call in recieveMessage produces no output.
	 */
	public void printLogic(String msgStr) {
	}

	public void toaster(String msgStr) {
	}
} // ends MyFirebaseMessagingService class
