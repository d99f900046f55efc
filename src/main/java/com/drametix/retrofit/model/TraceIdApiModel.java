package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of /tracepayment/: the trace id handed to the gateway as udf9.
 */
public class TraceIdApiModel {
    /**
     * Null if the answer lacks traceid; check before passing it on.
     */
    @SerializedName("traceid")
    @Expose
    private String traceid;

    public String getTraceid() {
        return traceid;
    }
}
