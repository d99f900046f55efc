package com.drametix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One slide of /webads/: descId is its caption, content its image URL.
 */
public class Imglist {
    /**
     * Null when the JSON has no descId key; Gson leaves a missing field at its default.
     */
    @SerializedName("descId")
    @Expose
    private String descId;
    @SerializedName("content")
    @Expose
    private String content;

    public String getDescId() {
        return descId;
    }

    public String getContent() {
        return content;
    }
}
