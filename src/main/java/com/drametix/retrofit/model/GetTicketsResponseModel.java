/*
 * Wraps the tickets Gson maps from the "body" key; getBody returns null when that key is missing.
 */
package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of /gettickets: the customer's tickets.
 */
public class GetTicketsResponseModel {
    @SerializedName("body")
    @Expose
    private List<TicketDetailsModel> body;

    public List<TicketDetailsModel> getBody() {
        return body;
    }
}
