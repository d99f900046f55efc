/*
 * Gson target for a list of BbnlDocs under body and a GenStatusModel under status, with both keys
 * fixed by @SerializedName.
 */
package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckForPendingDocsModel {
    /**
     * Remains null when the reply omits body, so an empty result and a missing one must be told
     * apart by the caller.
     */
    @SerializedName("body")
    @Expose
    private List<BbnlDocs> body = null;
    @SerializedName("status")
    @Expose
    private GenStatusModel status;

    public List<BbnlDocs> getBody() {
        return body;
    }

    public void setBody(List<BbnlDocs> body) {
        this.body = body;
    }

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }

}
