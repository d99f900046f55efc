package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of /savemobilepayment: result tells the outcome, error a failure to reach the operator.
 */
public class PaymentUpdateModel {
    /**
     * An absent key leaves its field null, so a caller must handle both fields being null.
     */
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("error")
    @Expose
    private String error;

    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}
