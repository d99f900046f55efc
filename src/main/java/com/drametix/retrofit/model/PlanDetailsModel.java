/*
 * Response holder pairing a list of PlanDetails entries with a GenStatusModel status; it has only
 * getters and setters and no logic of its own.
 */
package com.drametix.retrofit.model;

import java.util.ArrayList;

public class PlanDetailsModel {
    ArrayList<PlanDetails> body;
    GenStatusModel status;

    public ArrayList<PlanDetails> getBody() {
        return body;
    }

    public void setBody(ArrayList<PlanDetails> body) {
        this.body = body;
    }

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }
}
