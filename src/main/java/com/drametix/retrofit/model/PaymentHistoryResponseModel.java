/*
 * Gson target for a reply shaped differently from the status/body envelopes: an error code, a list
 * of PaymentModelHistory under result and a count under resultcount.
 */
package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentHistoryResponseModel {
    /**
     * Boxed Integer, so a missing error key leaves null and unboxing it into an int would throw.
     */
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("result")
    @Expose
    private List<PaymentModelHistory> result = null;
    /**
     * The count arrives as a string and is not tied to the length of result; parse it before
     * comparing.
     */
    @SerializedName("resultcount")
    @Expose
    private String resultcount;

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public List<PaymentModelHistory> getResult() {
        return result;
    }

    public void setResult(List<PaymentModelHistory> result) {
        this.result = result;
    }

    public String getResultcount() {
        return resultcount;
    }

    public void setResultcount(String resultcount) {
        this.resultcount = resultcount;
    }

}
