/**
 * Stand-in for Firebase's RemoteMessage: a data message, its data the string extras of the intent
 * that delivered it. This stand-in delivers data messages only, so it has no notification part.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;
import java.util.TreeMap;

public class RemoteMessage {

    /** The notification part of a message; data messages have none. */
    public static class Notification {
    }

    private final Map<String, String> data = new TreeMap<>();

    RemoteMessage(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof String) {
                    data.put(key, extras.getString(key));
                }
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return null;
    }
}
