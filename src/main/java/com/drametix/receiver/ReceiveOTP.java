/*
 * Receives incoming-SMS broadcasts, rebuilds each message part from the raw PDUs in the intent
 * extras, and checks each part's sender. When the sender matches, the part's body is rebroadcast
 * inside this app under the action broadCastName with the extra message. Parts from other senders
 * produce nothing.
 */
package com.drametix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class ReceiveOTP extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        SmsMessage[] message = null;
        String sender, msgBody;
        sender = "";
        msgBody = "";
        if (bundle != null) {
            try {

                // If the pdus extra is missing, pdu is null and pdu.length throws, so the outer
                // catch ends processing and nothing is sent.
                Object[] pdu = (Object[]) bundle.get("pdus");
                message = new SmsMessage[pdu.length];
                // Each PDU is handled on its own: an SMS split into two parts yields two
                // broadcasts, each carrying only its own part's body.
                for (int i = 0; i < message.length; i++) {
                    message[i] = SmsMessage.createFromPdu((byte[]) pdu[i]);
                    sender = message[i].getDisplayOriginatingAddress();
                    msgBody = message[i].getDisplayMessageBody();
                    // An exception for one part, such as a null sender, is swallowed here so that
                    // later parts are still checked.
                    try {
                        // Forward only messages from the operator's SMS sender
                        if (sender.equals("VK-BBNLPL") || sender.equals("VM-BBNLPL") || sender.equals("IX-BBNLPL") || sender.contains("BBNLPL")) {
                            BroadcastObserver broadcastObserver = new BroadcastObserver();
                            broadcastObserver.triggerObservers();
                            bundle = intent.getExtras();
                            Intent broadCastIntent = new Intent("broadCastName");
                            // setPackage limits delivery to receivers in this app's own package.
                            broadCastIntent.setPackage(context.getPackageName());
                            broadCastIntent.putExtra("message", msgBody);
                            context.sendBroadcast(broadCastIntent);
                        }
                    } catch (Exception e) {
                    }

                }
            } catch (Exception e) {
            }

        }
    }
}
