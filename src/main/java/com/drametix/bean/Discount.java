package com.drametix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a discount: the percentage and amount are whole numbers, while type and reason
 * are untyped.
 */
public class Discount {

    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives, such as a String, a
     * Double for numbers or a map for objects.
     */
    @SerializedName("type")
    @Expose
    private Object type;
    @SerializedName("perc")
    @Expose
    private Integer perc;
    @SerializedName("reason")
    @Expose
    private Object reason;
    /**
     * Stays null when the JSON has no "amt" key.
     */
    @SerializedName("amt")
    @Expose
    private Integer amt;

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public Integer getPerc() {
        return perc;
    }

    public void setPerc(Integer perc) {
        this.perc = perc;
    }

    public Object getReason() {
        return reason;
    }

    public void setReason(Object reason) {
        this.reason = reason;
    }

    public Integer getAmt() {
        return amt;
    }

    public void setAmt(Integer amt) {
        this.amt = amt;
    }

}
