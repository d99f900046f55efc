package com.drametix.retrofit.model;

import java.util.ArrayList;

/**
 * Wraps a GenStatusModel status and an ArrayList of DataUsageDetails rows under body, both
 * package-private and bound by field name.
 */
public class DataUsageDetailsModel {
    GenStatusModel status;
    ArrayList<DataUsageDetails> body;

    public ArrayList<DataUsageDetails> getBody() {
        return body;
    }

    public void setBody(ArrayList<DataUsageDetails> body) {
        this.body = body;
    }

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }
}
