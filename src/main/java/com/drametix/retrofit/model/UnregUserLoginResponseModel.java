/*
 * Response holder pairing a list of UnregUserDetails entries with a GenStatusModel status. Both
 * fields are private and are reached only through the getters and setters.
 */
package com.drametix.retrofit.model;

import java.util.ArrayList;

public class UnregUserLoginResponseModel {
    private ArrayList<UnregUserDetails> body;
    private GenStatusModel status;

    public ArrayList<UnregUserDetails> getBody() {
        return body;
    }

    public void setBody(ArrayList<UnregUserDetails> body) {
        this.body = body;
    }

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }
}
