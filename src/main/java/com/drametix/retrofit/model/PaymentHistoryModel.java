/*
 * Envelope of a GenStatusModel status and an ArrayList of PaymentHistoryDetails under body, bound
 * by field name.
 */
package com.drametix.retrofit.model;

import java.util.ArrayList;

public class PaymentHistoryModel {
    private GenStatusModel status;
    /**
     * Null when the reply omits body; an empty history arrives as an empty list only if the server
     * sends one.
     */
    private ArrayList<PaymentHistoryDetails> body;

    public ArrayList<PaymentHistoryDetails> getBody() {
        return body;
    }

    public void setBody(ArrayList<PaymentHistoryDetails> body) {
        this.body = body;
    }

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }

}
