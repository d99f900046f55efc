/*
 * Gson target pairing a list of AnnouncementModel entries under body with an
 * AnnouncementResponseStatus under status.
 */
package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnnouncementResponseModel {
    /**
     * Null until parsing assigns it; a reply without a body key leaves it null rather than empty.
     */
    @SerializedName("body")
    @Expose
    private List<AnnouncementModel> body = null;
    @SerializedName("status")
    @Expose
    private AnnouncementResponseStatus status;

    public List<AnnouncementModel> getBody() {
        return body;
    }

    public void setBody(List<AnnouncementModel> body) {
        this.body = body;
    }

    public AnnouncementResponseStatus getStatus() {
        return status;
    }

    public void setStatus(AnnouncementResponseStatus status) {
        this.status = status;
    }
}
