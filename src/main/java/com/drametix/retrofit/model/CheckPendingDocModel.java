/*
 * Gson target holding a list of CheckPendingDocDetail under body and a GenStatusModel under
 * status, with the JSON keys fixed by @SerializedName.
 */
package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckPendingDocModel {

    /**
     * Explicitly null at creation, and left null when body is missing from the reply.
     */
    @SerializedName("body")
    @Expose
    private List<CheckPendingDocDetail> body = null;
    @SerializedName("status")
    @Expose
    private GenStatusModel status;

    public List<CheckPendingDocDetail> getBody() {
        return body;
    }

    public void setBody(List<CheckPendingDocDetail> body) {
        this.body = body;
    }

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }

}
