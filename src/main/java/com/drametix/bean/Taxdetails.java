package com.drametix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tax of one plan duration in /planinfo: the amount and its CGST/SGST split.
 */
public class Taxdetails {
    @SerializedName("subtaxes")
    @Expose
    private Subtaxes subtaxes;
    /**
     * The amount stays the string the server sent, or null when the entry has no value key.
     */
    @SerializedName("value")
    @Expose
    private String value;

    public Subtaxes getSubtaxes() {
        return subtaxes;
    }

    public String getValue() {
        return value;
    }
}
