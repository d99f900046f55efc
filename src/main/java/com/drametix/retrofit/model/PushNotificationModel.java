/*
 * Response holder pairing a list of PushnotificationDetails entries with a GenStatusModel status.
 * Both fields are private and are reached only through the getters and setters.
 */
package com.drametix.retrofit.model;

import java.util.ArrayList;

public class PushNotificationModel {
    private ArrayList<PushnotificationDetails> body;
    private GenStatusModel status;

    public ArrayList<PushnotificationDetails> getBody() {
        return body;
    }

    public void setBody(ArrayList<PushnotificationDetails> body) {
        this.body = body;
    }

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }
}
