/*
 * Gson model for a CGST tax entry: the percentage arrives as text and the amount as a whole
 * number.
 */
package com.drametix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CGST {

    @SerializedName("perc")
    @Expose
    private String perc;
    @SerializedName("value")
    @Expose
    private Integer value;

    public String getPerc() {
        return perc;
    }

    public void setPerc(String perc) {
        this.perc = perc;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

}
