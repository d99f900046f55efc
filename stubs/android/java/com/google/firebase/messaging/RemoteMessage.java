/**
 * Stand-in for Firebase's RemoteMessage (not available in a usable form from the registries this
 * build uses): a push message's data map and optional notification.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A received message. Made from a Bundle (every String value is a data entry, except
 * "gcm.notification.title" and "gcm.notification.body", which make the notification) or with
 * {@link Builder}.
 */
public class RemoteMessage {

    static final String NOTIFICATION_TITLE = "gcm.notification.title";
    static final String NOTIFICATION_BODY = "gcm.notification.body";

    /** The notification part of a message. */
    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    /** Builds a message for tests to deliver. */
    public static class Builder {

        private final Bundle bundle = new Bundle();

        public Builder addData(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public Builder setNotification(String title, String body) {
            bundle.putString(NOTIFICATION_TITLE, title);
            bundle.putString(NOTIFICATION_BODY, body);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(bundle);
        }
    }

    private final Map<String, String> data = new LinkedHashMap<String, String>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        String title = null;
        String body = null;
        boolean hasNotification = false;
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (value == null) {
                continue; // not a String entry
            }
            if (NOTIFICATION_TITLE.equals(key)) {
                title = value;
                hasNotification = true;
            } else if (NOTIFICATION_BODY.equals(key)) {
                body = value;
                hasNotification = true;
            } else {
                data.put(key, value);
            }
        }
        notification = hasNotification ? new Notification(title, body) : null;
    }

    /** The data entries, never null. */
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    /** The notification, or null if the message has none. */
    public Notification getNotification() {
        return notification;
    }

    @Override
    public String toString() {
        return "RemoteMessage{data=" + data
                + (notification != null ? ", notification=" + notification.getTitle() + ": "
                + notification.getBody() : "") + "}";
    }
}
