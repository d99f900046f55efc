/*
 * Response holder whose body is a single string rather than a list, paired with a GenStatusModel
 * status.
 */
package com.drametix.retrofit.model;

public class TransactionIdModel {
    private String body;
    private GenStatusModel status;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }
}
