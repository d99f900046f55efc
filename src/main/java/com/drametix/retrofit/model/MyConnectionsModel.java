package com.drametix.retrofit.model;

import java.util.ArrayList;

/**
 * Envelope of a GenStatusModel status and an ArrayList of MyConnectionDetails under body, bound by
 * field name.
 */
public class MyConnectionsModel {

    private GenStatusModel status;
    /**
     * Null when the reply carries no body key, not an empty list.
     */
    private ArrayList<MyConnectionDetails> body;

    public ArrayList<MyConnectionDetails> getBody() {
        return body;
    }

    public void setBody(ArrayList<MyConnectionDetails> body) {
        this.body = body;
    }

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }
}
