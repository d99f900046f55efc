package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of /checkDoc1 (query form): how many proofs of a type are in a status.
 */
public class CheckPendingDocDetail {
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * count arrives as a string and needs parsing before any arithmetic; it is null when the key
     * is absent.
     */
    @SerializedName("count")
    @Expose
    private String count;
    @SerializedName("status")
    @Expose
    private String status;

    public String getType() {
        return type;
    }

    public String getCount() {
        return count;
    }

    public String getStatus() {
        return status;
    }
}
