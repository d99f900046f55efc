/*
 * Gson target for a reply that carries a list of AddresConfirmationDeatils under body and an
 * AddressConfirmationStatus under status, bound by @SerializedName to those exact JSON keys.
 */
package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressConfirmationModel {

    /**
     * Starts as null and stays null when the reply has no body key, so callers must check before
     * iterating.
     */
    @SerializedName("body")
    @Expose
    private List<AddresConfirmationDeatils> body = null;
    @SerializedName("status")
    @Expose
    private AddressConfirmationStatus status;

    public List<AddresConfirmationDeatils> getBody() {
        return body;
    }

    public void setBody(List<AddresConfirmationDeatils> body) {
        this.body = body;
    }

    public AddressConfirmationStatus getStatus() {
        return status;
    }

    public void setStatus(AddressConfirmationStatus status) {
        this.status = status;
    }

}
